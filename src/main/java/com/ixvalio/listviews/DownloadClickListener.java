package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;

/**
 * Marks the download wanted, then deletes the stored APK and starts a fresh download of the same
 * game.
 */
class DownloadClickListener implements View.OnClickListener
{
    final ExploreListAdapter controller;
    final GameRowViews holder;
    final Context context;
    final String gameId;

    DownloadClickListener(ExploreListAdapter controller, GameRowViews holder, Context context, String id)
    {
        this.controller = controller;
        this.holder = holder;
        this.context = context;
        this.gameId = id;
    }

    @Override
    public void onClick(View view)
    {
        // The flag is set before downloading so isDownloadWanted on the row's callback already
        // returns true for this download.
        this.holder.downloadWanted = true;
        GameManager gm = new GameManager(context);
        // The stored APK is deleted first so the download starts from nothing rather than reusing
        // the old file.
        gm.deleteApk(gameId);
        // Nothing to return: a click, unlike a long press, has nothing to consume.
        gm.downloadGame(gameId);
    }
}
