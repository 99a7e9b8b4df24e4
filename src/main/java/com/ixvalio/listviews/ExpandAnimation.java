/*
 * Grows a view's height from zero to a target height, the reverse of CollapseAnimation;
 * ExploreListAdapter.expandView creates it.
 */
package com.ixvalio.listviews;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {

	final int height;
	final View view;

	ExpandAnimation(View v, int targetHeight) {
		this.view = v;
		this.height = targetHeight;
	}

 	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Grows linearly: a target of 200 at time 0.5 gives 100 px. The last frame switches to
        // WRAP_CONTENT so the view can still follow its content after the animation.
        view.getLayoutParams().height = (interpolatedTime == 1)
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int)(height * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
