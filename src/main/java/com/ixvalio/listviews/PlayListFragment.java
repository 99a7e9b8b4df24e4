/*
 * Shows installed games in a GridView fed by the offline game provider, with a text notice when
 * there are none. It follows the same loader flow from BaseListFragment as the explore list. When
 * the page stops being visible to the user, it ends any selection action mode the adapter has
 * open.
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
import android.widget.GridView;
import android.widget.TextView;

import com.ixvalio.ninplay.R;

public class PlayListFragment extends BaseListFragment {

	/**
	 * CursorAdapter needs the _id column in this projection.
	 */
	static final String[] projection = new String [] {
		"_id",
		"g_id",
		"name",
		"maturity",
		"drmVersion",
		"sdkVersion",
		"updateAvail",
	};

	protected PlaylistAdapter 	adapter = null;
	protected TextView 			emptyView;

	public PlayListFragment() {
	}

	@Override
	public String getContentUri() {
		return "content://com.ixvalio.database.providers.ninplay.OfflineGameProvider/";
	}

	@Override
	public Loader createLoader(Uri uri) {
		// No selection and no sort order, so all rows arrive in the provider's default order.
		return new CursorLoader(super.getActivity(), uri,
				projection, null, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_playlist, container, false);

		// The notice is kept so that each finished load can show it for an empty cursor and hide
		// it otherwise.
		emptyView = (TextView) rootView.findViewById(R.id.empty_notification);

		GridView		gridView = (GridView) rootView.findViewById(R.id.play_gridview);

		adapter = new PlaylistAdapter(super.getActivity(), null, 0);

		gridView.setAdapter(adapter);

		// Now get the actual cursor
		super.getLoaderManager().initLoader(0, null, this);

		super.setHasOptionsMenu(true);		// Enables the options menu

		return rootView;
	}

	@Override
	public void onCursorLoaded(Loader loader, Cursor cursor){
		super.onCursorLoaded(loader, cursor);

		if (cursor.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The fragment can be hidden before onCreateView has built the adapter, hence the null
		// check. Finishing the mode ends the selection so it does not persist while the page is
		// hidden.
		if (!isVisibleToUser) {
			if (adapter != null && adapter.actionMode != null) {
				adapter.actionMode.finish();
			}
		}
	}

	@Override
	public CursorAdapter getAdapter() {
		return adapter;
	}

}
