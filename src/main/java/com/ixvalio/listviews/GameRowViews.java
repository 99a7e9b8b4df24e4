package com.ixvalio.listviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * View holder for one explore row, plus the layout numbers and per-row flags the listeners read
 * and write.
 */
class GameRowViews
{
    LinearLayout container;
    ImageView iconView;
    TextView titleText;
    TextView subtitleText;

    ViewGroup detailPanel;
    ViewGroup expandPanel;

    TextView versionText;
    TextView sizeText;
    TextView detailText;

    ImageView artView;
    ImageView flagView;
    ProgressBar loadingBar;
    ProgressBar downloadBar;

    ViewGroup maturityPanel;
    ViewGroup actionPanel;
    ViewGroup footerPanel;
    View overlayView;

    int columnCount;
    int cellHeight;
    int cellWidth;
    int rowCount;
    int marginEnd;
    int marginStart;
    int gapY;
    int gapX;
    int itemCount;

    int pendingCount;
    boolean selected;
    /**
     * Set by the restrict click and cleared by the long-press handlers;
     * GameActionCallback.canCancel returns it.
     */
    boolean restricted;
}
