/*
 * Names every column OnlineGameProvider may return: _ID from BaseColumns plus the fifteen names
 * OnlineGamesDao writes into online_games. A new table column needs an entry here, or strict
 * provider queries reject it.
 */
package com.ixvalio.database.contract;

import android.provider.BaseColumns;

/**
 * Column projection of the online games table.
 */
public abstract class OnlineGameColumns implements BaseColumns {

    public static final String[] projection = {
            _ID,
            "g_id",
            "name",
            "description",
            "apkPath",
            "apkHash",
            "size",
            "teaser_uri",
            "maturity",
            "installed",
            "sdkVersion",
            "gameVersion",
            "drmVersion",
            "updateAvail",
            "progress",
            "positionInList",
    };

}
