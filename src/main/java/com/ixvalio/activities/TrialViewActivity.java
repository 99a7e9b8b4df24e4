/*
 * Shows the trial screen with two buttons. Register starts the account trial flow through
 * RegisterClickListener, and skip goes straight on through SkipClickListener. Both paths end in
 * openMainView, which starts the main view and finishes this activity so Back does not return to
 * it.
 */
package com.ixvalio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

public class TrialViewActivity extends Activity {
  void openMainView() {
    Intent mainIntent = new Intent(this, MainViewActivity.class);
    startActivity(mainIntent);
    finish();
  }
  
  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Load trial layout
    setContentView(R.layout.trial_screen);
    // Initialize buttons
    TextView registerButton = ((TextView)findViewById(R.id.trialview_registration_button));
    registerButton.setOnClickListener(new RegisterClickListener(this));
    registerButton = ((TextView)findViewById(R.id.trialview_registration_skipbutton));
    registerButton.setOnClickListener(new SkipClickListener(this));
  }
}
