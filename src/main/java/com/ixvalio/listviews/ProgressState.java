package com.ixvalio.listviews;

/**
 * Per-game row state: whether the row is expanded, and the download progress and size in bytes.
 */
class ProgressState
{
    boolean expanded = false;
    long progress = 0L;
    long size = 0L;
}
