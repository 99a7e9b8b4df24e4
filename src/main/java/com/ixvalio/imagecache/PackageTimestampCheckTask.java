/*
 * Checks on a background thread whether an installed package's APK file is newer than its cached
 * icon file. If it is, the owning GameIconCache reloads the icon through fetchRemote on the main
 * thread.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvalio.utils.HashUtils;

import java.io.File;

class PackageTimestampCheckTask extends AsyncTask<String, Integer, Boolean> {

    final GameIconCache owner;

    private Context context;

    private String packageName;
    private String iconSource;

    public PackageTimestampCheckTask(GameIconCache owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }


    protected Boolean checkCacheStale(String... params) {
        try{
            packageName = params[0];
            iconSource = params[1];
            PackageManager packageManager = context.getPackageManager();
            String apkPath = packageManager.getApplicationInfo(packageName,0).sourceDir;
            File apkFile = new File(apkPath);
            // The modification time of the installed APK at sourceDir is compared with the cached
            // icon's time.
            long lastModified = apkFile.lastModified();
            File cacheDir = owner.getDiskCacheDir(context);
            String cacheFile = HashUtils.buildPath(packageName, iconSource);
            File file = new File(cacheDir, cacheFile);
            long cacheLastModified = file.lastModified();
            // A missing cache file counts as fresh, unlike in ImageTimestampCheckTask; only an
            // existing file older than the APK is stale, so APK 9000 ms against icon 8000 ms gives
            // true.
            return (file.exists() && lastModified > cacheLastModified);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Whitestore", "IconExtractor: game package not found");
            e.printStackTrace();
            // A package that is not installed reports not stale, so no reload starts.
            return false;
        }
    }

    protected void handleCheckResult(Boolean staleCache) {
        super.onPostExecute(staleCache);
        if (staleCache) {
            this.owner.fetchRemote(context, packageName, iconSource);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return this.checkCacheStale(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.handleCheckResult(result);
    }
}
