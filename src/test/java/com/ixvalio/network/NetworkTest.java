/*
 * Covers NetworkStateReceiver and NetworkHelper. On a connectivity change, the receiver runs a
 * scheduled catalogue refresh when online and changes download status when offline. The helper
 * decides whether the active network may be used while the Wi-Fi restriction is on. The value read
 * by isOnlineCached follows each receiver call and each restriction change.
 */
package com.ixvalio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvalio.TestHost;
import com.ixvalio.database.dao.OnlineGamesDao;
import com.ixvalio.imagecache.ScheduleStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    @Test
    public void connectivityChangeRunsTheScheduledRefreshOnlineAndRequeuesDownloadsOffline() throws Exception {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(NetworkStateReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(change, 0).get(0).activityInfo.name);
        // The catalogue refresh is marked as scheduled, so the receiver's online branch has work
        // to run.
        new ScheduleStore(app).setGameListScheduled(true);
        new NetworkStateReceiver().onReceive(app, change);
        OnlineGamesDao dao = new OnlineGamesDao(app);
        // The wait ends when both catalogue games are stored.
        TestHost.waitFor("the catalogue", () -> dao.getGameIds().size() == 2);
        assertTrue(new NetworkHelper(app).isOnlineCached());

        // ALPHA's status is set to 2; after going offline and the receiver runs, it is expected to
        // be 1.
        dao.setInstalled("com.example.games.alpha", 2);
        TestHost.setNetwork(app, false);
        new NetworkStateReceiver().onReceive(app, change);
        assertEquals(1, dao.getGame("com.example.games.alpha").status);
        assertFalse(new NetworkHelper(app).isOnlineCached());
    }

    @Test
    public void wifiRestrictionAllowsOnlyWifi() {
        NetworkHelper helper = new NetworkHelper(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is allowed until the restriction is turned on. isConnected
        // stays true afterwards because it does not apply the restriction.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(helper.isNetworkAllowed());
        assertTrue(helper.isOnlineCached());
        helper.setWifiRestricted(true);
        assertFalse(helper.isNetworkAllowed());
        assertFalse(helper.isOnlineCached());
        assertTrue(helper.isConnected());
        // Under the restriction, setNetwork(true) yields an allowed network and setNetwork(false)
        // does not.
        TestHost.setNetwork(app, true);
        assertTrue(helper.isNetworkAllowed());
        TestHost.setNetwork(app, false);
        assertFalse(helper.isNetworkAllowed());
    }
}
