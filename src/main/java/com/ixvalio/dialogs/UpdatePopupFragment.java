/*
 * Shows release notes, rendered from HTML, in a dialog that has a dismiss button and an update
 * button. The update button runs onUpdateRequested, an empty public hook a subclass can override,
 * and then closes the dialog; the dismiss button only closes it. The only constructor takes the
 * context, which showPopup casts to an Activity.
 */
package com.ixvalio.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

public class UpdatePopupFragment extends DialogFragment {
    /**
     * Read once, in onCreateView, so setReleaseNotes must be called before the popup is shown.
     */
    protected String releaseNotes = "";

    public UpdatePopupFragment(Context context) {
        this.context = context;
    }

    /**
     * Returns this so the call can chain into showPopup.
     */
    public UpdatePopupFragment setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
        return this;
    }

    public void onUpdateRequested() {}

    public void showPopup() {
        show(((Activity) context).getFragmentManager(), null);
    }

    protected Context context;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clientupdate_popup, container, false);

        TextView releaseText = (TextView) view.findViewById(
                R.id.clientupdate_popup_release_notes);
        releaseText.  setText(Html.fromHtml(releaseNotes));

        view
                .findViewById(R.id.clientupdate_popup_dismiss)
                .setOnClickListener(new UpdatePopupDismissListener(this));

        view
                .findViewById(R.id.clientupdate_popup_updatebutton)
                .setOnClickListener(new UpdatePopupUpdateListener(this));

        // This must come before DialogFragment sets this view as the dialog's content.
        getDialog().getWindow().requestFeature(Window.  FEATURE_NO_TITLE);

        return view;
    }
}
