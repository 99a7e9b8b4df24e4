package com.ixvalio.update;

import android.content.Context;
import android.widget.Toast;

import com.ixvalio.imagecache.ApkDownloadTask;
import com.ixvalio.ninplay.R;

/**
 * Downloads the app update and maps its result codes to user feedback. Code 1 installs, code 6 reports a full disk, codes
 * 2 to 4 report a failed download, and any other code is ignored.
 */
class UpdateDownloadTask extends ApkDownloadTask {
  final AppUpdater updater;
  final AppVersion version;

  UpdateDownloadTask(AppUpdater updater, Context context, AppVersion version) {
    super(context);
    this.updater = updater;
    this.version = version;
  }

  @Override
  public void onResult(int result) {
    // Cases are out of numeric order; 5 and every code above 6 fall to default and show nothing.
    switch (result) {
    case 6:
      // Text and toast use the updater's context rather than the one passed to super.
      String message = updater.context.getResources().getString(R.string.download_failed_disk_full);
      Toast.makeText(updater.context, message, Toast.LENGTH_LONG).show();
      break;
    case 2:
    case 3:
    case 4:
      String dlMessage = updater.context.getResources().getString(R.string.clientupdate_download_failed);
      Toast.makeText(updater.context, dlMessage, Toast.LENGTH_LONG).show();
      break;
    case 1:
      // Only code 1 installs, and it installs the version given at construction.
      updater.installDownloaded(version);
      break;
    default:
      break;
    }
  }
}
