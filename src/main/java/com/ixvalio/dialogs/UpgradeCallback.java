/*
 * Used for state 4 of the account popup: delivers the address from AccountManager.subscribe to the
 * payment popup through loadPage.
 */
package com.ixvalio.dialogs;

import com.ixvalio.account.MessageListener;

class UpgradeCallback extends MessageListener {

    final ActionClickListener listener;
    final PaymentPopupFragment popup;

    UpgradeCallback(ActionClickListener listener, PaymentPopupFragment popup) {
        this.listener = listener;
        this.popup = popup;
    }

    @Override
    public void onMessage(String message) {
        popup.loadPage(message);
    }
}
