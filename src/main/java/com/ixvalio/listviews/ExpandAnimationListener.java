/*
 * Scrolls the explore list so an expanded row lands at the top once its expand animation ends, and
 * ignores the start and repeat events.
 */
package com.ixvalio.listviews;

import android.view.View;
import android.view.animation.Animation;

final class ExpandAnimationListener implements Animation.AnimationListener {
	final View view;
	final int position;

	ExpandAnimationListener(View v, int position) {
		this.view = v;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The position is fixed when the listener is built, at the moment the expand began.
		ExploreListAdapter.scrollToPosition(view, position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
