/*
 * Sends the unlink request for the session's device and credentials, then copies the reply into
 * the session and saves it. In the local gateway this moves an owned REGISTERED or SUBSCRIBED
 * account to MOVING, so registerUserId can claim it on another device.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

class UnlinkDeviceTask extends UserManager {

    final AccountManager manager;


    UnlinkDeviceTask(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).unlinkDevice(manager.session.deviceId, manager.session.clientId, manager.session.userId, manager.session.password);
    }
    @Override
    public void handleResponse(AuthResponse response) {
        applyResponse(response, manager.session);
        manager.savePreferences();
    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
