/*
 * Runs the owner's fetch on a worker thread, then back on the UI thread. A non-null result, even
 * an empty one, goes to onSuccess; a null one goes to onError with a fixed message.
 */
package com.ixvalio.account;

import android.os.AsyncTask;

class BackgroundCallTask extends AsyncTask<Void, Void, String> {

    final BackgroundCall owner;
    public BackgroundCallTask(BackgroundCall owner) {
        this.owner = owner;
    }
    @Override
    protected String doInBackground(Void... params) {
        return owner.fetch();

    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result != null) {
            owner.onSuccess(result);
        } else {
            owner.onError("Server Connection Error");
        }
    }
}
