package com.ixvalio.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the user id as it is typed, so the error line follows the input.
 */
class UserIdTextWatcher implements TextWatcher {
    final UidInputPopup popup;

    UserIdTextWatcher(UidInputPopup popup) {
        this.popup = popup;
    }

    /**
     * Only the finished text is checked, so the before and during callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null password means only the user id is checked; PasswordTextWatcher does the reverse.
        popup.validateInput(s.toString(), null);
    }
}
