/*
 * Dismisses the confirmation popup first and then calls onConfirmed, but only if a listener was
 * set.
 */
package com.ixvalio.dialogs;

import android.view.View;

class RegistrationConfirmedDismissListener implements View.OnClickListener {
    final RegistrationConfirmedPopup popup;

    RegistrationConfirmedDismissListener(RegistrationConfirmedPopup _popup)
    {
        popup = _popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();

        if (popup.listener != null)
            popup.listener.onConfirmed();
    }
}
