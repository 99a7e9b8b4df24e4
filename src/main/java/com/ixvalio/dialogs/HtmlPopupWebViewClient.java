/*
 * Routes links clicked in the popup's WebView: mailto links become an email intent, http links
 * open in an external viewer, and anything else loads in place.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class HtmlPopupWebViewClient extends WebViewClient {
    /**
     * Weak, so the client does not keep the activity alive. Once the activity is collected, mailto
     * links do nothing and http links load in place.
     */
    private final WeakReference activityRef;
    final HtmlPopup popup;

    public HtmlPopupWebViewClient(HtmlPopup _popup, Activity activity) {
        popup = _popup;
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            Activity activity = (Activity) activityRef.get();

            if (activity != null) {
                MailTo mt = MailTo.parse(url);
                Intent i = popup.buildEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                activity.startActivity(i);
                view.reload();
            }
        } else if (url.startsWith("http://")) {
            Activity activity = ((Activity) activityRef.get());

            if (activity != null) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(myIntent);
            } else {
                view.loadUrl(url);
            }
        } else {
            view.loadUrl(url);
        }

        // Returns true because every branch has already handled or dropped the URL.
        return true;
    }

}
