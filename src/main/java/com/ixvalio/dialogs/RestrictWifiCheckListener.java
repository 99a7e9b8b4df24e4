/*
 * Receives checked-state changes of the restrict-wifi checkbox and does nothing with them;
 * RestrictWifiClickListener applies the user's choice.
 */
package com.ixvalio.dialogs;

import android.widget.CompoundButton;

class RestrictWifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NetPopupFragment popup;

    RestrictWifiCheckListener(NetPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
