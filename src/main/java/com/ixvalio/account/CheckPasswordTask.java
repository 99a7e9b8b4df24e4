/*
 * Looks the account up by the session's stored userId and password; this is the first step of
 * syncAccount when that userId differs from the device id. Codes 7 and 13 flag that a password is
 * needed, and code 10 hands over to the next task. Any other code is copied into the session and
 * saved.
 */
package com.ixvalio.account;

import android.util.Log;

import com.ixvalio.utils.AppConfig;

class CheckPasswordTask extends UserManager {

    final AccountManager manager;
    final UserManager next;

    CheckPasswordTask(AccountManager manager, UserManager next) {
        this.manager = manager;
        this.next = next;
    }

    @Override
    public String getRequestUrl() {
        return AccountProvider.create(manager.context).getAccountByCredentials(manager.session.userId, manager.session.password, manager.session.clientId);
    }
    @Override
    public void handleResponse(AuthResponse response) {
        // Code 7 also falls into the final else below, since it is neither 13 nor 10. So the reply
        // is applied and saved with the flag already true.
        if (response.stateCode==7) {
            manager.session.passwordNeeded = true;
            Log.i("Whitestore", "Password needed");
        }
        if (response.stateCode==13) {
            manager.session.passwordNeeded = true;
            Log.i("Whitestore", "Password needed");

        } else if (response.stateCode==10){
            // did not find account by userid and password combination
            CheckPasswordTask.this.next.runAuthTask();
        } else {
            Log.i("Whitestore", "Account found: password ok");
            applyResponse(response, manager.session);
            manager.savePreferences();
            manager.session.passwordNeeded = response.stateCode == 7;
        }
    }

    @Override
    public void showError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
