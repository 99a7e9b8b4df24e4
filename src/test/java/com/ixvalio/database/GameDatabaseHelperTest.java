/*
 * Checks that onUpgrade from version 5 to 6 rebuilds offline_games. Row values in columns it still
 * knows are kept, an unknown column is dropped, and the current columns such as drmVersion exist
 * afterwards.
 */
package com.ixvalio.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseHelperTest {

    @Test
    public void upgradeKeepsTheRowsOfKnownColumns() {
        GameDatabaseHelper helper = new GameDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE offline_games");
        // Recreates the table in an older shape with an extra legacy column and one row to carry
        // across.
        db.execSQL("CREATE TABLE offline_games (_id INTEGER PRIMARY KEY NOT NULL, g_id TEXT, name TEXT, legacy TEXT)");
        db.execSQL("INSERT INTO offline_games (_id, g_id, name, legacy) VALUES (7, 'g', 'Game', 'x')");

        helper.onUpgrade(db, 5, 6);

        // Selecting drmVersion would fail if the upgrade had not added that column.
        Cursor c = db.rawQuery("SELECT g_id, name, drmVersion FROM offline_games", null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("g", c.getString(0));
        assertEquals("Game", c.getString(1));
        c.close();
        // A column index of -1 shows that the legacy column is gone.
        assertEquals(-1, db.rawQuery("SELECT * FROM offline_games", null).getColumnIndex("legacy"));
    }
}
