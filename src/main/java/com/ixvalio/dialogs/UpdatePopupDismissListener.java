/*
 * Closes the update popup without calling its onUpdateRequested hook, unlike
 * UpdatePopupUpdateListener.
 */
package com.ixvalio.dialogs;

import android.view.View;

class UpdatePopupDismissListener implements View.OnClickListener {
    final UpdatePopupFragment popup;

    UpdatePopupDismissListener(UpdatePopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
