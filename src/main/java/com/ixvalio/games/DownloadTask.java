/*
 * Downloads one game's APK on top of ApkDownloadTask and turns each stage into store updates and
 * listener calls. onStart marks the game DOWNLOADING, and onProgress forwards byte counts.
 * onResult maps the result code to a toast and a new status, handing success to
 * GameManager.installGame and deleting the file otherwise. The listener is looked up through the
 * manager on every callback, so one registered after the task starts is still reached, and
 * isActive defers to it.
 */
package com.ixvalio.games;

import android.content.Context;
import android.util.Log;

import com.ixvalio.database.dao.OnlineGamesDao;
import com.ixvalio.imagecache.ApkDownloadTask;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.AppConfig;

class DownloadTask
        extends ApkDownloadTask
{
    final String gameId;
    final GameEntry game;
    final OnlineGamesDao database;
    final GameManager manager;
    
    DownloadTask(GameManager manager, Context context, String gameId, OnlineGamesDao onlineDatabase, GameEntry game) {
        super(context);
        this.manager = manager;
        this.gameId = gameId;
        this.database = onlineDatabase;
        this.game = game;
    }
    
    @Override
    public void onStart() {
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(manager.context);
        
        // Begin download. Update state.
        onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_DOWNLOADING);
        DownloadListener listener = manager.getListener(gameId);
        if (listener != null) {
            listener.onStart();
        }
        
    }
    
    @Override
    public void onResult(int result) {
        database.setProgress(gameId, 0L);
        // Starts from the status the entry had when the task was built; an unlisted code such as 9
        // only reaches the default branch, so that old status is written back and the APK deleted.
        int newGameStatus = game.status;
        
        switch (result) {
            case 1:
                Log.i("Whitestore", "Download: Success");
                // Success leaves the status to installGame, which sets INSTALLING itself.
                manager.installGame(gameId);
                break;
            case 2:
                Log.i("Whitestore", "Download: Connection interrupted");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.connection_interrupted));
                // Interrupted and unreachable downloads go back to READY, so the next
                // downloadReadyGames pass retries them; the other failures below return to
                // AVAILABLE and need a new request.
                newGameStatus = ApkInfo.STATUS_READY;
                break;
            case 3:
                Log.i("Whitestore", "Download: Corrupted file");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.download_error));
                newGameStatus = ApkInfo.STATUS_AVAILABLE;
                break;
            case 4:
                Log.i("Whitestore", "Download: Service Unreachable");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.cant_connect_server));
                newGameStatus = ApkInfo.STATUS_READY;
                break;
            case 5:
                Log.i("Whitestore", "Download: Unavailable");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.cant_retrieve_data));
                newGameStatus = ApkInfo.STATUS_AVAILABLE;
                break;
            case 6:
                Log.i("Whitestore", "Download: Full device");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.no_space_left));
                newGameStatus = ApkInfo.STATUS_AVAILABLE;
                break;
            case 7:
                Log.i("Whitestore", "Download: User cancelled");
                AppConfig.showToast(manager.context, manager.context.getResources().getString(R.string.download_cancelled_user));
                newGameStatus = ApkInfo.STATUS_AVAILABLE;
                break;
            default:
                break;
        }
        
        // Every non-success code clears progress again, stores the chosen status and removes the
        // partial file.
        if (result != 1) {
            database.setProgress(gameId, 0L);
            database.setInstalled(gameId, newGameStatus);
            manager.deleteApk(gameId);
        }
        
        // The listener hears the result after the store is updated, so it reads the new status.
        DownloadListener listener = manager.getListener(gameId);
        if (listener != null) {
            listener.onResult(result);
        }
        
    }
    
    @Override
    public void onProgress(long download, long total) {
        DownloadListener listener = manager.getListener(gameId);
        if (listener != null) {
            listener.onProgress(download, total);
        }
        // Remember the last downloaded byte count
        game.downloadedBytes = download;
    }
    
    @Override
    public synchronized boolean isActive() {
        boolean active;
        DownloadListener listener = manager.getListener(gameId);
        if (listener != null) {
            active = listener.isDownloadWanted();
        } else {
            active = true;
        }
        return active;
    }
}
