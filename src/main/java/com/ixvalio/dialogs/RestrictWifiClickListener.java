/*
 * Writes the restrict-wifi checkbox's state to NetworkHelper each time the user clicks it.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.widget.CheckBox;

import com.ixvalio.network.NetworkHelper;

class RestrictWifiClickListener implements View.OnClickListener {

    final NetPopupFragment popup;
    final NetworkHelper networkHelper;
    final CheckBox checkBox;

    RestrictWifiClickListener(
            NetPopupFragment popup,
            NetworkHelper networkHelper,
            CheckBox checkBox) {
        this.popup = popup;
        this.networkHelper = networkHelper;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // The checkbox toggles before this listener runs, so the value is the one just chosen; the
        // setChecked calls in refreshViews never reach this listener.
        networkHelper.  setWifiRestricted(checkBox.isChecked());
    }
}
