/*
 * Reports and changes network conditions, and on each refreshState makes the app react to them.
 * getNetworkType reduces the active network to 0 for none, 1 for Wi-Fi and 2 for any other type.
 * isNetworkAllowed allows Wi-Fi always, and other networks only when the Wi-Fi-only preference is
 * off. refreshState recomputes a static verdict shared by all instances, refreshes a weakly held
 * popup, and then either starts scheduled game and account work or resets queued downloads.
 */
package com.ixvalio.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ixvalio.account.AccountManager;
import com.ixvalio.dialogs.NetPopupFragment;
import com.ixvalio.games.GameManager;
import com.ixvalio.imagecache.ScheduleStore;

import java.lang.ref.WeakReference;

public class NetworkHelper
{
    private Context context;
    /**
     * Static and weak, so the registered popup is shared by every instance and can still be
     * garbage collected.
     */
    private static WeakReference listenerRef = new WeakReference(null);

    public NetworkHelper(Context context)
    {
        this.context = context;
    }

    public int getNetworkType()
    {
        ConnectivityManager conn = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected.
        boolean ok = info != null && info.isConnectedOrConnecting();
        // For example, a connected mobile network returns 2, and no active network returns 0.
        return ok? (info.getType() == ConnectivityManager.TYPE_WIFI? 1 : 2) : 0;
    }

    public void setListener(NetPopupFragment listener)
    {
        this.listenerRef = new WeakReference(listener);
    }

    public void setWifiEnabled(boolean enable)
    {
        // WifiManager is only called when the requested state differs from the current one.
        if (enable != isWifiEnabled())
        {
            WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(enable);
        }
    }

    public void setWifiRestricted(boolean value)
    {
        SharedPreferences prefs = this.context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("com.ixvalio.preferences.wifirestricted", value).apply();
        // Refreshing right after the write applies the new restriction to the cached verdict and
        // to queued downloads.
        refreshState();
    }

    public boolean isConnected()
    {
        int type = this.getNetworkType();
        return type == 1 || type == 2;
    }

    public boolean isNetworkAllowed()
    {
        int type = this.getNetworkType();
        // The && binds tighter than ||, so type 1 is always allowed and type 2 only when not
        // restricted. For example, mobile with the restriction on gives false.
        return type == 1 || type == 2 && !isWifiRestricted();
    }

    // 0 = not yet evaluated, 1 = allowed, -1 = not allowed
    private static int cachedState = 0;
    public boolean isOnlineCached()
    {
        // Only the first call evaluates the network; after that, only refreshState changes the
        // value, so it can lag behind the real network until the next refresh.
        if (cachedState == 0)
        {
            cachedState = isNetworkAllowed() ? 1 : -1;
        }
        return cachedState > 0;
    }

    public boolean isWifiEnabled()
    {
        WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    public boolean isWifiRestricted()
    {
        SharedPreferences prefs = this.context.getSharedPreferences("com.ixvalio", Context.MODE_PRIVATE);
        return prefs.getBoolean("com.ixvalio.preferences.wifirestricted", false);
    }

    public void refreshState()
    {
        cachedState = isNetworkAllowed() ? 1 : -1;

        // The popup may never have been set, or may already have been collected.
        if (listenerRef != null && listenerRef.get() != null)
        {
            ((NetPopupFragment) listenerRef.get()).refreshViews();
        }

        GameManager manager = new GameManager(context.getApplicationContext());
        // The game list is told to reload on every refresh, before deciding whether to download.
        manager.notifyGamesChanged();

        // The network is checked again here instead of reusing cachedState.
        if (isNetworkAllowed())
        {
            ScheduleStore store = new ScheduleStore(context);
            // A scheduled game list triggers refreshGames(false); otherwise games that are ready
            // are downloaded.
            if (store.isGameListScheduled())
            {
                manager.refreshGames(false);
            }
            else
            {
                manager.downloadReadyGames();
            }

            if (store.isUserInitScheduled())
            {
                AccountManager account = new AccountManager(context);
                account.syncAccount();
            }
        }
        else
        {
            // Without an allowed network, queued downloads are reset.
            manager.resetQueuedDownloads();
        }
    }
}
