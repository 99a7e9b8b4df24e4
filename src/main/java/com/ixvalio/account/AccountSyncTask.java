/*
 * Background call that subscribes the session's device id, client id, user id and password through
 * the provider's gateway. On success it starts the given UserManager's auth task; on error it
 * shows the reason as a toast.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

/**
 * Subscribes the current user and then runs the given user task
 */
class AccountSyncTask extends BackgroundCall {
    final AccountManager session;
    final UserManager manager;

    AccountSyncTask(AccountManager s, UserManager m) {
        session = s;
        manager = m;
    }

    @Override
    public String fetch() {
        return AccountProvider.create(session.context).subscribeUser(session.session.deviceId, session.session.clientId, session.session.userId, session.session.password);
    }

    @Override
    public void onSuccess(String response) {
        // The subscribe reply is ignored here; the auth task then fetches and applies its own
        // reply.
        manager.runAuthTask();
    }

    @Override
    public void onError(String reason) {
        AppConfig.showToast(session.context, reason);
    }
}
