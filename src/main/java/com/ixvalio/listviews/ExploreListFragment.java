/*
 * Shows the online game catalogue in a ListView, loaded from the online game provider by a
 * CursorLoader sorted by positionInList. onCreateView sets up the list with an ExploreListAdapter
 * that has no cursor yet and starts loader 0. Each finished load swaps the cursor in and then
 * switches between the list and a loading indicator.
 */
package com.ixvalio.listviews;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvalio.network.NetworkHelper;
import com.ixvalio.ninplay.R;

public class ExploreListFragment extends BaseListFragment {

	/**
	 * Every column that ExploreListAdapter.newView looks up must be listed here, and CursorAdapter
	 * also needs the _id column.
	 */
	static final String[] projection = new String [] {
		"_id",
		"g_id",
		"name",
		"description",
		"installed",
		"size",
		"maturity",
		"teaser_uri",
		"updateAvail",
		"progress",
	};

	ExploreListAdapter adapter;
	protected View rootView = null;
	protected ListView listView = null;

	public ExploreListFragment() {
	}

	@Override
	public String getContentUri() {
		return "content://com.ixvalio.database.providers.ninplay.OnlineGameProvider/";
	}

	@Override
	public Loader createLoader(Uri uri) {
		return new CursorLoader(super.getActivity(), uri,
				projection, null, null,
				"positionInList ASC");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_explorelist, container, false);
		this.rootView = rootView;

		ListView	listView = (ListView) rootView.findViewById(R.id.explore_listview);

		listView.setDivider(null);

		// The adapter starts with a null cursor, so it shows no rows until the loader delivers
		// one.
		adapter = new ExploreListAdapter(super.getActivity(), this, null, 0);

		listView.setAdapter(adapter);

		// Now get the actual cursor
		super.getLoaderManager().initLoader(0, null, this);

		super.setHasOptionsMenu(true);		// Enables the options menu

		return rootView;
	}

	@Override
	public void onCursorLoaded(Loader loader, Cursor cursor){
		// The cursor is swapped in first. The views below are toggled only once onCreateView has
		// stored rootView.
		super.onCursorLoaded(loader, cursor);

		// Dynamic switch for showing a loading indicator
		if (rootView != null) {

			// While the provider has no rows, the list is hidden and the loader indicator may
			// stand in for it; once there is data, the list shows and the indicator hides.
			if (cursor.getCount() == 0) {
				rootView.findViewById(R.id.explore_listview).setVisibility(View.GONE);

				// The loader is only shown when the network helper allows it
				NetworkHelper helper = new NetworkHelper(super.getActivity());
				if (helper.isNetworkAllowed()) {
					rootView.findViewById(R.id.explore_loader).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.explore_loader).setVisibility(View.GONE);
				}
			}
			else {
				rootView.findViewById(R.id.explore_listview).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.explore_loader).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	/**
	 * Gives BaseListFragment the adapter that loaded cursors are swapped into; it stays null until
	 * onCreateView has run.
	 */
	@Override
	public CursorAdapter getAdapter() {
		return adapter;
	}

}
