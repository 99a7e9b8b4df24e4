/*
 * Closes the account popup it was given whenever the view it is attached to is clicked.
 */
package com.ixvalio.dialogs;

import android.view.View;

class AccountDismissClickListener implements View.OnClickListener {
    final AccountPopup popup;

    AccountDismissClickListener(AccountPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
