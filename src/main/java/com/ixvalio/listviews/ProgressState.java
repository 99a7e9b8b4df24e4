package com.ixvalio.listviews;

/**
 * Progress bookkeeping: whether a transfer is active and its start and end times.
 */
class ProgressState
{
    boolean active = false;
    long startTime = 0L;
    long endTime = 0L;
}
