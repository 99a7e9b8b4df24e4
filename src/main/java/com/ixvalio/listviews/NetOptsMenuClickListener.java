/*
 * Opens the NetPopupFragment dialog on the owning fragment's activity when the network options
 * menu item is clicked, and reports the click as handled.
 */
package com.ixvalio.listviews;

import android.view.MenuItem;

import com.ixvalio.dialogs.NetPopupFragment;

	final class NetOptsMenuClickListener implements MenuItem.OnMenuItemClickListener {

		final BaseListFragment fragment;

		NetOptsMenuClickListener(BaseListFragment fragmentParam) {
			this.fragment = fragmentParam;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			new NetPopupFragment(fragment.getActivity()).showPopup();
			return true;
		}
	}
