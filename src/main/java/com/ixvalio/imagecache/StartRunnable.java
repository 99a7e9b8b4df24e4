/*
 * Posted by ApkDownloadTask.onPreExecute to an Activity's UI thread, where it calls the task's
 * onStart hook.
 */
package com.ixvalio.imagecache;

class StartRunnable implements Runnable {

    final ApkDownloadTask owner;

    StartRunnable(ApkDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onStart();
    }
}
