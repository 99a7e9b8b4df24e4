package com.ixvalio.listviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds per-cell views and values for a playlist grid item.
 */
class PlayItemHolder {
	int slot;
	int offset;
	int count;
	int depth;
	int state;
	int flags;
	View container;
	TextView titleView;
	View actionsView;
	ImageView teaserView;
	ImageView maturityView;
	View progressContainer;
}
