package com.ixvalio.account;

import android.os.AsyncTask;

/*
 * Subclasses override fetch, onSuccess and onError; execute runs fetch
 * off the UI thread and reports the result back on it.
 */
public class BackgroundCall {
    public String fetch() {
        return null;
    }

    public void onSuccess(String content) {
        return;

    }

    public void onError(String error) {

    }


    /**
     * The thread pool executor lets calls run in parallel instead of queuing on the serial default
     * executor.
     */
    public void execute() {
        BackgroundCallTask task = new BackgroundCallTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
