package com.ixvalio.listviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder for one explore row, plus the cursor's column indexes and the per-row flags the
 * listeners read and write.
 */
class GameRowViews
{
    LinearLayout expandedView;
    ImageView teaserView;
    TextView nameText;
    TextView descriptionText;

    ViewGroup enqueuedPanel;
    ViewGroup downloadPanel;

    TextView progressText;
    TextView sizeText;
    TextView downloadText;

    ImageView maturityView;
    ImageView upgradeIcon;
    ProgressBar teaserLoader;
    ProgressBar progressBar;

    ViewGroup progressPanel;
    ViewGroup playPanel;
    ViewGroup installPanel;
    View separatorView;

    int installedColumn;
    int nameColumn;
    int gameIdColumn;
    int updateAvailColumn;
    int descriptionColumn;
    int teaserColumn;
    int maturityColumn;
    int sizeColumn;
    int progressColumn;

    int position;
    boolean updateAvailable;
    /**
     * Set by the download click and cleared by the long-press cancel handlers;
     * GameActionCallback.isDownloadWanted returns it.
     */
    boolean downloadWanted;
}
