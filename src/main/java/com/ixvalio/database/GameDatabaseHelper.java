/*
 * Opens the app's SQLite database, which holds the online and offline game tables. onCreate builds
 * both tables at the current version. onUpgrade rebuilds each one with recreateTable, keeping
 * existing rows but only the columns found both in the old table and in the contract projection.
 * onCreate and onUpgrade each hold their own copy of the schema, so a column change must go into
 * both, and DATABASE_VERSION must be raised so existing databases get upgraded.
 */
package com.ixvalio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixvalio.database.contract.OfflineGameColumns;
import com.ixvalio.database.contract.OnlineGameColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SQLite helper for the online and offline game tables.
 */
public class GameDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database stored with a
     * lower version.
     */
    private static final int DATABASE_VERSION = 6;

    public GameDatabaseHelper(Context context) {
        super(context, "ixvalio.db", null, DATABASE_VERSION);
    }
    protected void recreateTable(SQLiteDatabase db,
                                 String tableName, String[] columns, String createSQL) {

            String dropTable = "DROP TABLE IF EXISTS " + tableName;
            String selectAll = "pragma table_info (" + tableName + ")";
            String renameTable = "ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;";
            String removeOldTable = "DROP TABLE " + tableName + "_old;";

            try {
                Cursor list = db.rawQuery(selectAll, null);
                ArrayList<String> usedCols = new ArrayList<>();

                if (list != null && list.getCount() > 0) {
                    // Only columns present in both the old table and the projection are copied.
                    // For example, old columns _id, name and legacy with projection _id, name and
                    // size copy _id and name, and size starts null.
                    Set newCols = new HashSet<String>(Arrays.asList(columns));
                    list.moveToFirst();
                    do {
                        String attr = list.getString(list.getColumnIndex("name"));
                        if (newCols.contains(attr)) {
                            usedCols.add(attr);
                        }
                    } while (list.moveToNext());

                    // Renaming first frees the original name for the new CREATE statement.
                    db.execSQL(renameTable);

                    db.execSQL(createSQL);

                    // The same list names both target and source columns, so each value lands in
                    // the column it came from.
                    String commaCols = TextUtils.join(",", usedCols.toArray());
                    String cpyTable = "INSERT INTO " + tableName + "(" + commaCols + ") SELECT " + commaCols + " FROM " + tableName + "_old;";
                    db.execSQL(cpyTable);
                    db.execSQL(removeOldTable);
                } else {
                    db.execSQL(createSQL);
                }
                // Closed only after the copy, since the copy does not read from this cursor.
                if (list != null) list.close();
            } catch (SQLException ex) {
                // An SQLException at any step is printed and swallowed, so onUpgrade still goes on
                // to the next table.
                ex.printStackTrace();
            }
        }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This schema must match the one in onUpgrade. online_games stores gameVersion as TEXT,
        // while offline_games stores it as INTEGER.
        db.execSQL(
                "CREATE TABLE online_games (" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "g_id TEXT," +
                    "name TEXT," +
                    "description TEXT," +
                    "apkPath TEXT," +
                    "apkHash TEXT," +
                    "size INTEGER," +
                    "teaser_uri TEXT," +
                    "maturity INTEGER," +
                    "installed INTEGER," +
                    "sdkVersion INTEGER," +
                    "gameVersion TEXT," +
                    "drmVersion INTEGER," +
                    "updateAvail INTEGER," +
                    "progress INTEGER," +
                    "positionInList INTEGER" +
                " );"
            );
        db.execSQL(
                "CREATE TABLE offline_games (" +
                    "_id INTEGER PRIMARY KEY NOT NULL," +
                    "g_id TEXT," +
                    "name TEXT," +
                    "maturity INTEGER," +
                    "drmVersion INTEGER," +
                    "sdkVersion INTEGER," +
                    "gameVersion INTEGER," +
                    "updateAvail INTEGER" +
                " );"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted, so every upgrade, from any old version,
        // runs the same full rebuild of both tables in turn.
        recreateTable(db, "online_games", OnlineGameColumns.projection, "CREATE TABLE online_games (" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "g_id TEXT," +
                "name TEXT," +
                "description TEXT," +
                "apkPath TEXT," +
                "apkHash TEXT," +
                "size INTEGER," +
                "teaser_uri TEXT," +
                "maturity INTEGER," +
                "installed INTEGER," +
                "sdkVersion INTEGER," +
                "gameVersion TEXT," +
                "drmVersion INTEGER," +
                "updateAvail INTEGER," +
                "progress INTEGER," +
                "positionInList INTEGER" +
                " );");
        recreateTable(db, "offline_games", OfflineGameColumns.projection, "CREATE TABLE offline_games (" +
                "_id INTEGER PRIMARY KEY NOT NULL," +
                "g_id TEXT," +
                "name TEXT," +
                "maturity INTEGER," +
                "drmVersion INTEGER," +
                "sdkVersion INTEGER," +
                "gameVersion INTEGER," +
                "updateAvail INTEGER" +
                " );");
    }
}
