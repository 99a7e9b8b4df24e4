/*
 * Launches the game when the view it is attached to is clicked, and shows the cannot-launch toast
 * when GameManager reports a failure.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.AppConfig;

class LaunchClickListener implements View.OnClickListener
{
    final ExploreListAdapter controller;
    final Context context;
    final String gameId;
    LaunchClickListener(ExploreListAdapter controller, Context activity, String gameId)
    {
        this.controller = controller;
        this.context = activity;
        this.gameId = gameId;
    }

    @Override
    public void onClick(View view)
    {
        // Only the boolean result is checked; a successful launch does nothing more here.
        boolean ok = new GameManager(this.context).launchGame(gameId);
        if (!ok)
        {
            AppConfig.showToast(this.context,
                    this.context.getResources().getString(R.string.cannot_launch_game));
        }
    }
}
