package com.ixvalio.dialogs;

import android.view.View;

/**
 * Closes the account popup and does nothing else.
 */
class DismissClickListener2 implements View.OnClickListener {
    final AccountPopup popup;

    DismissClickListener2(AccountPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
