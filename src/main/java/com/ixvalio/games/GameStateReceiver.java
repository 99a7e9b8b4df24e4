/*
 * Reacts to package added and removed broadcasts, taking the package name from the data URI's
 * scheme-specific part. An added game is marked installed and its downloaded APK deleted, and a
 * removed one is reset, each through a fresh GameManager.
 */
package com.ixvalio.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameStateReceiver
        extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String game;
        
        game = intent.getData().getSchemeSpecificPart();
        
        if (game != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                GameManager manager = new GameManager(context);
                manager.onPackageAdded(game);
                manager.deleteApk(game);
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                GameManager manager = new GameManager(context);
                manager.onPackageRemoved(game);
            }
        }
    }
    
}
