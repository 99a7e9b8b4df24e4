/*
 * Re-reads the account with the stored user id, password and device id through
 * getAccountByCredentials. It then applies the returned state to the session, saves preferences
 * and shows errors as toasts.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

class RefreshRequest extends UserManager {
    final AccountManager session;

    RefreshRequest(AccountManager session) {
        this.session = session;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(session.context).getAccountByCredentials(session.session.userId, session.session.password, session.session.deviceId);
    }

    @Override
    public void handleResponse(AuthResponse r) {
        applyResponse(r, session.session);
        session.savePreferences();
    }

    @Override
    public void showError(String msg) {
        AppConfig.showToast(session.context, msg);
    }
}
