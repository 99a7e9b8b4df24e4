/*
 * Runs when the trial registration completes. It shows the confirmation popup on the trial screen
 * that started the flow and gives the popup a SkipFlowCallback that opens the main view once
 * confirmed.
 */
package com.ixvalio.activities;

import com.ixvalio.account.CompletionListener;
import com.ixvalio.dialogs.RegistrationConfirmedPopup;

class RegisterFlowCallback extends CompletionListener {
  final RegisterClickListener registerListener;

  RegisterFlowCallback(RegisterClickListener registerListener) {
    super();
    this.registerListener = registerListener;
  }

  @Override
  public void onDone() {
    // Show the registration confirmation
    RegistrationConfirmedPopup regConfirm = new RegistrationConfirmedPopup(registerListener.activity);
    regConfirm.setListener(new SkipFlowCallback(this))
              .showPopup();
  }
}
