/*
 * Carries one progress value and its total from ApkDownloadTask.postProgress to the UI thread,
 * where it calls the task's onProgress with them.
 */
package com.ixvalio.imagecache;

class ProgressRunnable implements Runnable {

    final ApkDownloadTask owner;

    final long progress, total;

    ProgressRunnable(ApkDownloadTask owner, long progress, long total) {
        this.owner = owner;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        owner.onProgress(progress, total);
    }
}
