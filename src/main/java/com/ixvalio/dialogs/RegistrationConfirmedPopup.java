/*
 * Shows a confirmation dialog whose only wired control is a close button. Closing it dismisses the
 * dialog and then notifies the optional listener. Callers construct it with an Activity context,
 * may chain setListener, and then call showPopup.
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
import android.widget.TextView;

import com.ixvalio.ninplay.R;

/*
 * Popup confirming a registration to the user
 */

public class RegistrationConfirmedPopup extends DialogFragment {
    protected Context context = null;

    /**
     * Protected so the dismiss listener in this package can read it; when it is null, nothing is
     * notified.
     */
    protected RegistrationConfirmedListener listener = null;

    /** The framework's constructor, for a popup restored with its activity. */
    public RegistrationConfirmedPopup() {
    }

    public RegistrationConfirmedPopup(Context _context) {
        context = _context;
    }

    public RegistrationConfirmedPopup setListener(RegistrationConfirmedListener _listener) {
        listener = _listener;
        return this;
    }

    public void showPopup() {
        // Requires context to be an Activity, otherwise the cast throws.
        show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        View content = _inflater.inflate(R.layout.fragment_registrationconfirmedpopup, _container, false);

        TextView closeBtn = ((TextView)content.findViewById(R.id.registrationconfirmed_popup_dismiss));

        closeBtn.setOnClickListener(new RegistrationConfirmedDismissListener(this));

        // Called before the dialog's content is set, which requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return content;
    }

}
