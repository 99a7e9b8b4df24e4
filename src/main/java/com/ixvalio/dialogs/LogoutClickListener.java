/*
 * Triggers an account sync, closes the login dialog and opens a fresh account popup in the
 * dialog's activity.
 */
package com.ixvalio.dialogs;

import android.view.View;

import com.ixvalio.account.AccountManager;

class LogoutClickListener implements View.OnClickListener {

    final UidInputPopup dialog;

    LogoutClickListener(UidInputPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AccountManager updateEngine = new AccountManager(dialog.context);

        updateEngine.syncAccount();
        dialog.  dismiss();
        new AccountPopup(dialog.getActivity()).showPopup();
    }
}
