/*
 * Image view whose height always follows its width at 16:9 and ignores the height spec; a width of
 * 1080 px gives 607 px after truncation.
 */
package com.ixvalio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (width * 9.0 / 16 ));
	}
}
