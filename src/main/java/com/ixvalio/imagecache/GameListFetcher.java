package com.ixvalio.imagecache;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/*
 * Controller for fetching a list of games from online
 */

public class GameListFetcher {
    protected void fetchGameList(Context context, String listName)
    {
        GameListChecker checker = new GameListChecker(this, context);
        // The thread pool executor lets this fetch run alongside other AsyncTasks instead of
        // queueing behind them on the serial executor.
        checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {listName});
    }

    public GameListFetcher(Context context, String listName)
    {
        // A null list name skips the network and reports null at once, before the subclass
        // constructor body has run.
        if (listName != null) {
            fetchGameList(context, listName);
        } else
            onGameListLoaded(null);
    }


    /**
     * Override this function to be notified about the list.
     *
     * @param _games	the List of GameEntry
     */
    public void onGameListLoaded(List _games) {

    }
}
