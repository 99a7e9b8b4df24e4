/*
 * Caches the cursor column indexes and child views of one play-grid item so that binding does not
 * look them up again.
 */
package com.ixvalio.listviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PlayItemHolder {
	int maturityColumn;
	int sdkVersionColumn;
	int drmVersionColumn;
	int updateAvailColumn;
	int gameIdColumn;
	int nameColumn;
	View container;
	TextView titleView;
	View actionsView;
	ImageView iconView;
	ImageView upgradeIcon;
	View maturityView;
}
