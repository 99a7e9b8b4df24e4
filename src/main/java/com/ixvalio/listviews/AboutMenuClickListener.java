/*
 * Shows the about page in an HtmlPopup titled ABOUT when its options-menu item is clicked, built
 * on the owning fragment's activity, and returns true to mark the click handled.
 */
package com.ixvalio.listviews;

import android.view.MenuItem;

import com.ixvalio.dialogs.HtmlPopup;

	final class AboutMenuClickListener implements MenuItem.OnMenuItemClickListener {

		final BaseListFragment fragment;

		AboutMenuClickListener(BaseListFragment fragmentParam) {
			this.fragment = fragmentParam;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			new HtmlPopup(fragment.getActivity())
			.setUrl("http://portal.example/about/index.html")
			.setTitle("ABOUT")
			.showPopup();
			return true;
		}
	}
