/*
 * Replaces the missing-network notice with the network settings popup: the new popup is shown
 * first, using the notice's context, and then the notice closes.
 */
package com.ixvalio.dialogs;

import android.view.View;

class NetMissingDismissListener implements View.OnClickListener {
    final NetMissingPopupFragment popup;

    NetMissingDismissListener(NetMissingPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        new NetPopupFragment(popup.context).showPopup();

        popup.  dismiss();
    }
}
