package com.ixvalio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixvalio.account.AccountManager;
import com.ixvalio.games.GameManager;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.AppConfig;

import java.util.Timer;

/**
 * Splash entry point. It starts background syncs, then hands off to the main view after the timer
 * task runs.
 */
public class MainActivity extends Activity {
  
  void launchMainView() {
    Intent mainIntent = new Intent(this, MainViewActivity.class);
    startActivity(mainIntent);
    finish();
  }
  
  void launchTrialView() {
    startActivity(new Intent(this, TrialViewActivity.class));
    finish();
  }
  
  /**
   * Refreshes the game list.
   */
  void refreshGameList() {
    // The argument passed to refreshGames is true.
    new GameManager(this).refreshGames(true);
  }
  
  /** 
   * Synchronizes the user account.
   */
  void initRegistration() {
    new AccountManager(this).syncAccount();
  }
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Load splash layout
    setContentView(R.layout.splash_screen);
    // Refresh the game list
    refreshGameList();
    initRegistration();
    // Set app context to foreground
    AppConfig.resetForeground();
    // Launch main view timer
    SplashTask task = new SplashTask(this);
    // A daemon timer, so a pending splash task does not keep the process alive. A delay of 0 means
    // the wait happens inside the task.
    Timer timer = new Timer(true);
    timer.schedule(task, 0);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Assumes the splash layout contains app_icon. A missing view would throw here.
    ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
    appIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in_up));
  }
}
