/*
 * Builds a dialog for entering a user id and password, configured by the stored session's state
 * and its prefilled flag. onCreateView decides which input areas and buttons are visible and what
 * the submit button says. It then hands the inputs, session and account manager to a submit
 * listener, along with an error listener that reports failures as toasts. Text watchers are
 * attached to both inputs, and validateInput checks the pair and writes an error message to
 * errorView.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.account.AccountManager;
import com.ixvalio.account.AccountSession;
import com.ixvalio.account.StatusListener;
import com.ixvalio.ninplay.R;

/*
 * Popup for entering the user id and password
 */

public class UidInputPopup extends DialogFragment {
    Context context = null;
    /**
     * Assigned in onCreateView after the submit listener is created; while it is null,
     * validateInput does no checking and returns false.
     */
    TextView errorView = null;

    /** The framework's constructor, for a popup restored with its activity. */
    public UidInputPopup() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    public UidInputPopup(Context _context) {
        context = _context;
    }

    /**
     * Validates the input fields on the UI and shows the error message
     *
     * @param _uid    the UserId string
     * @param _passwd the Password string
     * @return 'true', if the input is incomplete or invalid, 'false' if it is valid or no error view is set
     */

    final boolean validateInput(final String _uid, final String _passwd) {
        // Starts as invalid and becomes false only when the password passes its length check and
        // the id has passed the email check.
        boolean retVal = true;

        if (errorView == null)
            return false;

        String errMsg = "";

        // Stays true for an empty or null id, which therefore counts as invalid but produces no
        // message.
        boolean emailError = true;

        if (_uid != null && _uid.length() != 0) {
            if (!Patterns.EMAIL_ADDRESS.matcher(_uid).matches()) {
                errMsg = context.getResources().getString(R.string.uid_not_email);
            } else
                emailError = false;

        }

        if (_passwd != null && _passwd.length() != 0) {
            // Five characters is the minimum: "abcd" sets the too-short message, while "abcde"
            // leaves the result to the email check. The password message replaces any email
            // message set above, so only one error shows.
            if (_passwd.length() <= 4)
                errMsg = context.getResources().getString(R.string.pw_too_short);
            else
                retVal = emailError;
        }

        // Runs on every call, so an empty message clears an earlier error.
        errorView.setText(errMsg);

        return retVal;
    }

    public void showPopup() {
        show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View content = _inflater.inflate(R.layout.fragment_uidinputpopup, _container, false);
        final AccountManager accountMgr = new AccountManager(context);
        final AccountSession account    = accountMgr.getSession();
        final EditText useridInput      = ((EditText) content.findViewById(R.id.uidinputpopup_useridinput));
        final EditText passwordInput    = ((EditText) content.findViewById(R.id.uidinputpopup_passwordinput));

        // The two input areas are made visible only in states 1, 4 and 7 or for a prefilled
        // session; otherwise they keep the layout's visibility.
        if ((account.state == 1) || (account.state == 7) || (account.state == 4) || account.prefilled) {
            content.findViewById(R.id.uidinputpopup_useridarea).setVisibility(View.VISIBLE);
            content.findViewById(R.id.uidinputpopup_passwordarea).setVisibility(View.VISIBLE);
        }

        TextView registerBtn = (TextView) content.findViewById(R.id.uidinputpopup_registerbutton);

        // A state with no case, such as 7, keeps the layout's button text.
        switch(account.state) {
            case 0 :
                registerBtn.setText(R.string.start_trial_caps);
                break;

            case 1 :
            case 4 :
                registerBtn.setText(R.string.register_caps);
                break;

            case 2 :
            case 3 :
                registerBtn.setText(R.string.unlink_device_caps);
                break;

            case 5 :
                registerBtn.setText(R.string.login_caps);
                break;

            case 6 :
                registerBtn.setText(R.string.link_device_caps);
                break;

        }

        // Runs after the switch, so a prefilled session always gets the login label whatever its
        // state.
        if (account.prefilled) {
            registerBtn.setText(R.string.login_caps);
            useridInput.setText(account.userId);
        }

        final StatusListener errListener  = new UidInputErrorListener(this);
        registerBtn.setOnClickListener(new PasswordSubmitListener(this, account, accountMgr, useridInput, passwordInput, errListener));

        errorView = (TextView) content.findViewById(R.id.uidinputpopup_errmsg);

        useridInput.addTextChangedListener(new UserIdTextWatcher(this));

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        TextView closeBtn = ((TextView) content.findViewById(R.id.uidinputpopup_dismiss));
        closeBtn.setOnClickListener(new LogoutClickListener(this));


        View passwordResetButtonItem = (View) content.findViewById(R.id.uidinputpopup_passwordresetbutton_container);

        // States 0, 1 and 7 hide the reset container and never get a reset listener. All other
        // states show it and pass the id input to the listener.
        if (account.state == 0 || account.state == 1 || account.state == 7) {
            passwordResetButtonItem.setVisibility(View.GONE);
        } else {
            passwordResetButtonItem.setVisibility(View.VISIBLE);

            TextView passwordResetButton = (TextView) content.findViewById(R.id.uidinputpopup_passwordresetbutton);

            passwordResetButton.setOnClickListener(new ResetPasswordClickListener(this, useridInput));

        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return content;
    }

}
