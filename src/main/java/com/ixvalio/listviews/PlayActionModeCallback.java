/*
 * Drives the contextual action bar for a selected play-grid item. It inflates menu_playview and
 * uninstalls the adapter's selected game when delete is chosen. On exit it restores the selected
 * view's background and clears the adapter's selection fields.
 */
package com.ixvalio.listviews;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ixvalio.games.GameManager;
import com.ixvalio.ninplay.R;

final class PlayActionModeCallback implements ActionMode.Callback {
	final PlaylistAdapter adapter;

	PlayActionModeCallback(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.action_delete:
			GameManager manager = new GameManager(adapter.activity);
			// Finishing the mode after the uninstall leads to onDestroyActionMode, which resets
			// the selection.
			manager.uninstallGame(adapter.selectedId);
			mode.finish();
			break;

		default:
			// Returning false leaves any other item to be handled elsewhere.
			result = false;
		}

		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.menu_playview, menu);

		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Expects selectedView to be set for as long as the mode is active.
		adapter.selectedView.setBackgroundColor(adapter.activity.getResources().getColor(R.color.item_background));
		adapter.actionMode = null;
		adapter.selectedView = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework that the menu was not changed.
		return false;
	}
}
