/*
 * Starts a playlist game when its icon is tapped, and shows the cannot-launch toast when
 * GameManager reports that the launch failed.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.AppConfig;

class IconClickListener implements View.OnClickListener
{
    final PlaylistAdapter adapter;
    final Context context;
    final String gameId;
    IconClickListener(PlaylistAdapter adapter, Context activity, String gameId)
    {
        this.adapter = adapter;
        this.context = activity;
        this.gameId = gameId;
    }

    @Override
    public void onClick(final View v)
    {
        // The boolean from launchGame is the only result checked; a successful launch does nothing
        // more here.
        boolean ok = new GameManager(this.context).launchGame(gameId);
        if (!ok)
        {
            AppConfig.showToast(this.context,
                    this.context.getResources().getString(R.string.cannot_launch_game));
        }
    }
}
