/*
 * Shows a titled dialog holding a WebView that loads a given URL, with a progress bar and a
 * dismiss control. Callers chain setUrl and setTitle and then call showPopup. Both values must be
 * set before onCreateView runs, because that is where they are read. Link handling, progress
 * updates and dismissal are delegated to three helper classes, each holding a reference back to
 * this popup.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

/*
 * Displays a web page with a title in a popup
 */

public class HtmlPopup extends DialogFragment {
    private String url      = null;
    private WebView webView = null;
    /**
     * Package-private so the chrome client can update and hide it; it stays null when the layout
     * has no WebView.
     */
    ProgressBar progressBar = null;
    private String title    = null;
    /**
     * Set only by the one-argument constructor, and showPopup needs it to be an Activity.
     */
    private Context context = null;

    /** The framework's constructor, for a popup restored with its activity. */
    public HtmlPopup() {
    }

    public HtmlPopup(Context _context) {
        context = _context;
    }

    /**
     * Creates an email intent
     *
     * @param _context not used
     * @param _recpt   the recipient
     * @param _subject the email subject
     * @param _body    the email body
     * @param _cc      the email CC recipient
     * @return an Intent containing the email intent
     */

    final Intent buildEmailIntent(Context _context, String _recpt, String _subject, String _body, String _cc) {
        // ACTION_SEND with the type message/rfc822 lets the system offer mail apps. The recipient
        // and CC are wrapped in one-element arrays because those extras take String arrays.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{_recpt});
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, _body);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, _subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{_cc});
        emailIntent.setType("message/rfc822");

        return emailIntent;
    }

    public HtmlPopup showPopup() {
        show(((Activity) context).getFragmentManager(), null);
        return this;
    }

    public HtmlPopup setUrl(String _url) {
        url = _url;
        return this;
    }

    public HtmlPopup setTitle(String _title) {
        title = _title;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View content = _inflater.inflate(R.layout.fragment_htmlpopup, _container, false);

        webView = ((WebView) content.findViewById(R.id.htmlpopup_content));

        if (webView != null) {
            webView.setWebViewClient(new HtmlPopupWebViewClient(this, getActivity()));
            // Overview mode together with a wide viewport zooms the page out to fit the dialog's
            // width.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


            progressBar = ((ProgressBar) content.findViewById(R.id.webViewProgressBar));
            progressBar.setVisibility(View.VISIBLE);

            webView.loadUrl(url);
            webView.setWebChromeClient(new HtmlPopupChromeClient(this));
        }

        ((TextView) content.findViewById(R.id.htmlpopup_dismiss)).setOnClickListener(new HtmlPopupDismissListener(this));

        // Must run before the dialog's content is set, which happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ((TextView) content.findViewById(R.id.htmlpopup_title)).setText(title);

        return content;
    }
}
