/*
 * Answers content queries on online_games the same way, through a strict SQLiteQueryBuilder
 * limited to OnlineGameColumns.projection. The returned cursor watches the request URI for change
 * notifications.
 */
package com.ixvalio.database.providers;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ixvalio.database.contract.OnlineGameColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * Content provider that queries the online_games table.
 */
public class OnlineGameProvider extends BaseGameProvider {

    /**
     * An identity map of the allowed column names, built once when the class loads.
     */
    private static final Map<String, String> PROJECTION_MAP = buildProjectionMap();

    private static Map<String, String> buildProjectionMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (String column : OnlineGameColumns.projection) {
            map.put(column, column);
        }
        return map;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String fields, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("online_games");
        builder.setProjectionMap(PROJECTION_MAP);
        // Strict mode makes any requested column absent from the map throw
        // IllegalArgumentException. A null projection returns all sixteen mapped columns in
        // HashMap order.
        builder.setStrict(true);

        Cursor cursor = builder.query(database, strings, fields, args, null, null, sortOrder);

        // Observers of this cursor are told when notifyChange is called for the request URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
