/*
 * Shows a dialog telling the user the network is missing. Its dismiss button closes the dialog and
 * opens the network settings popup through NetMissingDismissListener. The context comes from the
 * constructor, or from onAttach for a restored instance, and showPopup needs it to be an Activity.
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

public class NetMissingPopupFragment extends DialogFragment {
    protected Context context;

    /** The framework's constructor, for a popup restored with its activity. */
    public NetMissingPopupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replaces the constructor's context with the attaching activity, which
        // NetMissingDismissListener uses to open the settings popup.
        context = activity;
    }

    public NetMissingPopupFragment(Context context) {
        this.context = context;
    }

    public void showPopup() {
        show(((Activity) context).getFragmentManager(), null);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_netmissingpopup, container, false);

        ((TextView) view.findViewById(R.id.netmissing_popup_dismiss)).setOnClickListener(
            new NetMissingDismissListener(this));

        getDialog().getWindow().requestFeature(Window.  FEATURE_NO_TITLE);

        return view;
    }
}
