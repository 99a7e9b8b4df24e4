/*
 * Handles a click on the payment popup's dismiss control: it asks a new AccountManager, built from
 * the popup's context, to sync the account, then dismisses the popup.
 */
package com.ixvalio.dialogs;

import android.view.View;

import com.ixvalio.account.AccountManager;

class DismissClickListener implements View.OnClickListener {
    final PaymentPopupFragment popup;

    DismissClickListener(PaymentPopupFragment _popup) {
        popup = _popup;
    }

    @Override
    public void onClick(View view) {
        AccountManager accountMgr = new AccountManager(popup.context);
        accountMgr.syncAccount();
        popup.dismiss();
    }
}
