/*
 * Describes one downloadable APK (URL, hash, size) with a status code and a changed flag;
 * updateFrom copies another entry's values and sets changed only when the URL, hash or size
 * differ.
 */
package com.ixvalio.games;

public class ApkInfo {
    
    /**
     * Status codes written through the online store's setInstalled; READY marks a game queued for
     * download, as downloadGame and downloadReadyGames use it.
     */
    static final int STATUS_AVAILABLE = 0;
    static final int STATUS_READY = 1;
    static final int STATUS_DOWNLOADING = 2;
    static final int STATUS_INSTALLING = 3;
    static final int STATUS_INSTALLED = 4;
    
    public String name;
    public String apkUrl;
    public String apkHash;
    public long apkSize;
    public int status;
    public boolean changed;
    
    public ApkInfo() {
        status = STATUS_AVAILABLE;
        changed = false;
    }
    
    public void updateFrom(ApkInfo game) {
        // The name is copied without touching changed, so a rename alone is not an update.
        name = game.name;
        if (apkUrl.equals(game.apkUrl) == false) {
            changed = true;
            apkUrl = game.apkUrl;
        }
        if (apkHash.equals(game.apkHash)
            == false) {
            changed = true;
            apkHash = game.apkHash;
        }
        if (apkSize != game.apkSize) {
            changed = true;
            apkSize = game.apkSize;
        }
    }
    
}
