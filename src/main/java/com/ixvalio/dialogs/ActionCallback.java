/*
 * Once AccountManager reports that the trial has started, opens the registration-confirmed popup
 * using the context of the account popup whose button began it.
 */
package com.ixvalio.dialogs;

import com.ixvalio.account.CompletionListener;

class ActionCallback extends CompletionListener {

    final ActionClickListener listener;

    ActionCallback(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        new RegistrationConfirmedPopup(listener.owner.context).
                showPopup();
    }
}
