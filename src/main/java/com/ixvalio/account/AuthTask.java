/*
 * Runs a UserManager's request as an AsyncTask. doInBackground calls authenticate, which takes the
 * reply string from getRequestUrl and parses it with parseResponse. It then passes a reported
 * error to showError, or the parsed reply to handleResponse; both calls run on the worker thread.
 * The Boolean result reaches onAuthResult on the UI thread, which shows a connection error only
 * when it is false.
 */
package com.ixvalio.account;

import android.os.AsyncTask;

class AuthTask extends AsyncTask<Void, Void, Boolean> {
    final UserManager user;

    public AuthTask(UserManager um) {
        user = um;
    }

    protected Boolean authenticate(Void... params) {
        // Query the API
        Boolean loginResult = false;
        String requestUrl = user.getRequestUrl();
        if (requestUrl != null && !requestUrl.isEmpty()) {
            AuthResponse resp = user.parseResponse(requestUrl);
            // an unparseable reply is reported as a connection error
            if (resp != null) {
                // A server-reported error still sets true, so only a null, empty or unparseable
                // reply leads to the connection-error message.
                if (resp.error != null) {
                    loginResult = true;
                    user.showError(resp.error);

                } else {
                    loginResult = true;
                    user.handleResponse(resp);
                }
            }
        }
        return loginResult;
    }

    // runs on UI thread
    protected void onAuthResult(Boolean result) {
        // onPostExecute is overridden to call this method, so the base AsyncTask hook is invoked
        // from here.
        super.onPostExecute(result);
        if (! result) {
            user.showError("Server Connection Error");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return authenticate(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onAuthResult(result);
    }
}
