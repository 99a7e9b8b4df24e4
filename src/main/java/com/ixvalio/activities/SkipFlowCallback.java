/*
 * After the registration popup is confirmed, walks back through the callback chain to the trial
 * activity and opens the main view.
 */
package com.ixvalio.activities;

import com.ixvalio.dialogs.RegistrationConfirmedListener;

class SkipFlowCallback extends RegistrationConfirmedListener {
  final RegisterFlowCallback flow;

  SkipFlowCallback(RegisterFlowCallback flow) {
    super();
    this.flow = flow;
  }

  @Override
  public void onConfirmed() {
    flow.registerListener.activity.openMainView();
  }
}
