/*
 * Opens an HTML popup with a fixed legal-page address and title over the account popup's activity,
 * leaving the account popup open.
 */
package com.ixvalio.dialogs;

import android.view.View;

class TermsClickListener implements View.OnClickListener {

    final AccountPopup popup;

    TermsClickListener(AccountPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        new HtmlPopup(popup.getActivity()).
                setUrl("http://legal.example/gtc/index.html").
                setTitle("TERMS & CONDITONS").
                showPopup();
    }
}
