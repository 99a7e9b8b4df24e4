/*
 * Closes the network settings popup on click; its onDismiss then clears the NetworkHelper
 * listener.
 */
package com.ixvalio.dialogs;

import android.view.View;

class NetPopupDismissListener implements View.OnClickListener {
    final NetPopupFragment popup;

    NetPopupDismissListener(NetPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
