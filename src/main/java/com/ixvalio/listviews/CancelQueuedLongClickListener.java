package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;

/**
 * Long press clears the download-wanted flag and cancels the game's queued download, in the same
 * order as the progress panel's cancel handler.
 */
class CancelQueuedLongClickListener implements View.OnLongClickListener
{
    final ExploreListAdapter controller;
    final GameRowViews holder;
    final Context context;
    final String gameId;

    CancelQueuedLongClickListener(ExploreListAdapter controller, GameRowViews holder, Context context, String id)
    {
        this.controller = controller;
        this.holder = holder;
        this.context = context;
        this.gameId = id;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // Cleared before cancelling so the row no longer counts as cancellable.
        this.holder.downloadWanted = false;
        // A new GameManager is built for each press; none is kept on the listener.
        GameManager gm = new GameManager(context);
        gm.cancelDownload(gameId);
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
