/*
 * When trial start completes, opens the registration-confirmed popup with the context of the trial
 * prompt whose button was clicked.
 */
package com.ixvalio.dialogs;

import com.ixvalio.account.CompletionListener;

class StartTrialCallback extends CompletionListener {
    final StartTrialClickListener popup;
    StartTrialCallback(StartTrialClickListener popup)
    {
        this.popup = popup;
    }

    @Override
    public void onDone()
    {
        new RegistrationConfirmedPopup(popup.popup.context).showPopup();
    }
}
