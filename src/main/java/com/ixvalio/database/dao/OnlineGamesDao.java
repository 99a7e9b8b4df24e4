/*
 * Maps GameEntry objects to rows of online_games, keyed by game id (g_id), with _id holding the id
 * hash. Each table method opens a writable database through its own GameDatabaseHelper and closes
 * the helper on its normal path. saveAll rewrites the whole table by clearing it and inserting
 * each entry; mergeAll first folds each incoming entry into the stored one via getGame and then
 * calls saveAll. The set methods change single columns. notifyChanged announces changes on the
 * OnlineGameProvider URI; clear and insert do not call it themselves.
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

public class OnlineGamesDao {
    private Context context;
    private SQLiteDatabase db;
    private GameDatabaseHelper dbHelper;

    public OnlineGamesDao(Context context) {
        this.dbHelper = new GameDatabaseHelper(context);
        this.context = context;
    }

    private void open() {
        db = dbHelper.getWritableDatabase();
    }

    private void close() {
        dbHelper.close();
    }

    private boolean insert(GameEntry gameEntry) {
        open();
        ContentValues values = new ContentValues();
        // _id is the hash of the game id. getGame rejects any row where it no longer matches.
        values.put("_id", gameEntry.getIdHash());
        values.put("g_id", gameEntry.getGameId());
        values.put("name", gameEntry.name);
        values.put("description", gameEntry.description);
        values.put("size", gameEntry.apkSize);
        values.put("teaser_uri", gameEntry.teaserUrl);
        values.put("maturity", gameEntry.maturity);
        values.put("apkPath", gameEntry.apkUrl);
        values.put("apkHash", gameEntry.apkHash);
        values.put("installed", gameEntry.status);
        values.put("sdkVersion", gameEntry.sdkVersion);
        values.put("gameVersion", gameEntry.gameVersion);
        values.put("drmVersion", gameEntry.drmVersion);
        values.put("updateAvail", gameEntry.changed ? 1 : 0);
        values.put("progress", gameEntry.downloadedBytes);
        values.put("positionInList", gameEntry.position);

        // SQLiteDatabase.insert returns the new row id or -1. This check counts any result of 0 or
        // below as a failure.
        boolean res = db.insert("online_games", null, values) > 0;
        close();
        return res;
    }

    /**
     * Follows the offline DAO's lookup but reads more columns. g_id is not selected, so the entry
     * takes its id from the argument. Returns null when no row matches, when _id does not match,
     * or on SQLException.
     */
    public GameEntry getGame(String gameId) {
        open();
        GameEntry gameEntry = new GameEntry();
        String[] columns = {
                "_id",
                "name",
                "description",
                "size",
                "teaser_uri",
                "apkPath",
                "apkHash",
                "maturity",
                "installed",
                "sdkVersion",
                "gameVersion",
                "drmVersion",
                "updateAvail",
                "progress",
                "positionInList"
        };
        String[] whereArgs = {gameId};
        try {
            Cursor c = db.query("online_games", columns, "g_id = ?", whereArgs, null, null, null, null);
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();
                gameEntry.setGameId(gameId);
                // The stored _id must equal the hash recomputed from gameId; otherwise the row
                // counts as absent.
                if(gameEntry.getIdHash() != c.getInt(c.getColumnIndex("_id"))) {
                    c.close();
                    close();
                    return null;
                }

                gameEntry.name = c.getString(c.getColumnIndex("name"));
                gameEntry.description = c.getString(c.getColumnIndex("description"));
                gameEntry.apkSize = c.getLong(c.getColumnIndex("size"));
                gameEntry.teaserUrl = c.getString(c.getColumnIndex("teaser_uri"));
                gameEntry.maturity = c.getInt(c.getColumnIndex("maturity"));
                gameEntry.status = c.getInt(c.getColumnIndex("installed"));
                gameEntry.apkUrl = c.getString(c.getColumnIndex("apkPath"));
                gameEntry.apkHash = c.getString(c.getColumnIndex("apkHash"));
                gameEntry.sdkVersion = c.getInt(c.getColumnIndex("sdkVersion"));
                gameEntry.gameVersion = c.getInt(c.getColumnIndex("gameVersion"));
                gameEntry.drmVersion = c.getInt(c.getColumnIndex("drmVersion"));
                gameEntry.changed = c.getInt(c.getColumnIndex("updateAvail")) != 0;
                gameEntry.position = c.getInt(c.getColumnIndex("positionInList"));
                gameEntry.downloadedBytes = c.getLong(c.getColumnIndex("progress"));

                c.close();
                close();
                return gameEntry;
            } else {
                if (c != null) c.close();
                Log.w("Whitestore", "OnlineGamesDao: Empty query");
            }
        } catch (SQLException e) {
            Log.e("Whitestore", "DB ERROR: " + e.toString());
            e.printStackTrace();
        }
        close();
        return null;
    }

    /**
     * Writes only the installed column of matching rows. Returns true when at least one row
     * changed, and notifies in every case.
     */
    public Boolean setInstalled(String gameId, int status) {
        open();
        ContentValues values = new ContentValues();
        values.put("installed", status);

        String[] whereArgs = {gameId};
        Boolean res = db.update("online_games", values, "g_id = ?", whereArgs) > 0;
        close();
        notifyChanged();
        return res;
    }

    /**
     * Uses the same pattern as setInstalled for the progress column, so a byte count can be saved
     * without rewriting the rest of the row.
     */
    public Boolean setProgress(String gameId, long progress) {
        open();
        ContentValues values = new ContentValues();
        values.put("progress", progress);

        String[] whereArgs = {gameId};
        Boolean res = db.update("online_games", values, "g_id = ?", whereArgs) > 0;
        close();
        notifyChanged();
        return res;
    }

    /**
     * Uses the same pattern for updateAvail, stored as 1 or 0.
     */
    public Boolean setUpdateAvailable(String gameId, boolean available) {
        open();
        ContentValues values = new ContentValues();
        values.put("updateAvail", available ? 1 : 0);

        String[] whereArgs = {gameId};
        Boolean res = db.update("online_games", values, "g_id = ?", whereArgs) > 0;
        close();
        notifyChanged();
        return res;
    }

    /**
     * clear does not notify, so after calling clear alone, this is how observers are told. saveAll
     * calls it once, after all of its inserts.
     */
    public void notifyChanged() {
        Uri notifyUri = Uri.parse("content://com.ixvalio.database.providers.ninplay.OnlineGameProvider/");
        context.getContentResolver().notifyChange(notifyUri, null);
    }

    // replaces the whole table with the given entries
    public boolean saveAll(List gameEntries) {
        // Clearing runs first, so a null list throws only after the table is already empty.
        clear();
        boolean res = true;
        // A failed insert does not stop the loop: the remaining entries are still written and the
        // result becomes false. An empty list leaves the table empty and returns true.
        for(int i = 0; i < gameEntries.size(); i++) {
            if(!insert((GameEntry)gameEntries.get(i)))
                res = false;
        }
        notifyChanged();
        return res;
    }

    public void clear() {
        open();
        db.delete("online_games", null, null);
        close();
    }

    /**
     * Rebuilds the table from gameEntries. An entry whose id is already stored is merged into the
     * stored copy, other entries are kept as given, and saveAll then drops stored rows missing
     * from the list. Example: stored A and B plus incoming A and C give rows for merged A and new
     * C, and B is gone.
     */
    public boolean mergeAll(List gameEntries) {
        List filtered = new ArrayList();
        // Unchecked cast: an element that is not a GameEntry throws ClassCastException here. Each
        // getGame call opens and closes the database once per entry.
        for(GameEntry gameEntry : (List<GameEntry>) gameEntries) {
            GameEntry currentEntry = getGame(gameEntry.getGameId());
            if(currentEntry != null) {

                // reset the update flag before taking over the new data
                currentEntry.changed = false;

                currentEntry.updateFrom(gameEntry);
                filtered.add(currentEntry);
            } else
                filtered.add(gameEntry);
        }
        return saveAll(filtered);
    }

    /**
     * Returns every stored g_id. It gives an empty list when the table is empty, or null if the
     * query throws SQLException.
     */
    public List getGameIds() {
        open();
        List ids  = new ArrayList();
        String[] columns = {"g_id"};
        try {
            Cursor c = db.query("online_games",
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            if(c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ids.add(c.getString(c.getColumnIndex("g_id")));
                } while(c.moveToNext());
                c.close();
            } else {
                if (c != null) c.close();
                Log.w("Whitestore", "OnlineGamesDao: Empty query");
            }
        } catch (SQLException e) {
            Log.e("Whitestore", "DB ERROR: " + e.toString());
            e.printStackTrace();
            return null;
        }
        close();
        return ids;
    }

}
