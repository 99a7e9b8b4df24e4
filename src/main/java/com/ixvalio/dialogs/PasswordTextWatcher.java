package com.ixvalio.dialogs;

import android.text.Editable;

/**
 * Checks the password as it is typed, so the error line follows the input.
 */
class PasswordTextWatcher extends UserIdTextWatcher {

    PasswordTextWatcher(UidInputPopup popup) {
        super(popup);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null user id means only the password is passed for checking.
        popup.validateInput(null, s.toString());
    }
}
