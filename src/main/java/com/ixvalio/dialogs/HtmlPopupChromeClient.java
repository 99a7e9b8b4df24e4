/*
 * Mirrors page loading progress onto the popup's progress bar. The bar is hidden once progress
 * reaches 100 and shown again for any lower value.
 */
package com.ixvalio.dialogs;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HtmlPopupChromeClient extends WebChromeClient {
    final HtmlPopup popup;

    HtmlPopupChromeClient(HtmlPopup _popup) {
        popup = _popup;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        popup.progressBar.setProgress(progress);

        if (progress == 100) {
            popup.progressBar.setVisibility(View.GONE);
        } else
            popup.progressBar.setVisibility(View.VISIBLE);
    }
}
