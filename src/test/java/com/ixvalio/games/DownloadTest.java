/*
 * Drives GameManager downloads of one catalogue game and the package broadcast receiver under
 * Robolectric, checking results, progress, the saved APK and the database status afterwards. setUp
 * starts the test host and refreshes the catalogue before any download, because the download reads
 * the game's size and hash from the online games table. download registers a listener that appends
 * to the shared progress and results lists, then waits until a result arrives. The status numbers
 * checked are the values the code under test writes, and the test only compares them.
 */
package com.ixvalio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ixvalio.TestHost;
import com.ixvalio.database.GameDatabaseHelper;
import com.ixvalio.database.dao.OfflineGamesDao;
import com.ixvalio.database.dao.OnlineGamesDao;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static final String BRAVO = "com.example.games.bravo";
    private Application app;
    private Activity activity;
    /**
     * The listener fills both lists across the two downloads of a test. Progress is never cleared.
     * Results must be cleared between runs, because download waits only for a non-empty list.
     */
    private final List<Long> progress = new ArrayList<>();
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        TestHost.refreshCatalogue(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void download() throws Exception {
        GameManager manager = new GameManager(activity);
        manager.registerListener(BRAVO, new DownloadListener() {
            @Override
            public void onProgress(long received, long total) {
                progress.add(received);
            }

            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
        manager.downloadGame(BRAVO);
        // The wait watches results, not progress, so results must be empty before the call;
        // otherwise the wait ends at once on an earlier result.
        TestHost.waitFor("the download", () -> !results.isEmpty());
    }

    @Test
    public void activeDownloadReportsProgressAndAWrongChecksumEndsInResult3() throws Exception {
        // Account state 1 is stored before downloading, as every test in the document does when a
        // download should go through.
        TestHost.storeAccountState(app, 1);
        long size = new OnlineGamesDao(app).getGame(BRAVO).apkSize;
        List<URI> seen = TestHost.recordConnections();
        download();
        // seen.toString() is the failure message, so a miss lists every URI opened.
        assertTrue(seen.toString(), seen.contains(URI.create("https://api.store.example/apks/bravo.apk")));
        assertEquals(Integer.valueOf(1), results.get(0));
        // More than two callbacks show the download reported as it went. The last received value
        // must equal the catalogue's apkSize, so progress counts cumulative bytes, which also
        // match the file length on disk.
        assertTrue(progress.size() > 2);
        assertEquals(Long.valueOf(size), progress.get(progress.size() - 1));
        assertEquals(size, new File(app.getFilesDir(), "bravo.apk").length());

        // Overwriting the stored hash makes the second, otherwise identical download fail its
        // checksum. The expected outcome is result 3, the corruption toast, status back to 0 and
        // the APK deleted.
        new GameDatabaseHelper(app).getWritableDatabase()
                .execSQL("UPDATE online_games SET apkHash = '00' WHERE g_id = ?", new Object[] {BRAVO});
        // Without this, the wait in download would return on the first run's result 1.
        results.clear();
        download();
        assertEquals(Integer.valueOf(3), results.get(0));
        assertEquals("Download error: the file is corrupted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new OnlineGamesDao(app).getGame(BRAVO).status);
        assertFalse(new File(app.getFilesDir(), "bravo.apk").exists());
    }

    @Test
    public void packageBroadcastsMoveTheGameIntoAndOutOfThePlayList() throws Exception {
        File apk = new File(app.getFilesDir(), "bravo.apk");
        // An empty file at the download location lets the test check that the added broadcast
        // deletes the downloaded APK.
        apk.createNewFile();
        Uri offline = Uri.parse("content://com.ixvalio.database.providers.ninplay.OfflineGameProvider/");

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + BRAVO));
        // Checks that the manifest routes package-added broadcasts to GameStateReceiver, then
        // calls onReceive directly instead of sending the broadcast.
        assertEquals(GameStateReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name);
        new GameStateReceiver().onReceive(app, added);
        assertTrue(new OfflineGamesDao(app).exists(BRAVO));
        // The game is read back through the offline content provider; index 1 is name in this
        // projection.
        Cursor c = app.getContentResolver().query(offline, new String[] {"g_id", "name"}, null, null, null);
        c.moveToFirst();
        assertEquals("Bravo Quest", c.getString(1));
        c.close();
        assertFalse(apk.exists());
        // After the added broadcast the online row's status is 4; the removed broadcast below
        // resets it to 0 and drops the offline row.
        assertEquals(4, new OnlineGamesDao(app).getGame(BRAVO).status);

        new GameStateReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + BRAVO)));
        assertFalse(new OfflineGamesDao(app).exists(BRAVO));
        assertEquals(0, new OnlineGamesDao(app).getGame(BRAVO).status);
        // Its id hash, the row's key, is negative
        assertTrue(new OfflineGamesDao(app).save(new OnlineGamesDao(app).getGame(BRAVO)));
    }
}
