/*
 * Links existing credentials to this device. The reply string comes from the gateway's
 * registerUserId with the session's device and client ids, and AuthTask hands the parsed reply to
 * handleResponse. Error states 11 to 14 map to listener statuses 1 to 4 and leave the session
 * untouched.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

/**
 * Provides a way to connect an existing Ixvalio Identity with the local app
 */
class LoginRequest extends UserManager {
    final AccountManager session;
    final String username;
    final String password;
    final StatusListener callback;

    LoginRequest(AccountManager session, String username, String password, StatusListener callback) {
        this.session = session;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(session.context).registerUserId(session.session.deviceId, session.session.clientId, username, password);
    }

    @Override
    public void handleResponse(AuthResponse r) {
        // Each check unboxes stateCode; for example, a WRONGPW reply parses to 13 and reports
        // status 3.
        if (r.stateCode == 11) {
            if (callback != null) {
                callback.onStatus(1);
            }
        } else if (r.stateCode == 12) {
            if (callback != null) {
                callback.onStatus(2);
            }
        } else if (r.stateCode == 13) {
            if (callback != null) {
                callback.onStatus(3);
            }
        } else if (r.stateCode == 14) {
            if (callback != null) {
                callback.onStatus(4);
            }
        } else {
            // Codes below 10, including -1 for an unknown state name, copy userId, state and
            // expiry into the session; ABSENT (10) also reaches here, but applyResponse changes
            // none of those fields for it.
            applyResponse(r, session.session);
            // The password is stored only on this path, and later refresh and sync requests send
            // it back to the gateway.
            session.session.password = password;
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
