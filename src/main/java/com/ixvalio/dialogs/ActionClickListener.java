/*
 * Routes a click on the account popup's action button by the session's state to one of four
 * things: a trial start, the login dialog, a payment page, or a stored login. States 2 to 5 differ
 * only in which callback object receives the page address, and all four callbacks pass it to
 * PaymentPopupFragment.loadPage. After the switch the account popup is always dismissed, even for
 * a state outside 0 to 7.
 */
package com.ixvalio.dialogs;

import android.view.View;

import com.ixvalio.account.AccountManager;
import com.ixvalio.account.AccountSession;

class ActionClickListener implements View.OnClickListener {

    final AccountPopup owner;
    final AccountSession  popupState;

    ActionClickListener(
            AccountPopup owner,
            AccountSession popupState) {
        this.owner = owner;
        this.popupState = popupState;
    }

    @Override
    public void onClick(View view) {
        switch (popupState.state) {
            case 0:
                // The callback holds this listener so that, once the trial has started, it can
                // open the confirmation popup with the owner's context.
                new AccountManager(owner.context).  startTrial(new ActionCallback(this));
                break;
            case 1:
                new UidInputPopup(owner.context).  showPopup();
                break;
            case 2:
                // The payment popup is created before subscribing so the callback can reach it.
                // loadPage keeps an address that arrives before the popup's view exists, so
                // showing the popup after subscribe still loads the page.
                PaymentPopupFragment renewPopup = new PaymentPopupFragment(owner.context);
                new AccountManager(owner.context).
                        subscribe(new PaymentCallback(this, renewPopup));
                renewPopup.showPopup();
                break;
            case 3:
                PaymentPopupFragment unconnectedPopup = new PaymentPopupFragment(owner.context);
                new AccountManager(owner.context).
                        subscribe(new RenewCallback(this, unconnectedPopup));
                unconnectedPopup.showPopup();
                break;
            case 4:
                PaymentPopupFragment unauthorizedPopup = new PaymentPopupFragment(owner.context);
                new AccountManager(owner.context).
                        subscribe(new UpgradeCallback(this, unauthorizedPopup));
                unauthorizedPopup.showPopup();
                break;
            case 5:
                PaymentPopupFragment popup = new PaymentPopupFragment(owner.context);
                new AccountManager(owner.context).
                        subscribe(new TrialCallback(this, popup));
                popup.showPopup();
                break;
            case 6:
                new AccountManager(owner.context).  loginStored(null);
                break;
            case 7:
                new UidInputPopup(owner.context).  showPopup();
                break;
        }

        owner.  dismiss();
    }
}
