/*
 * Animates a view's height from its starting value toward zero and hides the view on the last
 * frame; ExploreListAdapter.collapseView creates it with the view's measured height.
 */
package com.ixvalio.listviews;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {

	final View view;
	final int height;

	CollapseAnimation(View v, int initialHeight) {
		this.view = v;
		this.height = initialHeight;
	}

	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if(interpolatedTime == 1){
            view.setVisibility(View.GONE);
        }
        else{
            // Shrinks linearly: a height of 200 at time 0.25 gives 150 px, and at time 1 the view
            // becomes GONE instead of getting height 0.
            view.getLayoutParams().height = height - (int)(height * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
