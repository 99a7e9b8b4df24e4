/*
 * Starts a selection in the PlaylistAdapter on a long press, passing the game's id, name and item
 * container. Returning true consumes the press so no click follows.
 */
package com.ixvalio.listviews;

import android.view.View;

final class GameLongClickListener implements View.OnLongClickListener {

	final String gameId;
	final String gameName;
	final PlayItemHolder holder;
	final PlaylistAdapter adapter;

	GameLongClickListener(PlaylistAdapter adapter, String gameId, String gameName, PlayItemHolder holder) {
		this.holder = holder;
		this.gameId = gameId;
		this.gameName = gameName;
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.startSelection(gameId, gameName, holder.container);
		return true;
	}
}
