/*
 * Stores two scheduling flags as booleans in shared preferences. Each flag is read and written
 * through a pair of public methods, which share one private helper per direction.
 */
package com.ixvalio.imagecache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the same "com.ixvalio" preferences file that GameListChecker uses for
 * its timestamp.
 */
public class ScheduleStore {

    private Context context;

    public ScheduleStore(Context context) {
        this.context = context;
    }

    private void putFlag(String flag, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE);

        // apply writes to disk asynchronously, but a later getFlag in the same process already
        // sees the new value.
        prefs.edit().putBoolean(flag, value).apply();
    }

    private boolean getFlag(String flag) {
        SharedPreferences prefs = context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE);

        // A flag that was never written reads as false.
        boolean value = prefs.getBoolean(flag, false);

        return value;
    }

    public void setGameListScheduled(boolean scheduled) {
        putFlag("com.ixvalio.preferences.gamelistscheduled", scheduled);
    }

    public boolean isGameListScheduled() {
        return getFlag("com.ixvalio.preferences.gamelistscheduled");
    }

    public void setUserInitScheduled(boolean scheduled) {
        putFlag("com.ixvalio.preferences.userinitscheduled", scheduled);
    }

    public boolean isUserInitScheduled() {
        return getFlag("com.ixvalio.preferences.userinitscheduled");
    }

}
