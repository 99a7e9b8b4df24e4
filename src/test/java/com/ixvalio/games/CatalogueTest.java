/*
 * Tests the game catalogue. A server refresh fills the Explore list in position order, and a
 * second refresh with the same Last-Modified leaves the stored rows alone. Further tests cover the
 * provider's projection check, the compatibility filter, checksum verification, GameEntry's change
 * flags, the DAO merge and the locale choice for descriptions.
 */
package com.ixvalio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalio.TestHost;
import com.ixvalio.activities.MainViewActivity;
import com.ixvalio.database.GameDatabaseHelper;
import com.ixvalio.database.dao.OnlineGamesDao;
import com.ixvalio.ninplay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Content URI of the online games provider, queried directly through the content resolver.
     */
    static final Uri ONLINE = Uri.parse("content://com.ixvalio.database.providers.ninplay.OnlineGameProvider/");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    @Test
    public void refreshFillsExploreListInPositionOrderAndSkipsAnUnchangedList() throws Exception {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        View root = main.findViewById(R.id.explore_listview).getRootView();
        // The spinner shows once the list's loader has found the catalogue empty
        TestHost.waitFor("the spinner", () -> root.findViewById(R.id.explore_loader).getVisibility() == View.VISIBLE);

        TestHost.refreshCatalogue(app);
        ListView list = (ListView) main.findViewById(R.id.explore_listview);
        // The refresh stores two games and the list shows them by position, Bravo before Alpha,
        // while charlie is not stored at all.
        TestHost.waitFor("the rows", () -> list.getChildCount() == 2);
        assertEquals(View.GONE, root.findViewById(R.id.explore_loader).getVisibility());
        assertEquals("Bravo Quest", ((TextView) list.getChildAt(0).findViewById(R.id.game_item_name)).getText().toString());
        assertEquals("Alpha Racer", ((TextView) list.getChildAt(1).findViewById(R.id.game_item_name)).getText().toString());
        assertNull(new OnlineGamesDao(app).getGame("com.example.games.charlie"));

        // The same Last-Modified again: the stored rows are left as they are.
        new GameDatabaseHelper(app).getWritableDatabase()
                .execSQL("UPDATE online_games SET name = 'Kept' WHERE g_id = 'com.example.games.alpha'");
        TestHost.refreshCatalogue(app);
        // The hand-edited name survives the second refresh, which shows the stored rows were not
        // rewritten.
        assertEquals("Kept", new OnlineGamesDao(app).getGame("com.example.games.alpha").name);
    }

    @Test
    public void providerRejectsColumnsOutsideItsProjection() throws Exception {
        TestHost.refreshCatalogue(app);
        // Known columns, including positionInList for sorting, are accepted and both stored games
        // come back.
        Cursor c = app.getContentResolver().query(ONLINE, new String[] {"g_id", "positionInList"}, null, null, "positionInList ASC");
        assertEquals(2, c.getCount());
        c.close();
        try {
            // An unknown column throws IllegalArgumentException; if the query returns instead, the
            // next line fails the test.
            app.getContentResolver().query(ONLINE, new String[] {"g_id", "secret"}, null, null, null);
            throw new AssertionError("an unknown column was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static GameEntry game(String id, int sdk, int drm, String apk) {
        GameEntry g = new GameEntry();
        g.setGameId(id);
        g.sdkVersion = sdk;
        g.drmVersion = drm;
        g.apkUrl = apk;
        // A non-empty hash, so only the fields each test varies decide the outcome.
        g.apkHash = "h";
        return g;
    }

    @Test
    public void filterCompatibleDropsNewerSdkMissingApkAndUnknownDrm() {
        // Of the four games, one has sdk 99, one has an empty apk URL and one has drm 3, and only
        // the game with sdk 21 and drm 2 is kept.
        List<GameEntry> in = Arrays.asList(game("ok", 21, 2, "a.apk"), game("sdk", 99, 0, "a.apk"),
                game("noapk", 14, 0, ""), game("drm", 14, 3, "a.apk"));
        List kept = new GameManager(app).filterCompatible(in);
        assertEquals(1, kept.size());
        assertEquals("ok", ((GameEntry) kept.get(0)).getGameId());
    }

    @Test
    public void verifyChecksumComparesSha256() throws Exception {
        File f = new File(app.getFilesDir(), "x.apk");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes());
        }
        String abc = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
        // A matching digest passes and an altered one fails. An empty expected hash passes without
        // a check, and a missing file fails.
        assertTrue(GameManager.verifyChecksum(f, abc));
        assertFalse(GameManager.verifyChecksum(f, abc.replace('b', 'c')));
        assertTrue(GameManager.verifyChecksum(f, ""));
        assertFalse(GameManager.verifyChecksum(new File(app.getFilesDir(), "missing.apk"), abc));
    }

    @Test
    public void updateFromAndMarkChangedFromFlagVersionChangesOnly() {
        GameEntry stored = game("g", 14, 0, "a.apk");
        stored.status = 4;
        GameEntry incoming = game("g", 14, 0, "a.apk");
        incoming.name = "New name";
        // A new name alone is copied over without setting changed, and the local status 4 is kept.
        stored.updateFrom(incoming);
        assertEquals("New name", stored.name);
        assertFalse(stored.changed);
        assertEquals(4, stored.status);

        incoming.gameVersion = 2;
        stored.updateFrom(incoming);
        // A different gameVersion does set changed.
        assertTrue(stored.changed);

        GameEntry installed = game("g", 14, 0, "a.apk");
        installed.markChangedFrom(game("g", 14, 0, "b.apk"));
        // For markChangedFrom, a different apk URL does not count as a change but a different sdk
        // version does.
        assertFalse(installed.changed);
        installed.markChangedFrom(game("g", 15, 0, "a.apk"));
        assertTrue(installed.changed);
    }

    @Test
    public void mergeAllKeepsLocalStateAndDropsGamesNoLongerListed() {
        OnlineGamesDao dao = new OnlineGamesDao(app);
        GameEntry a = game("a", 14, 0, "a.apk");
        GameEntry b = game("b", 14, 0, "b.apk");
        dao.saveAll(new ArrayList(Arrays.asList(a, b)));
        dao.setInstalled("a", 4);
        dao.setProgress("a", 500);

        GameEntry a2 = game("a", 14, 0, "a.apk");
        a2.gameVersion = 7;
        a2.position = 5;
        // The merge keeps the local status 4 and the 500 downloaded bytes, takes the new version
        // and position, flags the version change, and removes b because it is no longer in the
        // list.
        dao.mergeAll(new ArrayList(Arrays.asList(a2)));
        GameEntry merged = dao.getGame("a");
        assertEquals(4, merged.status);
        assertEquals(500, merged.downloadedBytes);
        assertEquals(7, merged.gameVersion);
        assertEquals(5, merged.position);
        assertTrue(merged.changed);
        assertNull(dao.getGame("b"));
    }

    @Test
    public void parserTakesTheDescriptionOfTheLocale() throws Exception {
        JSONObject json = new JSONObject("{\"gameID\":\"g\",\"description\":\"plain\",\"description_de_DE\":\"deutsch\"}");
        // For de_DE the locale-suffixed description key is used; for a locale without its own key
        // the plain description is used.
        assertEquals("deutsch", new GameJsonParser().parseGame(json, "de_DE").description);
        assertEquals("plain", new GameJsonParser().parseGame(json, "en_US").description);
    }
}
