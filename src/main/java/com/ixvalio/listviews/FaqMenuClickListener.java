/*
 * Shows the FAQ page in an HtmlPopup titled FAQ when its options-menu item is clicked, built on
 * the owning fragment's activity, and returns true to mark the click handled.
 */
package com.ixvalio.listviews;

import android.view.MenuItem;

import com.ixvalio.dialogs.HtmlPopup;

	final class FaqMenuClickListener implements MenuItem.OnMenuItemClickListener {

		final BaseListFragment fragment;

		FaqMenuClickListener(BaseListFragment fragmentParam) {
			this.fragment = fragmentParam;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			new HtmlPopup(fragment.getActivity())
			.setUrl("http://portal.example/faq/index.html")
			.setTitle("FAQ")
			.showPopup();
			return true;
		}
	}
