/*
 * Sends a password reset for the given userId with the session's device and client ids. The reply
 * changes nothing in the session, and showError reports a failure as a toast.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

class ResetPasswordTask extends UserManager {

    final AccountManager manager;
    final String userId;

    ResetPasswordTask(AccountManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).resetPassword(manager.session.deviceId, manager.session.clientId, userId);
    }
    @Override
    public void handleResponse(AuthResponse response) {

    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
