/*
 * Tapping a playlist row starts the adapter's selection for the game, passing its id, its name as
 * the action mode title, and the holder's container view to highlight.
 */
package com.ixvalio.listviews;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final PlaylistAdapter adapter;
    final String gameId;
    final String gameName;
    final PlayItemHolder holder;

    ItemClickListener(PlaylistAdapter adapter, String id, String name, PlayItemHolder holder)
    {
        this.adapter = adapter;
        this.gameId = id;
        this.gameName = name;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v)
    {
        this.adapter.startSelection(this.gameId, this.gameName, this.holder.container);
    }
}
