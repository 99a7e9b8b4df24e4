/*
 * Builds a dialog that describes the stored account session and wires its buttons to listener
 * classes. onCreateView reads the session through a new AccountManager and then runs two switches
 * on the integer state. The first switch sets which user id views show and what status line
 * appears; the second labels the shared action button. The context field must be set, by the
 * one-argument constructor or by onAttach, before showPopup or onCreateView run. On dismissal the
 * session is read again, and in state 0 the game manager's ready games are cleared.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvalio.account.AccountManager;
import com.ixvalio.account.AccountSession;
import com.ixvalio.games.GameManager;
import com.ixvalio.ninplay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Popup to view the current account state, and act on it
 */

public class AccountPopup extends DialogFragment {
    /**
     * Used to reach the fragment manager, AccountManager and resources. onAttach overwrites it
     * with the hosting activity, so a popup recreated through the no-argument constructor still
     * has one.
     */
    Context context = null;

    /** The framework's constructor, for a popup restored with its activity. */
    public AccountPopup() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public AccountPopup(Context _context) {
        context = _context;
    }

    /**
     * Renders the date as day.month.year, with day and month padded to two digits and a four-digit
     * year, in the device's default locale; each call makes a new formatter.
     */
    protected String formatDate(Date _date) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(_date);
    }

    public void showPopup() {
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View content = _inflater.inflate(R.layout.fragment_accountpopup, _container, false);
        // The session is read once per view creation, so the dialog shows the state at that moment
        // and is not refreshed while it is open.
        AccountManager accountMgr = new AccountManager(context);
        AccountSession account = accountMgr.getSession();

        TextView userIdLabel = ((TextView) content.findViewById(R.id.accountpopup_state_userid_label));
        TextView userIdView  = ((TextView) content.findViewById(R.id.accountpopup_state_userid));
        TextView stateView   = ((TextView) content.findViewById(R.id.accountpopup_state_text));

        // A state with no case falls to default and leaves the layout's own texts and visibilities
        // unchanged.
        switch (account.state) {
            case 0 :
                userIdLabel.setVisibility(View.GONE);
                userIdView.setVisibility(View.GONE);

                stateView.setText(getString(R.string.registration_text));
                content.findViewById(R.id.accountpopup_terms_view).setVisibility(View.VISIBLE);

                ((TextView) content.findViewById(R.id.accountpopup_terms_text)).setOnClickListener(new TermsClickListener(this));

                // This is the same view id as actionButton further down, so the second switch also
                // labels this disabled button.
                final TextView registerBtn = (TextView)content.findViewById(R.id.accountpopup_button1);
                registerBtn.setEnabled(false);
                registerBtn.setBackgroundResource(R.color.button_disabled);
                CheckBox termsChkBox = (CheckBox)content.findViewById(R.id.accountpopup_terms_checkbox);

                // The toggle listener receives the checkbox and the disabled button together.
                termsChkBox.setOnClickListener(new CheckboxToggleListener(this, termsChkBox, registerBtn));


                break;

            case 1 :
                userIdLabel.setVisibility(View.GONE);
                userIdView.setVisibility(View.GONE);
                // For example, a state 1 session shows the free-trial text, a space, and then the
                // expiration date as formatted by formatDate.
                stateView.setText(getString(R.string.free_trial_until) + " " + formatDate(account.expirationDate));
                break;

            case 2 :
                userIdView.setText(account.userId);
                stateView.setText(getString(R.string.free_trial_until) + " " + formatDate(account.expirationDate));
                break;

            case 3 :
                userIdView.setText(account.userId);
                stateView.setText(getString(R.string.subscribed_until) + " " + formatDate(account.expirationDate));
                break;

            case 4 :
                userIdView.setText(account.userId);
                stateView.setText(getString(R.string.expired_text));
                break;

            case 5 :
                userIdView.setText(account.userId);
                stateView.setText(getString(R.string.expired_text));
                break;

            // State 6 sets only the user id, so the status line keeps the layout's text.
            case 6 :
                userIdView.setText(account.userId);
                break;

            case 7 :
                userIdView.setVisibility(View.GONE);
                stateView.setText(getString(R.string.expired_text));
                break;

            default :
                break;

        };

        final TextView actionButton = (TextView)content.findViewById(R.id.accountpopup_button1);

        // There is no default case: an unlisted state keeps the button label from the layout but
        // still gets the click listener below.
        switch(account.state) {
            case 0 :
                actionButton.setText(getString(R.string.register_caps));
                break;
            case 1 :
                actionButton.setText(getString(R.string.sign_in_caps));
                break;
            case 2 :
                actionButton.setText(getString(R.string.subscribe_caps));
                break;
            case 4 :
                actionButton.setText(getString(R.string.subscribe_caps));
                break;
            case 3 :
                // Only state 3 also recolours the button, using the secondary colour resource.
                actionButton.setBackgroundColor(context.getResources().getColor(R.color.secondary_default));
                actionButton.setText(getString(R.string.view_subscription_caps));
                break;
            case 5 :
                actionButton.setText(getString(R.string.subscribe_caps));
                break;
            case 6 :
                actionButton.setText(getString(R.string.sign_in_caps));
                break;
            case 7 :
                actionButton.setText(getString(R.string.sign_in_caps));
                break;
        };


        // The listener is handed the session read above, not a freshly read one.
        actionButton.setOnClickListener(new ActionClickListener(this, account));

        // ---------------------------------------------------------------------------------------------
        // Second part of UI
        // ---------------------------------------------------------------------------------------------

        final TextView dismissButton = (TextView)content.findViewById(R.id.accountpopup_dismiss);

        dismissButton.setOnClickListener(new AccountDismissClickListener(this));


        // This is requested here because the dialog window's content is set after onCreateView
        // returns, and requestFeature must come before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return content;
    }

    @Override
    public void onDismiss(DialogInterface _dialogInterface) {
        super.onDismiss(_dialogInterface);

        // The session is read again at dismissal, so a state change made while the popup was open
        // decides whether ready games are cleared.
        AccountManager accountMgr = new AccountManager(context);
        AccountSession account    = accountMgr.getSession();

        switch(account.state) {
            case 0 :
                new GameManager(context).clearReadyGames();
                break;
        }
    }
}
