package com.ixvalio.imagecache;

class ProgressIntRunnable implements Runnable {

    final ApkDownloadTask owner;

    final int intValue;

    ProgressIntRunnable(ApkDownloadTask owner, int intValue) {
        this.owner = owner;
        this.intValue = intValue;
    }

    @Override
    public void run() {
        owner.onResult(intValue);
    }
}
