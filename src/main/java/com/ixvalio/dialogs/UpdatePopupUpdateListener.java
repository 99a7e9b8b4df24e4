package com.ixvalio.dialogs;

import android.view.View;

/**
 * Runs the popup's onUpdateRequested hook first and then closes the popup, so the hook runs while
 * the dialog is still showing.
 */
class UpdatePopupUpdateListener implements View.OnClickListener {
    final UpdatePopupFragment popup;

    UpdatePopupUpdateListener(UpdatePopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.  onUpdateRequested();
        popup.  dismiss();
    }
}
