/*
 * Turns status codes reported through StatusListener into toast messages, shown on the input
 * popup's context. Codes 1 to 4 each map to one string resource. Any other code, including 0,
 * shows nothing.
 */
package com.ixvalio.dialogs;

import com.ixvalio.account.StatusListener;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.AppConfig;

/**
 * Shows the error message for a reported failure status to the user
 */

class UidInputErrorListener extends StatusListener {

    final UidInputPopup popup;

    UidInputErrorListener(UidInputPopup _popup) {
        popup = _popup;
    }

    @Override
    public void onStatus(int _status) {
        switch (_status) {
            case 1 :
                // popup.context must be non-null when a status arrives; the popup's constructor or
                // onAttach sets it.
                AppConfig.showToast(popup.context, popup.context.getResources().getString(R.string.device_not_db));
                break;

            case 2 :
                AppConfig.showToast(popup.context, popup.context.getResources().getString(R.string.redundant_account));
                break;

            case 3 :
                AppConfig.showToast(popup.context, popup.context.getResources().getString(R.string.wrong_password));
                break;

            case 4 :
                AppConfig.showToast(popup.context, popup.context.getResources().getString(R.string.account_taken));
                break;
        }
    }
}
