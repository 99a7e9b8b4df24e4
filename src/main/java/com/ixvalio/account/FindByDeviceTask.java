/*
 * Looks the account up by the session's device id. Code 10 runs the next task, which syncAccount
 * makes account creation. Any other code is copied into the session and saved.
 */
package com.ixvalio.account;

import android.util.Log;

import com.ixvalio.utils.AppConfig;

class FindByDeviceTask extends UserManager {

    final AccountManager manager;
    final UserManager next;

    FindByDeviceTask(AccountManager manager, UserManager next) {
        this.manager = manager;
        this.next = next;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).getAccountByDevice(manager.session.deviceId, manager.session.clientId);
    }
    @Override
    public void handleResponse(AuthResponse response) {

        // no account with this deviceid
            if (response.stateCode==10) {
                next.runAuthTask();


            } else {
                Log.i("Whitestore", "Found account with deviceid");
                applyResponse(response, manager.session);
                manager.savePreferences();
                // Set after saving, so this value is stored only on the next save. A userId equal
                // to the device id means no password is needed.
                manager.session.passwordNeeded = !manager.session.userId.equals(manager.currentDeviceId());
        }
    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }



}
