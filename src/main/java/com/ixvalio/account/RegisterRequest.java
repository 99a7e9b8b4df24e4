/*
 * Checks a username and password through getAccountByCredentials with the session's device id.
 * Only WRONGPW (13) counts as failure: it flags the session as needing a password and reports
 * status 3 without saving. Every other state is applied, the password kept and preferences saved
 * before status 0.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

class RegisterRequest extends UserManager {
    final AccountManager session;
    final String username;
    final String password;
    final StatusListener callback;

    RegisterRequest(AccountManager session, String username, String password, StatusListener callback) {
        this.session = session;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(session.context).getAccountByCredentials(username, password, session.session.deviceId);
    }

    @Override
    public void handleResponse(AuthResponse r) {
        // The passwordNeeded flag set on this branch is kept only in memory, because
        // savePreferences is not called here.
        if (r.stateCode == 13) {
            // Password need change or invalid
            session.session.passwordNeeded = true;
            if (callback != null) {
                callback.onStatus(3);
            }
        } else {
            applyResponse(r, session.session);
            session.session.password = password;
            // Cleared after applyResponse, which sets it for codes 7 and 13, so an
            // ANONYMOUS_EXPIRED reply still ends with the flag false.
            session.session.passwordNeeded = false;
            session.savePreferences();
            if (callback != null) {
                callback.onStatus(0);
            }
        }
    }

    @Override
    public void showError(String msg) {
        AppConfig.showToast(session.context, msg);
    }
}
