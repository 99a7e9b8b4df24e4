/*
 * Handles the account item of the options menu by opening either the account dialog or the uid
 * input dialog, deciding anew on each click from the account state and the password flag.
 */
package com.ixvalio.listviews;

import android.view.MenuItem;

import com.ixvalio.account.AccountManager;
import com.ixvalio.dialogs.AccountPopup;
import com.ixvalio.dialogs.UidInputPopup;

	final class AccountMenuClickListener implements MenuItem.OnMenuItemClickListener {

		final BaseListFragment fragment;

		AccountMenuClickListener(BaseListFragment fragmentParam) {
			this.fragment = fragmentParam;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// A new AccountManager is built for each click, so the dialog chosen follows the
			// account state at that moment.
			AccountManager	manager = new AccountManager(fragment.getActivity());

			// In state 2 or 3 with a password needed the uid input dialog opens,
			// otherwise the account dialog.
			if (!((manager.getState().intValue() == 2
					|| manager.getState().intValue() == 3)
					&& manager.isPasswordNeeded())) {
				new AccountPopup(fragment.getActivity()).showPopup();
			}
			else {
				new UidInputPopup(fragment.getActivity()).showPopup();
			}
			return true;
		}
	}
