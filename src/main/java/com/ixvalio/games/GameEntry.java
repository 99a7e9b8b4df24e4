/*
 * Adds catalog metadata to ApkInfo and keeps the id's hashCode beside it, which stays -1 until
 * setGameId runs. updateFrom and markChangedFrom both flag changed on an SDK, game or DRM version
 * difference; description, maturity, teaser and position never count as a change.
 */
package com.ixvalio.games;

public class GameEntry
        extends ApkInfo {
    
    public int sdkVersion, maturity, gameVersion, drmVersion;
    public long downloadedBytes;
    public int position;
    private int gameIdHash;
    private String gameId;
    public String description, teaserUrl;
    
    public GameEntry() {
        super();
        gameIdHash = -1;
        maturity = 0;
        sdkVersion = 0;
        downloadedBytes = 0L;
        position = 0;
    }
    
    /**
     * @return The Game Id
     */
    public final String getGameId() {
        return gameId;
    }
    
    public void updateFrom(GameEntry game) {
        // Set first so the cached hash follows the new id; it calls hashCode, so the source entry
        // needs a non-null id.
        setGameId(game.gameId);
        super.updateFrom(game);
        description = game.description;
        maturity = game.maturity;
        teaserUrl = game.teaserUrl;
        if (sdkVersion != game.sdkVersion) {
            changed = true;
            sdkVersion = game.sdkVersion;
        }
        if (gameVersion != game.gameVersion) {
            changed = true;
            gameVersion = game.gameVersion;
        }
        if (drmVersion != game.drmVersion) {
            changed = true;
            drmVersion = game.drmVersion;
        }
        if (position != game.position) {
            position = game.position;
        }
        
    }
    
    public void setGameId(String gameId) {
        this.gameId = gameId;
        gameIdHash = gameId.hashCode();
    }
    
    public final int getIdHash() {
        return gameIdHash;
    }
    
    /**
     * Only ORs in version differences, without copying values or clearing the flag: changed false
     * with gameVersion 3 against 4 gives true.
     */
    public void markChangedFrom(GameEntry game) {
        boolean updated;
        
        updated = changed | (sdkVersion != game.sdkVersion);
        updated |= gameVersion != game.gameVersion;
        updated |= drmVersion != game.drmVersion;
        changed = updated;
    }
    
}
