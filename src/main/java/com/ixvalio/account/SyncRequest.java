package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

/**
 * Provides way to connect to the Ixvalio Provider and check for the current Access state
 */
class SyncRequest extends UserManager {
    final AccountManager session;

    SyncRequest(AccountManager s) {
        session = s;
    }

    @Override
    public String getRequestUrl() {
        // Uses the credentials saved in the session, so a login or register must have stored them
        // first.
        return AccountProvider.create(session.context).getAccountByCredentials(session.session.userId, session.session.password, session.session.deviceId);
    }

    @Override
    public void handleResponse(AuthResponse r) {
        // Saved even for error codes, which leave the session fields unchanged.
        applyResponse(r, session.session);
        session.savePreferences();
    }

    @Override
    public void showError(String msg) {
        AppConfig.showToast(session.context, msg);
    }
}
