package com.ixvalio.activities;

import com.ixvalio.account.AccountManager;
import com.ixvalio.utils.AppConfig;

import java.util.TimerTask;

/**
 * Delays the hand-off from the splash screen and only navigates while the app is in the
 * foreground.
 */
class SplashTask extends TimerTask {
  final MainActivity activity;

  SplashTask(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void run() {
    // Wait for 4s before firing activities
    try {
      // The wait sleeps on the timer thread. An interrupt ends the wait early and the check still
      // runs.
      Thread.sleep(4000L);
    } catch (InterruptedException e) {
    }
    // Check if we're back in the foreground
    if (AppConfig.isForeground()) {
      AccountManager account = new AccountManager(activity);
      // A new account gets the trial screen, any other the main view
      if (account.getState().intValue() == 0
          && !account.isPasswordNeeded()) {
        activity.launchTrialView();
      } else {
        activity.launchMainView();
      }
    }
  }
}
