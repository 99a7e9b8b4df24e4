/*
 * Receives checked-state changes of the enable-wifi toggle and does nothing with them;
 * EnableWifiClickListener applies the user's choice.
 */
package com.ixvalio.dialogs;

import android.widget.CompoundButton;

class EnableWifiCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NetPopupFragment popup;

    EnableWifiCheckListener(NetPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
