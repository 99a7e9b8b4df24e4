/*
 * Asks GameManager to install the game when tapped, then acts on the returned code.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.games.GameManager;

class InstallClickListener implements View.OnClickListener
{
    final ExploreListAdapter controller;
    final Context context;
    final String gameId;

    InstallClickListener(ExploreListAdapter controller, Context context, String gameId)
    {
        this.controller = controller;
        this.context = context;
        this.gameId = gameId;
    }

    @Override
    public void onClick(View view)
    {
        GameManager gm = new GameManager(context);

        // Code 1 resets the game's status; codes 3, 4 and 5 start a download; any other code does
        // nothing. For example, installGame returning 4 calls downloadGame(gameId).
        switch (gm.installGame(gameId))
        {
            case 1:
                gm.resetStatus(gameId); break;
            case 3:
                gm.downloadGame(gameId); break;
            case 4:
                gm.downloadGame(gameId); break;
            case 5:
                gm.downloadGame(gameId); break;
            default: break;
        }
    }
}
