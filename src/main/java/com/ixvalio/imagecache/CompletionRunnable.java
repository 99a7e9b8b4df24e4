package com.ixvalio.imagecache;

class CompletionRunnable implements Runnable {

    final ApkDownloadTask owner;

    CompletionRunnable(ApkDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onStart();
    }
}
