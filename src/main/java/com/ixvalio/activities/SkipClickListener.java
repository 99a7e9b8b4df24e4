/*
 * Lets the trial screen's skip button go straight to the main view without registering.
 */
package com.ixvalio.activities;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
  final TrialViewActivity activity;

  SkipClickListener(TrialViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.openMainView();
  }
}
