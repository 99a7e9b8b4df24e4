/*
 * When the wifi toggle is clicked, applies it to the device through NetworkHelper, tells the user
 * with a long toast whether wifi is being switched on or off, and closes the network popup.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvalio.network.NetworkHelper;
import com.ixvalio.ninplay.R;

class EnableWifiClickListener implements View.OnClickListener {
    final NetPopupFragment popup;
    final NetworkHelper networkHelper;
    final ToggleButton toggleButton;

    EnableWifiClickListener(
            NetPopupFragment popup,
            NetworkHelper networkHelper,
            ToggleButton toggleButton) {
        this.popup = popup;
        this.networkHelper = networkHelper;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // ToggleButton flips before calling its click listener, so isChecked is the state the user
        // just picked.
        networkHelper.  setWifiEnabled(toggleButton.isChecked());

        String message = toggleButton.isChecked() ?
                popup.  getResources().
                        getString(R.string.enabling_wifi_text) :
                popup.  getResources().
                        getString(R.string.disabling_wifi_text);

        Toast.makeText(
                        popup.  getActivity(),
                        message,
                        Toast.  LENGTH_LONG).
                show();
        popup.  dismiss();
    }
}
