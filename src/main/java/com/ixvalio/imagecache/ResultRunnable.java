/*
 * Holds a download task and a status, and when run passes that status to the task's onResult.
 */
package com.ixvalio.imagecache;

class ResultRunnable implements Runnable {

    final ApkDownloadTask owner;

    final int status;

    ResultRunnable(ApkDownloadTask owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        owner.onResult(status);
    }
}
