/*
 * Shows a payment page in a JavaScript-enabled WebView inside a dialog, with a progress bar driven
 * by PaymentProgressChromeClient. The address arrives through loadPage from a subscribe callback
 * and is kept in url until the web view exists. When the dialog is dismissed while its activity is
 * still alive, the account is synced and a new account popup is shown.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvalio.account.AccountManager;
import com.ixvalio.ninplay.R;

public class PaymentPopupFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    /**
     * The latest address passed to loadPage; null until one arrives.
     */
    private String url = null;
    /**
     * Null until onCreateView runs; its value decides whether loadPage loads the page at once.
     */
    private WebView webView = null;
    ProgressBar progressBar = null;
    Context context;

    /** The framework's constructor, for a popup restored with its activity. */
    public PaymentPopupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public PaymentPopupFragment(Context context) {
        this.context = context;
    }

    public void showPopup() {
        show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * The address can arrive before or after the view exists; if it is early it is kept and loaded
     * once the view is built.
     */
    public void loadPage(String url) {
        this.url = url;

        if (webView != null) {
            webView.loadUrl(url);
            // Each load installs a new chrome client bound to this popup to receive progress
            // updates.
            webView.setWebChromeClient(new PaymentProgressChromeClient(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paymentpopup, container, false);

        webView = (WebView) view.findViewById(R.id.htmlpopup_content);
        webView.setWebViewClient(new InlineWebViewClient(this));
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) view.findViewById(R.id.webViewProgressBar);

        // Starts visible and stays visible until the chrome client reports progress 100.
        progressBar.setVisibility(View.VISIBLE);

        TextView closeButton = (TextView) view.findViewById(R.id.htmlpopup_dismiss);

        closeButton.setOnClickListener(new DismissClickListener(this));

        getDialog().getWindow().requestFeature(Window.  FEATURE_NO_TITLE);

        // Picks up an address that arrived before the view existed; webView is set by now, so this
        // call loads the page.
        if (url != null) loadPage(url);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dialog closed with its destroyed activity is restored with the new one instead
        if (getActivity() == null) return;
        // After the payment page closes, the account is synced before a new account popup opens in
        // the same activity.
        new AccountManager(context).syncAccount();
        dismiss();

        new AccountPopup(getActivity()).showPopup();
    }
}
