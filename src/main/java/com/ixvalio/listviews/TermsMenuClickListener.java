/*
 * Shows the terms and conditions page in an HtmlPopup when its options-menu item is clicked, built
 * on the owning fragment's activity, and returns true to mark the click handled.
 */
package com.ixvalio.listviews;

import android.view.MenuItem;

import com.ixvalio.dialogs.HtmlPopup;

	final class TermsMenuClickListener implements MenuItem.OnMenuItemClickListener {

		final BaseListFragment fragment;

		TermsMenuClickListener(BaseListFragment fragmentParam) {
			this.fragment = fragmentParam;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			new HtmlPopup(fragment.getActivity())
			.setUrl("http://portal.example/gtc/index.html")
			.setTitle("TERMS & CONDITONS")
			.showPopup();
			return true;
		}
	}
