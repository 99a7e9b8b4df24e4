/*
 * Handles one catalog download: it clears the scheduled flag, keeps compatible games and stores
 * them, reconciles install state, then by wipe either starts or unqueues READY games.
 */
package com.ixvalio.games;

import android.content.Context;

import com.ixvalio.database.dao.OnlineGamesDao;
import com.ixvalio.imagecache.GameListFetcher;
import com.ixvalio.imagecache.ScheduleStore;

import java.util.List;

class GameListCallback
        extends GameListFetcher
{
    final boolean wipe;
    final GameManager manager;
    
    GameListCallback(GameManager manager, Context context, String url, boolean wipe) {
        super(context, url);
        this.manager = manager;
        this.wipe = wipe;
    }
    
    @Override
    public void onGameListLoaded(List gameList) {
        new ScheduleStore(manager.context).setGameListScheduled(false);
        
        // A null list leaves the store as it was, but reconciliation and the READY handling below
        // still run.
        if (gameList != null) {
            // The results are worth saving
            gameList = manager.filterCompatible(gameList);
            if (gameList.size() > 0) {
                // and contain at least one executable game
                new OnlineGamesDao(manager.context).mergeAll(gameList);
            } else {
                // If filtering leaves nothing, the store is emptied instead of merged.
                new OnlineGamesDao(manager.context).clear();
            }
        }
        
        manager.reconcileInstalled();
        
        if (wipe == false) {
            manager.downloadReadyGames();
        } else {
            manager.clearReadyGames();
        }
        
    }
}
