/*
 * A long press deletes the game's stored APK and then starts a new download of it; returning true
 * consumes the press.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;

class RedownloadLongClickListener implements View.OnLongClickListener
{
    final ExploreListAdapter controller;
    final Context context;
    final String gameId;

    RedownloadLongClickListener(ExploreListAdapter controller, Context context, String id)
    {
        this.controller = controller;
        this.context = context;
        this.gameId = id;
    }

    @Override
    public boolean onLongClick(View view)
    {
        GameManager gm = new GameManager(this.context);
        // Unlike DownloadClickListener, this does not set the row's downloadWanted flag.
        gm.deleteApk(this.gameId);
        gm.downloadGame(gameId);
        return true;
    }
}
