/*
 * Asks the gateway to start a trial for the session's device, then copies the reply into the
 * session with passwordNeeded cleared and saves it. GameManager then downloads ready games when
 * the account is active, or clears them otherwise. Finally the optional callback is signalled.
 */
package com.ixvalio.account;

import com.ixvalio.games.GameManager;
import com.ixvalio.utils.AppConfig;

class StartTrialTask extends UserManager {

    final AccountManager manager;
    final CompletionListener callback;

    StartTrialTask(AccountManager manager, CompletionListener callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).startTrial(manager.session.deviceId, manager.session.clientId);
    }
    @Override
    public void handleResponse(AuthResponse response) {
        applyResponse(response, manager.session);
        // Cleared before saving, so the stored flag is false as well.
        manager.session.passwordNeeded = false;
        manager.savePreferences();
        if (manager.isActive()) {
            new GameManager(manager.context).downloadReadyGames();
        } else {
            new GameManager(manager.context).clearReadyGames();

        }
        if (callback != null)
            callback.onDone();
    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
