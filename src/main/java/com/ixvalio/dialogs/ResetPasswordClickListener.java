/*
 * Requests a password reset for the email typed into the login dialog, shows a confirmation toast
 * and closes the dialog.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.widget.EditText;

import com.ixvalio.account.AccountManager;
import com.ixvalio.utils.AppConfig;

import com.ixvalio.ninplay.R;

class ResetPasswordClickListener implements View.OnClickListener {
    final UidInputPopup dialog;
    final EditText nameField;

    ResetPasswordClickListener(
            UidInputPopup dialog,
            EditText nameField) {
        this.dialog = dialog;
        this.nameField = nameField;
    }

    @Override
    public void onClick(View v) {
        // The text is passed as typed, with no trimming and no check for empty input.
        String email = nameField.getText().toString();

        new AccountManager(dialog.context).  resetPassword(email);

        // The toast text comes from the dialog's resources, so this has to run before dismiss,
        // while the dialog is still attached.
        AppConfig.showToast(dialog.context, dialog.getResources().
                getString(R.string.reset_password_toast));

        dialog.  dismiss();
    }
}
