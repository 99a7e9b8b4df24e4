/*
 * Toggles a game row's detail panel when its teaser is clicked, by flipping the expanded flag in
 * the game's ProgressState and letting the adapter animate the expand or collapse.
 */
package com.ixvalio.listviews;

import android.view.View;
import android.widget.LinearLayout;

final class ExpandClickListener implements View.OnClickListener {

	final ProgressState expandState;
	final LinearLayout layout;
	final GameRowViews  holder;
	final ExploreListAdapter adapter;

	ExpandClickListener(
			ExploreListAdapter adapter,
			ProgressState expandState, LinearLayout layout, GameRowViews holder) {
		this.adapter = adapter;
		this.expandState = expandState;
		this.layout = layout;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		this.expandState.expanded = (!this.expandState.expanded);
		// The ProgressState is the object kept in the adapter's map, so the flag survives row
		// reuse. The holder's position is read at click time, after the latest bind.
		this.adapter.setExpanded(this.layout, this.expandState.expanded, holder.position, false);
	}
}
