/*
 * Opens the game database once in onCreate and keeps the handle in a protected field that
 * subclasses query. Every write entry point changes nothing: insert returns null, delete and
 * update return 0, and getType returns null.
 */
package com.ixvalio.database.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ixvalio.database.GameDatabaseHelper;

/**
 * Read-only base of the game providers: opens the game database that the subclasses query.
 */
public abstract class BaseGameProvider extends ContentProvider {

    protected SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = new GameDatabaseHelper(getContext()).getWritableDatabase();
        // Returning true reports the provider as loaded; a database that cannot be opened throws
        // from getWritableDatabase above instead.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
