/*
 * Last step of syncAccount: asks the gateway to create an account for the session's device. It
 * uses the current device id as userId and a password derived from it by HashUtils.hashKey. Unless
 * the reply carries code 10, that password and the reply go into the session, passwordNeeded is
 * cleared and the result is saved.
 */
package com.ixvalio.account;

import android.util.Log;

import com.ixvalio.utils.AppConfig;
import com.ixvalio.utils.HashUtils;

class CreateAccountTask extends UserManager {

    final AccountManager manager;

    private final String deviceId;
    private final String password;

    CreateAccountTask(AccountManager manager) {
        this.manager = manager;
        // Both the device id and the password are fixed when the task is built, not when the
        // request runs.
        this.deviceId = manager.currentDeviceId();
        this.password = HashUtils.hashKey(manager.currentDeviceId(), deviceId);
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).createAccount(manager.session.deviceId, manager.session.clientId, deviceId, password);
    }
    @Override
    public void handleResponse(AuthResponse response) {
        // account created
        if (response.stateCode != 10) {
            Log.i("Whitestore", "Account created");

            manager.session.password = password;
            manager.session.passwordNeeded = false;
            applyResponse(response, manager.session);
            manager.savePreferences();


        } else Log.i("Whitestore", "No account with this deviceid");
    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
