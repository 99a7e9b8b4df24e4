/*
 * Handles the trial screen's register button by starting the account trial flow, with
 * RegisterFlowCallback receiving completion so the confirmation popup can follow.
 */
package com.ixvalio.activities;

import android.view.View;

import com.ixvalio.account.AccountManager;

class RegisterClickListener implements View.OnClickListener {
  final TrialViewActivity activity;

  RegisterClickListener(TrialViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Register user
    AccountManager accountManager = new AccountManager(activity);
    accountManager.startTrial(new RegisterFlowCallback(this));
  }
}
