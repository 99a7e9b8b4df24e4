/*
 * Shared base for the explore and play list fragments. A subclass supplies the content URI, the
 * loader and the CursorAdapter, and this class runs the loader callbacks and the options menu.
 * onCreateLoader parses the subclass's URI and hands it to createLoader. A finished load reaches
 * onCursorLoaded, which swaps the cursor into the adapter and which subclasses extend to toggle
 * their empty or loading views.
 */
package com.ixvalio.listviews;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixvalio.ninplay.R;

public abstract class BaseListFragment extends Fragment implements LoaderManager.LoaderCallbacks
{

	abstract CursorAdapter getAdapter();
	abstract String getContentUri();
	abstract Loader createLoader(Uri uri);

	public BaseListFragment() {
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		String uri = getContentUri();
		return createLoader(Uri.parse(uri));
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Swapping in null makes the adapter let go of the cursor the loader is resetting, so rows
		// stop reading from it.
		getAdapter().swapCursor(null);
	}

	public void onCursorLoaded(Loader loader, Cursor cursor){
		getAdapter().swapCursor(cursor);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks are untyped, so the loaded data arrives as Object and is cast to Cursor
		// here.
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Runs only once a subclass has called setHasOptionsMenu(true). All five ids must exist in
		// menu_actions, because findItem returns null for an id the menu lacks.
		inflater.inflate(R.menu.menu_actions, menu);

		MenuItem item_account = menu.findItem(R.id.action_account);
		MenuItem item_faq = menu.findItem(R.id.action_faq);
		MenuItem item_terms = menu.findItem(R.id.action_terms);
		MenuItem item_about = menu.findItem(R.id.action_about);
		MenuItem item_settings = menu.findItem(R.id.action_netopts);

		super.getActivity().getFragmentManager();

		// Each listener keeps this fragment and asks it for its activity only when clicked.
		item_account.setOnMenuItemClickListener(new AccountMenuClickListener(this));
		item_faq.setOnMenuItemClickListener(new FaqMenuClickListener(this));
		item_terms.setOnMenuItemClickListener(new TermsMenuClickListener(this));
		item_about.setOnMenuItemClickListener(new AboutMenuClickListener(this));
		item_settings.setOnMenuItemClickListener(new NetOptsMenuClickListener(this));
	}

}
