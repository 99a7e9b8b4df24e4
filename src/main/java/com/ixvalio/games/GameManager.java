/*
 * Drives each game's life cycle over two stores: OnlineGamesDao, the catalog holding status,
 * progress and update flags, and OfflineGamesDao, the installed games. A refresh builds a
 * GameListCallback, which filters with filterCompatible and merges, then calls reconcileInstalled
 * and then downloadReadyGames or clearReadyGames. downloadGame starts a DownloadTask whose success
 * calls installGame, and GameStateReceiver reports system installs and removals through
 * onPackageAdded and onPackageRemoved. Each method opens its own store from context and rereads
 * entries, and listeners sit in a static map shared by every instance.
 */
package com.ixvalio.games;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ixvalio.account.AccountManager;
import com.ixvalio.database.dao.OfflineGamesDao;
import com.ixvalio.database.dao.OnlineGamesDao;
import com.ixvalio.dialogs.NetMissingPopupFragment;
import com.ixvalio.imagecache.ScheduleStore;
import com.ixvalio.network.NetworkHelper;
import com.ixvalio.utils.AppConfig;
import com.ixvalio.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameManager {
    protected Context context;
    /**
     * Created on the first registerListener and shared by all instances, so a manager built in a
     * broadcast receiver sees listeners registered elsewhere; keys are game ids, values
     * DownloadListener, and registering twice for an id replaces the first.
     */
    protected static HashMap listeners = null;
    
    public GameManager(Context context) {
        this.context = context;
    }
    
    /**
     * An absent or empty reference accepts any file. Otherwise the file's hex SHA-256 from
     * HashUtils is compared with String.equals, which is case-sensitive, and a missing file or a
     * read error counts as no match.
     */
    public static boolean verifyChecksum(File file, String referenceSha256) {
        boolean matchesReference;
        
        if ((referenceSha256 == null) || (referenceSha256.length() == 0)) {
            // No hash given
            matchesReference = true;
        }
        else {
            try {
                FileInputStream fileStream;
                String fileSha256;
                
                fileStream = new FileInputStream(file);
                
                fileSha256 = HashUtils.sha256Hex(fileStream);
                fileStream.close();
                
                matchesReference = fileSha256.equals(referenceSha256);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                matchesReference = false;
            } catch (IOException e) {
                e.printStackTrace();
                // If there was an error calculating the hash,
                // return false since it doesn't match.
                matchesReference = false;
            }
        }
        
        return matchesReference;
    }
    
    /**
     * Returns a new list and leaves the input as is; every element must be a GameEntry. A game
     * stays when its sdkVersion is at most the device's SDK_INT, it has a non-empty apkUrl and its
     * drmVersion is 2 or less: on SDK 28, a game needing 29 or carrying DRM 3 is dropped.
     */
    public List filterCompatible(List gameList) {
        ArrayList compatibleList;
        int sdkVersion;
        
        compatibleList = new ArrayList();
        
        sdkVersion = Build.VERSION.SDK_INT;
        
        for (Object object : gameList) {
            GameEntry game = (GameEntry) object;
            
            boolean compatible;
            
            compatible = true;
            
            // Filter on SDK version
            if (game.sdkVersion > sdkVersion) {
                compatible = false;
            }
            
            // Filter on availability of an APK
            if ((game.apkUrl == null) || (game.apkUrl.isEmpty())) {
                compatible = false;
            }
            
            // Filter on DRM engine supported.
            // Games with a DRM version above 2 are discarded
            if ((game.drmVersion != 0) && (game.drmVersion > 2)) {
                compatible = false;
            }
            
            // Keep only compatible games
            if (compatible) {
                compatibleList.add(game);
            }
        }
        
        return compatibleList;
    }
    
    public void notifyGamesChanged() {
        OnlineGamesDao onlineDatabase = new OnlineGamesDao(context);
        onlineDatabase.notifyChanged();
    }
    
    /**
     * Does nothing for an installed game with no pending update. With network not allowed, or no
     * active account, nothing is downloaded: a registered listener sees an AVAILABLE game queued
     * as READY and gets onComplete or a one-time warning, while without a listener the store is
     * left unchanged.
     */
    public void downloadGame(String gameId) {
        OnlineGamesDao onlineDatabase;
        GameEntry game;
        DownloadListener listener;
        onlineDatabase = new OnlineGamesDao(context);
        game = onlineDatabase.getGame(gameId);
        
        if ((game.status == ApkInfo.STATUS_INSTALLED) && (!game.changed)) {
            // No op, the game is already installed
            
        } else {
            NetworkHelper network = new NetworkHelper(context);
            if (!network.isNetworkAllowed()) {
                listener = getListener(gameId);
                if (listener != null) {
                    // Only AVAILABLE moves to READY; a game already queued or downloading keeps
                    // its status.
                    if (game.status == ApkInfo.STATUS_AVAILABLE) {
                        onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_READY);
                    }
                    listener.onComplete();
                }
            }
            else {
                AccountManager acm = new AccountManager(context);
                if (!acm.isActive()) {
                    listener = getListener(gameId);
                    if (listener != null) {
                        if (game.status == ApkInfo.STATUS_AVAILABLE) {
                            onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_READY);
                        }
                        // AppConfig.debugMode serves as a shown-once guard: the first game in a
                        // downloadReadyGames pass raises warning 1, and later ones stay silent
                        // until that method sets it back to false.
                        if (!AppConfig.debugMode) {
                            AppConfig.debugMode = true;
                            listener.onWarning(1);
                        }
                    }
                } else {
                    DownloadTask downloader = new DownloadTask(this, context, gameId, onlineDatabase, game);
                    // The thread pool executor lets several game downloads run at once, each with
                    // its own task and the entry read above.
                    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApkInfo[]{game});
                }
            }
        }
    }
    
    public void registerListener(String gameId, DownloadListener listener) {
        if (listeners == null) {
            listeners = new HashMap();
        }
        
        listeners.put(gameId, listener);
    }
    
    /**
     * The scheduled flag is set before the network check and cleared only by GameListCallback when
     * a list arrives, so with network disallowed it stays set. The callback is built here and not
     * kept.
     */
    public void refreshGames(boolean wipe) {
        ScheduleStore scheduleStorage;
        scheduleStorage = new ScheduleStore(context);
        scheduleStorage.setGameListScheduled(true);
        
        NetworkHelper network = new NetworkHelper(context);
        if (network.isNetworkAllowed()) {
            new OnlineGamesDao(context).notifyChanged();
            new GameListCallback(this, context, "v3/games", wipe);
        }
    }
    
    /**
     * Null when the map was never created or holds no entry for the id.
     */
    protected DownloadListener getListener(String gameId) {
        DownloadListener listener;
        
        if ((listeners != null) && listeners.containsKey(gameId)) {
            listener = (DownloadListener) listeners.get(gameId);
        } else {
            listener = null;
        }
        
        return listener;
    }
    
    /**
     * Puts games left in the downloading state back into the queued state.
     */
    public void resetQueuedDownloads() {
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        
        // Only DOWNLOADING entries change; READY, AVAILABLE and installed ones are untouched, and
        // the next downloadReadyGames pass picks up the reset ones.
        for (Object gameIdObject : onlineDatabase.getGameIds()) {
            String gameId = (String) gameIdObject;
            GameEntry game = onlineDatabase.getGame(gameId);
            if (game.status == ApkInfo.STATUS_DOWNLOADING) {
                // Reset download flag
                onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_READY);
            }
        }
        
    }
    
    /**
     * Shows the missing-network popup only when network is disallowed and the catalog holds no
     * games, and returns whether it did.
     */
    public boolean showOfflinePopup() {
        boolean popupDisplayed;
        if (!new NetworkHelper(context).isNetworkAllowed() && isDatabaseEmpty()) {
            NetMissingPopupFragment popup;
            popup = new NetMissingPopupFragment(context);
            popup.showPopup();
            popupDisplayed = true;
        } else {
            popupDisplayed = false;
        }
        return popupDisplayed;
    }
    
    /**
     * Only the stored status changes, and only from READY or DOWNLOADING; no running DownloadTask
     * is touched here.
     */
    public void cancelDownload(String gameId) {
        OnlineGamesDao onlineDatabase;
        GameEntry game;
        onlineDatabase = new OnlineGamesDao(context);
        game = onlineDatabase.getGame(gameId);
        
        if ((game.status == ApkInfo.STATUS_READY) ||      // Queued to start
            (game.status == ApkInfo.STATUS_DOWNLOADING)   // In progress
                ) {
            // Reset button state
            onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_AVAILABLE);
        }
    }
    
    protected boolean isDatabaseEmpty() {
        OnlineGamesDao onlineDatabase = new OnlineGamesDao(context);
        return onlineDatabase.getGameIds().isEmpty();
    }
    
    /**
     * Returns the result codes DownloadTask uses: 1 installer started, 3 hash mismatch with the
     * file deleted, 4 any exception, 5 file not found. Status becomes INSTALLING before the
     * checks, and this method does not set it back on failure.
     */
    public int installGame(String gameId) {
        int ret = 3;
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        GameEntry game = onlineDatabase.getGame(gameId);
        try {
            onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_INSTALLING);
            // The local file is the last path segment of apkUrl inside the app's files directory,
            // so a/b/game.apk becomes game.apk; deleteApk derives the same name.
            String fileName = (new File(game.apkUrl)).getName();
            File apkFile = new File(context.getFilesDir(), fileName);
            if (!apkFile.exists()) {
                ret = 5;
            } else if (!verifyChecksum(apkFile, game.apkHash)) {
                // Hash verification failed, delete file
                deleteApk(gameId);
            } else {
                // The system package installer is asked to open the verified file; the game is
                // marked INSTALLED later by onPackageAdded or reconcileInstalled, not here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ret = 1;
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Whitestore", "Download: Service unreachable");
            ret = 4;
        }
        return ret;
    }
    
    /**
     * Updates the states of installed games
     */
    protected void reconcileInstalled() {
        // For each catalog id, a game in the offline store is marked INSTALLED with its update
        // flag recomputed. Otherwise the package manager decides whether it is installed, and a
        // game left DOWNLOADING goes back to READY.
        OnlineGamesDao onlineDatabase;
        OfflineGamesDao offlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        offlineDatabase = new OfflineGamesDao(context);
        
        for (Object gameIdObject : onlineDatabase.getGameIds()) {
            String gameId = (String) gameIdObject;
            GameEntry onlineGame = onlineDatabase.getGame(gameId);
            
            // For an installed game the update flag is the OR of the offline flag, any version
            // difference and the catalog flag: installed gameVersion 3 against catalog 4 gives
            // true.
            if (offlineDatabase.exists(gameId)) {
                // This game is installed
                GameEntry installedGame = offlineDatabase.getGame(gameId);
                
                // Compare game versions
                installedGame.markChangedFrom(onlineGame);
                // Keep the "changed" state flag in the database
                installedGame.changed |= onlineGame.changed;
                // Copied onto the catalog entry so the offline overwrite below stores it; that
                // overwrite also stores the new versions, so from then on only changed carries the
                // update until onPackageAdded clears it.
                onlineGame.changed = installedGame.changed;
                
                // Update DB for installed games
                onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_INSTALLED);
                offlineDatabase.update(onlineGame);
                onlineDatabase.setUpdateAvailable(gameId, onlineGame.changed);
                
            } else {
                // Check if this game is installed
                try {
                    // The game id is used as the Android package name; NameNotFoundException means
                    // the package is absent.
                    context.getPackageManager().getPackageInfo(gameId, PackageManager.GET_ACTIVITIES);
                    
                    // Game is indeed installed, create offline entry
                    offlineDatabase.save(onlineGame);
                    onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_INSTALLED);
                    // Updating the local copy keeps the DOWNLOADING check below from resetting a
                    // game just found installed.
                    onlineGame.status = ApkInfo.STATUS_INSTALLED;
                    onlineDatabase.setUpdateAvailable(gameId, false);
                    
                } catch (PackageManager.NameNotFoundException e) {
                    // Game not installed
                    if (onlineGame.status == ApkInfo.STATUS_INSTALLED) {
                        // Reset download button
                        onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_AVAILABLE);
                    }
                }
                
                if (onlineGame.status == ApkInfo.STATUS_DOWNLOADING) {
                    // Reset download button state
                    onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_READY);
                }
            }
        }
        
    }
    
    public void resetStatus(String gameId) {
        OnlineGamesDao onlineDatabase = new OnlineGamesDao(context);
        onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_AVAILABLE);
    }
    
    /**
     * Reads every catalog entry and returns those in READY, in the store's id order.
     */
    public List getReadyGames() {
        OnlineGamesDao onlineDatabase = new OnlineGamesDao(context);
        ArrayList list = new ArrayList();
        GameEntry game;
        
        for (Object gameIdObject : onlineDatabase.getGameIds()) {
            String gameId = (String) gameIdObject;
            game = onlineDatabase.getGame(gameId);
            if (game.status == ApkInfo.STATUS_READY) {
                list.add(game);
            }
        }
        
        return list;
    }
    
    /**
     * Ids with no catalog entry are ignored; otherwise the offline copy is saved with changed
     * false, so the next reconcile starts without a pending update.
     */
    public void onPackageAdded(String gameId) {
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        
        GameEntry game = onlineDatabase.getGame(gameId);
        
        if (game != null) {
            // Mark as installed without a pending update
            game.status = ApkInfo.STATUS_INSTALLED;
            onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_INSTALLED);
            game.changed = false;
            onlineDatabase.setUpdateAvailable(gameId, false);
            new OfflineGamesDao(context).save(game);
        }
    }
    
    /**
     * Each READY game goes through downloadGame's own checks; resetting debugMode afterwards lets
     * the next pass warn again.
     */
    public void downloadReadyGames() {
        for (Object entry : getReadyGames()) {
            GameEntry game = (GameEntry) entry;
            downloadGame(game.getGameId());
        }
        
        AppConfig.debugMode = false;
    }
    
    /**
     * Deletes the local APK named from the last segment of apkUrl; a missing entry or file is
     * ignored and errors are only printed.
     */
    public void deleteApk(String gameId) {
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        GameEntry game = onlineDatabase.getGame(gameId);
        if (game != null) {
            try {
                String fileName = (new File(game.apkUrl)).getName();
                File apkFile = new File(context.getFilesDir(), fileName);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Unqueues READY games only; a download in progress keeps DOWNLOADING.
     */
    public void clearReadyGames() {
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        for (Object gameIdObject : onlineDatabase.getGameIds()) {
            String gameId = (String) gameIdObject;
            GameEntry game = onlineDatabase.getGame(gameId);
            if (game.status == ApkInfo.STATUS_READY) {
                onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_AVAILABLE);
            }
        }
        
    }
    
    /**
     * Opens the system uninstall screen for the package named by the id; a null id is ignored, and
     * store cleanup waits for onPackageRemoved.
     */
    public void uninstallGame(String gameId) {
        if (gameId != null) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", gameId, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    
    /**
     * Drops the offline entry and resets the catalog entry to AVAILABLE with no update pending.
     */
    public void onPackageRemoved(String gameId) {
        OfflineGamesDao offlineDatabase;
        offlineDatabase = new OfflineGamesDao(context);
        offlineDatabase.delete(gameId);
        
        OnlineGamesDao onlineDatabase;
        onlineDatabase = new OnlineGamesDao(context);
        onlineDatabase.setInstalled(gameId, ApkInfo.STATUS_AVAILABLE);
        onlineDatabase.setUpdateAvailable(gameId, false);
    }
    
    /**
     * Without an active account, warning 2 goes to the listener and false is returned. Otherwise
     * the intent action follows drmVersion: 0 uses ACTION_MAIN, 1 and 2 use the launcher action,
     * and anything else launches nothing.
     */
    public boolean launchGame(String gameId) {
        
        Intent intent = null;
        boolean started;
        AccountManager accountManager = new AccountManager(context);
        if (!accountManager.hasActiveAccount()) {
            DownloadListener listener = getListener(gameId);
            if (listener != null) {
                listener.onWarning(2);
            }
            started = false;
        } else {
            OfflineGamesDao offlineDatabase;
            offlineDatabase = new OfflineGamesDao(context);
            GameEntry game = offlineDatabase.getGame(gameId);
            switch (game.drmVersion) {
                case 0 :
                    //Non DRM
                    intent = new Intent(Intent.ACTION_MAIN, null);
                    break;
                case 1 :
                    intent = new Intent("com.ixvalio.gamelauncher", null);
                    break;
                case 2 :
                    intent = new Intent("com.ixvalio.gamelauncher", null);
                    break;
                default :
                    // DRM not supported, do not launch game
                    break;
            }
            
            if (intent != null) {
                intent.setPackage(gameId);
                PackageManager manager = context.getPackageManager();
                List apps = manager.queryIntentActivities(intent, 0);
                
                int sz = apps.size();
                // Each resolved activity overwrites the component and logs a launch event, so the
                // last match is started; with no match the intent keeps only its action and
                // package, and a failing startActivity returns false.
                for (int i = 0; i < sz; i++) {
                    ResolveInfo info = (ResolveInfo) apps.get(i);
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    
                    //Add properties bundle to flurry game launch event
                    Map<String, String> flurryProperties = new HashMap<String, String>();
                    flurryProperties.put("Game", game.name);
                    flurryProperties.put("Version", game.gameVersion + "");
                    flurryProperties.put("AffiliateID", "0");
                    
                    FlurryAgent.logEvent("Game launched", flurryProperties);
                    
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    started = false;
                }
            } else {
                started = false;
            }
        }
        
        return started;
    }
}
