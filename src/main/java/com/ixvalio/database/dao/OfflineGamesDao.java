/*
 * Stores GameEntry objects as rows of offline_games, one row per game id (g_id), with _id holding
 * the entry's id hash. Table methods open a writable database through the shared
 * GameDatabaseHelper at their start and close the helper on their normal path, so no connection is
 * held between calls. After writing, save, update and delete send a change notification on the
 * OfflineGameProvider content URI so that its observers can requery. getGameIds, exists and
 * getGame only read.
 */
package com.ixvalio.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.ixvalio.database.GameDatabaseHelper;
import com.ixvalio.games.GameEntry;

import java.util.ArrayList;
import java.util.List;

public class OfflineGamesDao {

    private Context context;
    /**
     * Set by open() and used only until the same method calls close(). Between calls it refers to
     * a closed database.
     */
    private SQLiteDatabase db;
    private GameDatabaseHelper dbHelper;

    public OfflineGamesDao(Context context) {
        this.dbHelper = new GameDatabaseHelper(context);
        this.context = context;
    }

    private void open() {
        db = dbHelper.getWritableDatabase();
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * Writes one row keyed by the id hash in _id, which may be negative or zero. Returns false when
     * SQLiteDatabase.insert reports -1, for example on a duplicate _id; it does not notify
     * observers, save does.
     */
    private boolean insert(GameEntry gameEntry) {
        open();
        ContentValues values = new ContentValues();
        // _id holds the hash of the game id. getGame recomputes that hash and rejects any row
        // where the two disagree.
        values.put("_id", gameEntry.getIdHash());
        values.put("g_id", gameEntry.getGameId());
        values.put("name", gameEntry.name);
        values.put("maturity", gameEntry.maturity);
        values.put("drmVersion", gameEntry.drmVersion);
        values.put("sdkVersion", gameEntry.sdkVersion);
        values.put("gameVersion", gameEntry.gameVersion);
        // Stored as 1 or 0. getGame reads any nonzero value back as true.
        values.put("updateAvail", gameEntry.changed ? 1 : 0);

        boolean res = db.insert("offline_games", null, values) != -1;
        close();
        return res;
    }

    private void notifyChanged() {
        Uri notifyUri = Uri.parse("content://com.ixvalio.database.providers.ninplay.OfflineGameProvider/");
        context.getContentResolver().notifyChange(notifyUri, null);
    }

    /**
     * Returns every stored g_id as a string. It gives an empty list when the table has no rows, or
     * null when the query throws SQLException.
     */
    public List getGameIds() {
        open();
        List ids  = new ArrayList();
        String[] columns = {"g_id"};
        try {
            Cursor c = db.query("offline_games",
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            // Guards the do-while: on an empty cursor moveToFirst fails, and reading g_id would
            // throw.
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ids.add(c.getString(c.getColumnIndex("g_id")));
                } while(c.moveToNext());
                c.close();
            } else {
                if (c != null) c.close();
                Log.w("Whitestore", "OfflineGamesDao: Empty query");
            }
        } catch (SQLException e) {
            Log.e("Whitestore", "DB ERROR: " + e.toString());
            e.printStackTrace();
            return null;
        }
        close();
        return ids;
    }

    /**
     * Deletes every row whose g_id matches. It notifies even when no row matched.
     */
    public void delete(String gameId) {
        open();
        String[] whereArgs = {gameId};
        db.delete("offline_games",
                "g_id = ?",
                whereArgs);
        close();
        notifyChanged();
    }

    /**
     * Notifies observers whether or not the insert succeeded, and returns insert's own result.
     */
    public boolean save(GameEntry gameEntry) {
        boolean res = insert(gameEntry);
        notifyChanged();
        return res;
    }

    /**
     * Matches by g_id and rewrites name, maturity, drmVersion, sdkVersion and the update flag.
     * gameVersion and _id keep their stored values, and when no row matches, nothing is written
     * and the caller gets no signal.
     */
    public void update(GameEntry gameEntry) {
        open();
        ContentValues values = new ContentValues();
        values.put("name", gameEntry.name);
        values.put("maturity", gameEntry.maturity);
        values.put("drmVersion", gameEntry.drmVersion);
        values.put("sdkVersion", gameEntry.sdkVersion);
        values.put("updateAvail", gameEntry.changed ? 1 : 0);

        String[] whereArgs = {String.valueOf(gameEntry.getGameId())};
        db.update("offline_games", values, "g_id = ?", whereArgs);
        close();
        notifyChanged();
    }

    /**
     * True when at least one row has this g_id. False when nothing matches or when the query
     * throws SQLException.
     */
    public boolean exists(String gameId) {
        open();
        int count = 0;
        String[] columns = {"_id"};
        String[] whereArgs = {gameId};
        try {
            Cursor c = db.query("offline_games", columns, "g_id = ?", whereArgs, null, null, null, null);
            if(c != null) {
                count = c.getCount();
            }
            c.close();
        } catch (SQLException e) {
            Log.e("Whitestore", "DB ERROR: " + e.toString());
            e.printStackTrace();
        }
        close();
        return count > 0;
    }

    /**
     * Returns a filled GameEntry, or null when no row matches, when the stored _id differs from
     * the hash of gameId, or when the query throws. Only the first matching row is read.
     */
    public GameEntry getGame(String gameId) {
        open();
        GameEntry gameEntry = new GameEntry();
        String[] columns = {
                "_id",
                "g_id",
                "name",
                "maturity",
                "drmVersion",
                "sdkVersion",
                "gameVersion",
                "updateAvail"
        };
        String[] whereArgs = {gameId};

        try {
            Cursor c = db.query("offline_games",
                    columns,
                    "g_id = ?",
                    whereArgs,
                    null,
                    null,
                    null,
                    null);
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();

                // The id comes from the argument, not the cursor, so getIdHash below is computed
                // from gameId.
                gameEntry.setGameId(gameId);

                // A mismatched _id is treated as no entry. Both the cursor and the helper are
                // closed before this early return.
                if(gameEntry.getIdHash() != c.getInt(c.getColumnIndex("_id"))) {
                    c.close();
                    close();
                    return null;
                }

                gameEntry.name = c.getString(c.getColumnIndex("name"));
                gameEntry.maturity = c.getInt(c.getColumnIndex("maturity"));
                gameEntry.drmVersion = c.getInt(c.getColumnIndex("drmVersion"));
                gameEntry.sdkVersion = c.getInt(c.getColumnIndex("sdkVersion"));
                gameEntry.gameVersion = c.getInt(c.getColumnIndex("gameVersion"));
                gameEntry.changed = c.getInt(c.getColumnIndex("updateAvail")) != 0;

                c.close();
                close();
                return gameEntry;
            } else {
                if (c != null) c.close();
                Log.w("Whitestore", "OfflineGamesDao: Empty query");
            }
        } catch (SQLException e) {
            Log.e("Whitestore", "DB ERROR: " + e.toString());
            e.printStackTrace();
        }
        close();
        return null;
    }
}
