/*
 * Drives the self-update flow in stages that call back into this class. checkForUpdates starts a
 * background fetch that ends in handleLatestVersion, which shows an update dialog only when the
 * installed version code is lower than the newest number. Accepting the dialog calls
 * startDownload, and a successful download calls installDownloaded, which checks the file's hash
 * before handing it to the system package installer.
 */
package com.ixvalio.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixvalio.games.ApkInfo;
import com.ixvalio.games.GameManager;
import com.ixvalio.network.NetworkHelper;

import java.io.File;

public class AppUpdater {
  Context context;

  public AppUpdater(Context context) {
    this.context = context;
  }

  public void checkForUpdates() {
    boolean allowed = new NetworkHelper(context).isNetworkAllowed();
    // When network use is not allowed, no request is made and nothing further happens.
    if (!allowed) return;
    AppVersionListChecker checker = new AppVersionListChecker(this, context);
    checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  protected void handleLatestVersion(AppVersion version) {
    PackageInfo pInfo = null;
    try {
      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException ex) {
      // Ignore update if package name not found
      ex.printStackTrace();
      return;
    }
    int appVersion = pInfo.versionCode;
    // Equal or higher installed codes are skipped. For example, installed 5 against number 6 shows
    // the dialog, while 6 against 6 does not.
    if (appVersion >= version.number)
      return;
    showUpdateDialog(version);
  }

  protected void showUpdateDialog(AppVersion version) {
    UpdateDialog dialog = new UpdateDialog(this, context, version);
    dialog.setReleaseNotes(version.releaseNotes).showPopup();
  }
  
  protected void startDownload(AppVersion version) {
    UpdateDownloadTask downloader = new UpdateDownloadTask(this, context, version);
    downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ApkInfo[] { version });
  }
  
  protected void installDownloaded(AppVersion version) {
    try {
      // Check that file exists
      String fileName = new File(version.apkUrl).getName();
      File fileToInstall = new File(context.getFilesDir(), fileName);
      if (!fileToInstall.exists())
        return;
      // Verify checksum
      boolean validChecksum = GameManager.verifyChecksum(fileToInstall, version.apkHash);
      if (!validChecksum) {
        if (fileToInstall.exists())
          fileToInstall.delete();
        return;
      }
      // Launch the package installer
      Intent askPermissionsIntent = new Intent(Intent.ACTION_VIEW);
      askPermissionsIntent.setDataAndType(
          Uri.fromFile(fileToInstall), "application/vnd.android.package-archive");
      askPermissionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(askPermissionsIntent);
      // Quit the app
      System.exit(0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
