/*
 * Shows a dialog offering a free trial, with its title, text, icon and button label fixed in
 * onCreateView. Its button dismisses the dialog and starts the trial through
 * StartTrialClickListener. The context comes from the constructor or, for an instance the
 * framework restores, from onAttach.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

public class LoginMissingPopupFragment extends DialogFragment {

    protected Context context;
    protected int messageResId = 0;

    /** The framework's constructor, for a popup restored with its activity. */
    public LoginMissingPopupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Resets context on every attach, so a restored instance still has a context for the trial
        // call and the confirmation popup.
        context = activity;
    }

    public LoginMissingPopupFragment(Context context) {
        this.context = context;
    }

    /**
     * Stores the resource id and returns this, so the call can chain into showPopup.
     */
    public LoginMissingPopupFragment setMessageRes(int resId) {
        messageResId = resId;

        return this;
    }

    public void showPopup() {
        // The context must be an Activity or the cast fails.
        show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loginmissingpopup, container, false);

        ((TextView) view.findViewById(R.id.loginmissing_popup_title)).setText(R.string.start_trial_title);
        ((TextView) view.findViewById(R.id.loginmissing_popup_text)).
                        setText(R.string.start_trial_text);
        ((ImageView) view.findViewById(R.id.loginmissing_popup_icon)).
                setBackgroundResource(R.drawable.ic_free_test);
        ((TextView) view.findViewById(R.id.loginmissing_popup_dismiss)).
                setText(R.string.star_trial_start_button_text);
        view.findViewById(R.id.loginmissing_popup_dismiss).setOnClickListener(
                new StartTrialClickListener(this));

        // This must run before DialogFragment puts this view into the dialog, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.  FEATURE_NO_TITLE);

        return view;
    }
}
