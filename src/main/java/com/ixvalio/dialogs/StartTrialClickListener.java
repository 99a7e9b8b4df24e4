/*
 * Closes the trial prompt and then starts the trial; both this call and StartTrialCallback read
 * the prompt's context field after the prompt is dismissed.
 */
package com.ixvalio.dialogs;

import android.view.View;

import com.ixvalio.account.AccountManager;

class StartTrialClickListener implements View.OnClickListener {

    final LoginMissingPopupFragment popup;

    StartTrialClickListener(LoginMissingPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.  dismiss();
        new AccountManager(popup.context).  startTrial(new StartTrialCallback(this));
    }
}
