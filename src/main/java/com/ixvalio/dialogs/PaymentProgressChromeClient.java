/*
 * Mirrors the page's load progress, from 0 to 100, on the payment popup's bar. The bar is hidden
 * at exactly 100 and shown for any lower value, so a later load brings it back.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PaymentProgressChromeClient extends WebChromeClient {
    final PaymentPopupFragment popup;

    PaymentProgressChromeClient(PaymentPopupFragment popup) {
        this.popup = popup;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        popup.progressBar.setProgress(progress);

        if (progress == 100) {
            popup.progressBar.setVisibility(View.GONE);
        } else {
            popup.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
