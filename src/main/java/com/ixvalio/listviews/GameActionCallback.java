/*
 * Turns one game's download events into changes on an explore row and into popups. onStart
 * switches the row to its progress state, onProgress stores the byte counts and redraws the
 * progress, onResult chooses the install or play state from the result code, and onWarning picks
 * an account popup. isDownloadWanted reads the flag on the shared GameRowViews, which the download
 * click and the long-press cancel listeners set and clear, so those listeners decide whether the
 * download carries on.
 */
package com.ixvalio.listviews;

import android.content.Context;
import android.view.View;

import com.ixvalio.account.AccountManager;
import com.ixvalio.dialogs.AccountPopup;
import com.ixvalio.dialogs.LoginMissingPopupFragment;
import com.ixvalio.dialogs.NetMissingPopupFragment;
import com.ixvalio.dialogs.UidInputPopup;
import com.ixvalio.games.DownloadListener;

class GameActionCallback extends DownloadListener
{
    final ExploreListAdapter controller;
    final View itemView;
    final String gameId;
    final Context appContext;
    final GameRowViews holder;

    GameActionCallback(ExploreListAdapter controller, View itemView, String gameId, Context appContext, GameRowViews holder)
    {
        this.controller = controller;
        this.itemView = itemView;
        this.gameId = gameId;
        this.appContext = appContext;
        this.holder = holder;
    }

    @Override
    public void onStart()
    {
        this.controller.showProgressState(itemView);
    }

    @Override
    public void onResult(int resultCode)
    {
        // Code 1 leads to the install state and codes 2 through 6 to the play state; 0 and any
        // other code leave the row as it is. For example, a result of 4 calls showPlayState.
        switch (resultCode)
        {
            case 1:
                this.controller.showInstallState(itemView); break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.controller.showPlayState(itemView); break;
            case 0:
            default:
                break;
        }
    }

    @Override
    public void onProgress(long bytesReceived, long bytesTotal)
    {
        // Progress is stored under the game id before the row is redrawn, so updateProgress reads
        // the new numbers.
        this.controller.setProgress(gameId, bytesReceived, bytesTotal);
        this.controller.updateProgress(this.appContext, itemView, this.gameId);
    }

    @Override
    public void onComplete()
    {
        NetMissingPopupFragment missingNetFrag = new NetMissingPopupFragment(appContext);
        missingNetFrag.showPopup();
    }

    @Override
    public void onWarning(int warning)
    {
        try
        {
            AccountManager account = new AccountManager(this.appContext);
            // Account state 1 gets the login-missing popup with the warning as its message
            // resource; state 2 or 3 with a password needed gets the uid input popup; anything
            // else gets the account popup. For example, state 2 with no password needed shows
            // AccountPopup.
            if (account.getState().intValue() == 1)
            {
                LoginMissingPopupFragment popup = new LoginMissingPopupFragment(appContext);
                popup.setMessageRes(warning).showPopup();
            }
            else
            {
                if ((account.getState().intValue() == 2 || account.getState().intValue() == 3) && account.isPasswordNeeded())
                {
                    UidInputPopup popup = new UidInputPopup(this.appContext);
                    popup.showPopup();
                }
                else
                {
                    AccountPopup popup = new AccountPopup(this.appContext);
                    popup.showPopup();
                }
            }
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from building or showing a popup is printed and dropped, so
            // a warning never throws back to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDownloadWanted()
    {
      // The download goes on while the row still wants it; a cancel clears the flag.
      return this.holder.downloadWanted;
    }
}
