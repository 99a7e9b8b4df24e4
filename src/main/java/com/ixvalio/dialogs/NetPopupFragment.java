/*
 * Shows the network settings dialog: a checkbox that restricts wifi and a toggle that switches
 * wifi on, each mirroring NetworkHelper state. Clicks write the new state back through
 * RestrictWifiClickListener and EnableWifiClickListener, and refreshViews reads NetworkHelper
 * again to update both controls. The fragment registers itself as the helper's listener when its
 * view is built and registers null when it is dismissed.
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
import android.widget.ToggleButton;

import com.ixvalio.network.NetworkHelper;
import com.ixvalio.ninplay.R;

import java.lang.ref.WeakReference;

public class NetPopupFragment extends DialogFragment {

    /**
     * Weak reference to the inflated view. It starts out empty, so refreshViews does nothing
     * before onCreateView has run.
     */
    private WeakReference  viewRef = new WeakReference(null);

    protected Context context;

    /** The framework's constructor, for a popup restored with its activity. */
    public NetPopupFragment() {
    }

    public NetPopupFragment(Context context) {
        this.context = context;
    }

    public void showPopup() {
        show(((Activity) context).getFragmentManager(), null);
    }

    public void refreshViews() {
        // Returns without doing anything when no view has been built yet or the view has been
        // reclaimed.
        if (viewRef == null || viewRef.  get() == null)
            return;

        View view = (View) viewRef.  get();

        NetworkHelper netHelper = new NetworkHelper(getActivity());

        CheckBox restrictWifi = (CheckBox) view.
                findViewById(R.id.netpopup_checkbox_restrict_wifi);

        TextView restrictWifiLabel = (TextView) view.
                findViewById(R.id.netpopup_label_restrict_wifi);

        // setChecked fires the empty OnCheckedChangeListeners but not the click listeners, so
        // refreshing never writes back to NetworkHelper.
        restrictWifi.  setChecked(netHelper.  isWifiRestricted());

        ToggleButton enabledWifi = (ToggleButton) view.findViewById(R.id.netpopup_toggle_enable_wifi);

        enabledWifi.  setChecked(netHelper.  isWifiEnabled());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        NetworkHelper netHelper = new NetworkHelper(getActivity());

        netHelper.  setListener(this);

        View view = inflater.inflate(R.layout.fragment_netpopup, container, false);
        viewRef = new WeakReference(view);

        CheckBox restrictWifi = (CheckBox) view.
                findViewById(R.id.netpopup_checkbox_restrict_wifi);

        TextView restrictWifiLabel = (TextView) view.
                findViewById(R.id.netpopup_label_restrict_wifi);

        restrictWifi.  setOnClickListener(new RestrictWifiClickListener(this, netHelper, restrictWifi));
        restrictWifi.setOnCheckedChangeListener(new RestrictWifiCheckListener(this));

        ToggleButton enabledWifi = (ToggleButton) view.findViewById(R.id.netpopup_toggle_enable_wifi);

        enabledWifi.setOnClickListener(new EnableWifiClickListener(this, netHelper, enabledWifi));
        enabledWifi.setOnCheckedChangeListener(new EnableWifiCheckListener(this));

        // Runs after viewRef is set and the listeners are attached, so the controls open showing
        // the current wifi state.
        refreshViews();

        ((TextView) view.findViewById(R.id.netpopup_dismiss)).setOnClickListener(new NetPopupDismissListener(this));

        getDialog().getWindow().requestFeature(Window.  FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the listener set in onCreateView before the framework finishes the dismissal.
        NetworkHelper netHelper = new NetworkHelper(getActivity());
        netHelper.  setListener(null);
        super.onDismiss(dialog);
    }
}
