/*
 * Keeps every link inside the WebView by loading it directly and reporting the URL as handled, so
 * no external app is opened.
 */
package com.ixvalio.dialogs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InlineWebViewClient extends WebViewClient {
    final PaymentPopupFragment popup;

    InlineWebViewClient(PaymentPopupFragment _popup) {
        popup = _popup;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

}
