/*
 * Callbacks with empty defaults that a caller subclasses and registers per game in GameManager;
 * isDownloadWanted, true by default, feeds DownloadTask.isActive.
 */
package com.ixvalio.games;

public class DownloadListener {
    public void onStart() {
    }
    
    public void onResult(int resultCode) {
    }
    
    public void onProgress(long bytesReceived, long bytesTotal) {
    }
    
    public boolean isDownloadWanted() {
        return true;
    }
    
    public void onComplete() {
    }
    
    public void onWarning(int warning) {
    }
}
