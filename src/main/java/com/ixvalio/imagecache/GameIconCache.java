/*
 * Works like ImageCache, but its remote source is the installed package's own icon rather than a
 * server. Refreshes run PackageIconLoadTask and staleness checks run PackageTimestampCheckTask,
 * both on AsyncTask's shared thread pool. Keys are packageName + iconSource as in the base class,
 * so requests share its waiter lists.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.RejectedExecutionException;

public class GameIconCache extends ImageCache{

    public GameIconCache(Context context, String cacheName, String packageName, String url) {
        super(context, cacheName, packageName, url);
    }

    @Override
    protected void fetchRemote(Context context, String packageName, String iconSource) {
        try {
            PackageIconLoadTask task = new PackageIconLoadTask(this, context);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, iconSource);
        } catch (RejectedExecutionException e) {
            Log.e("Whitestore", "FETCH FROM PACKAGE ERROR:  " + e.toString());
            // If the executor refuses the task, the waiters for the key receive null and the key
            // is cleared.
            notifyWaiters(packageName + iconSource, null);
        }
    }

    @Override
    protected void checkTimestamp(Context context, String packageName, String iconSource) {
        try {
            // isPending is read before addWaiter registers this instance, so only a caller that
            // finds the key absent starts a check; later callers only join the list.
            Boolean isLoading = this.isPending(packageName + iconSource);
            this.addWaiter(packageName + iconSource);
            if (!isLoading) {
                PackageTimestampCheckTask task = new PackageTimestampCheckTask(this, context);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, iconSource);
            }
        } catch (RejectedExecutionException e) {
            Log.e("Whitestore", "UPDATE TIMESTAMP ERROR: " + e.toString());
            // On rejection the key's waiter list is dropped without notifying anyone, unlike
            // fetchRemote.
            waitingRequests.remove(packageName + iconSource);
        }
    }
}
