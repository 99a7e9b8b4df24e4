/*
 * Keeps a confirm button in step with a checkbox. On each click the button is enabled and colored
 * green only while the box is checked; otherwise it is disabled and given the disabled color.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

class CheckboxToggleListener implements View.OnClickListener {
    final AccountPopup owner;
    final CheckBox  checkBox;
    final TextView button;

    CheckboxToggleListener(
            AccountPopup owner,
            CheckBox checkBox,
            TextView button) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The checkbox has already toggled by the time its click listener runs, so this is the
        // state the user just chose.
        boolean isChecked = checkBox.  isChecked();

        button.  setEnabled(isChecked);

        if(isChecked)
            button.  setBackgroundResource(R.color.green_default);
        else
            button.  setBackgroundResource(R.color.button_disabled);
    }
}
