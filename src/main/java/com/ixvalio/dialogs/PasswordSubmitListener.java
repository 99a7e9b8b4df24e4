/*
 * Handles the login dialog's submit button, choosing by the session's state among starting a
 * trial, logging in with typed credentials, registering or syncing a trial account, unlinking the
 * device, and a stored login. Each branch that uses the password hashes it first with
 * HashUtils.hashKey. Unless input validation stops it early, the method closes the dialog and
 * opens a fresh account popup after the switch.
 */
package com.ixvalio.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ixvalio.account.AccountManager;
import com.ixvalio.account.AccountSession;
import com.ixvalio.account.StatusListener;
import com.ixvalio.utils.HashUtils;

class PasswordSubmitListener implements View.OnClickListener {

    final UidInputPopup loginDialog;
    final AccountSession config;
    final AccountManager service;
    final EditText nameField;
    final EditText passwordField;
    final StatusListener loginListener;

    PasswordSubmitListener(
            UidInputPopup loginDialog,
            AccountSession config,
            AccountManager service,
            EditText nameField,
            EditText passwordField,
            StatusListener loginListener) {
        this.loginDialog = loginDialog;
        this.config = config;
        this.service = service;
        this.nameField = nameField;
        this.passwordField = passwordField;
        this.loginListener = loginListener;
    }


    @Override
    public void onClick(View v) {
        // States 1, 4 and 7 hash the password salted with the typed email, while 2, 3, 5 and 6
        // salt it with config.userId, so both emails must match for the same hash.
        switch (config.state) {
            // Starts the trial with no completion callback, unlike state 0 in ActionClickListener.
            case 0:
                service.startTrial(null);
                break;
            case 1:
            case 7:
                String email_c = nameField.getText().toString();
                String password_c = HashUtils.hashKey(
                        passwordField.getText().toString(),
                        email_c);
                // A false result sends the login and goes on to replace the dialog below; a true
                // result returns at once and leaves the dialog open.
                if (!loginDialog.  validateInput(email_c, password_c)) {
                    service.  loginWithCredentials(email_c, password_c, loginListener);
                    break;
                }
                return;
            case 2:
            case 3:
                String email = nameField.getText().toString();
                String password = HashUtils.hashKey(
                        passwordField.getText().toString(),
                        config.  userId);

                // For a trial account, the hashed password is kept in private preferences before
                // the typed email is registered against it. Otherwise the device is unlinked and
                // the typed fields are ignored.
                if (config.  trial) {
                    loginDialog.  context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE)
                            .edit()
                            .putString("com.ixvalio.preferences.password", password)
                            .apply();
                    // Uses a fresh AccountManager built from the dialog's context rather than the
                    // injected service.
                    new AccountManager(loginDialog.  context).  registerUserId(email, password, loginListener);
                } else {
                    service.  unlinkDevice();
                }
                break;
            case 4: {
                String loginEmail = nameField.getText().toString();
                String loginPassword = HashUtils.hashKey(
                        passwordField.getText().toString(),
                        loginEmail);
                if (!loginDialog.  validateInput(loginEmail, loginPassword)) {
                    service.  loginWithCredentials(loginEmail, loginPassword, loginListener);
                    break;
                }
                return;
            }
            case 5:
                service.  fetchStatus();
                // falls through to state 6
            case 6:
                String password2 = HashUtils.hashKey(
                        passwordField.getText().toString(),
                        config.  userId);

                // A trial account stores the hash and syncs; any other account logs in with stored
                // credentials and reports to loginListener.
                if (config.  trial) {
                    loginDialog.  context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE)
                            .edit()
                            .putString("com.ixvalio.preferences.password", password2)
                            .apply();
                    new AccountManager(loginDialog.  context).  syncAccount();
                } else {
                    service.  loginStored(loginListener);
                }
                break;
        }

        // Reached by every state, including values outside 0 to 7, except states 1, 4 and 7 when
        // validateInput returns true.
        loginDialog.  dismiss();
        new AccountPopup(loginDialog.getActivity()).showPopup();
    }
}
