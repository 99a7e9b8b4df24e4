/*
 * Calls subscribeUser with the session's credentials through BackgroundCall, off the UI thread. On
 * success, the returned content goes to the listener and the next request runs. On failure, only a
 * toast is shown.
 */
package com.ixvalio.account;

import com.ixvalio.utils.AppConfig;

class SubscribeTask extends BackgroundCall {

    final AccountManager manager;
    final MessageListener callback;
    final UserManager next;

    SubscribeTask(AccountManager manager, MessageListener callback, UserManager next) {
        this.manager = manager;
        this.callback = callback;
        this.next = next;
    }

    @Override
    public String fetch() {
        return AccountProvider.create(manager.context).subscribeUser(manager.session.deviceId, manager.session.clientId, manager.session.userId, manager.session.password);
    }

    @Override
    public void onSuccess(String content) {
        // There is no null check here, so subscribe needs a listener.
        callback.onMessage(content);
        next.runAuthTask();

    }

    @Override
    public void onError(String e) {
        AppConfig.showToast(manager.context, e);
    }


}
