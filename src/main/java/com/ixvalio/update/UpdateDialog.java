/*
 * Connects the update popup to AppUpdater: when the user asks to update, the download of the
 * version being shown starts.
 */
package com.ixvalio.update;

import android.content.Context;

import com.ixvalio.dialogs.UpdatePopupFragment;

public class UpdateDialog extends UpdatePopupFragment {
  final AppUpdater updater;
  final AppVersion version;

  UpdateDialog(AppUpdater updater, Context context, AppVersion version) {
    super(context);
    this.updater = updater;
    this.version = version;
  }

  @Override
  public void onUpdateRequested() {
    updater.startDownload(version);
  }
}
