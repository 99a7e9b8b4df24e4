package com.ixvalio.listviews;

import android.view.animation.Animation;

/**
 * Listener of the collapse animation; the animation hides the view itself, so nothing is left to
 * do.
 */
final class CollapseAnimationListener implements Animation.AnimationListener {

	/**
	 * All three callbacks are empty, so work added here would run on every collapse.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
