/*
 * Click listener that only dismisses the HtmlPopup it was built with.
 */
package com.ixvalio.dialogs;

import android.view.View;

class HtmlPopupDismissListener implements View.OnClickListener {
    final HtmlPopup popup;

    HtmlPopupDismissListener(HtmlPopup _popup) {
        popup = _popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
