/*
 * Lists the column names the offline provider accepts. _ID comes from BaseColumns, and the rest
 * match the keys OfflineGamesDao writes into offline_games.
 */
package com.ixvalio.database.contract;

import android.provider.BaseColumns;

/**
 * Column projection of the offline games table.
 */
public abstract class OfflineGameColumns implements BaseColumns{

    public static final String[] projection = {
            _ID,
            "g_id",
            "name",
            "maturity",
            "drmVersion",
            "sdkVersion",
            "gameVersion",
            "updateAvail"
    };
}
