/*
 * Exercises the first row of the main view's Explore list: teaser loading and disk caching, expand
 * and collapse on teaser tap, progress for sizes beyond the int range, and the download button
 * with and without an active account. Each test builds a fresh MainViewActivity through firstRow,
 * which sets main and list, so shows may only be called after it. shows looks up the first child
 * anew on each call instead of holding a view reference.
 */
package com.ixvalio.listviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvalio.TestHost;
import com.ixvalio.activities.MainViewActivity;
import com.ixvalio.dialogs.AccountPopup;
import com.ixvalio.imagecache.ImageCache;
import com.ixvalio.ninplay.R;
import com.ixvalio.utils.HashUtils;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreRowTest {
    private Application app;
    private MainViewActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    /** The main view with the stand-in's catalogue in its Explore list; Bravo Quest is the first row. */
    private View firstRow() throws Exception {
        main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The catalogue is refreshed after the activity exists, and the wait below ends only once
        // both catalogue games have rows laid out.
        TestHost.refreshCatalogue(app);
        list = (ListView) main.findViewById(R.id.explore_listview);
        TestHost.waitFor("the rows", () -> list.getChildCount() == 2);
        return list.getChildAt(0);
    }

    private boolean shows(int panel) {
        View row = list.getChildAt(0);
        // The null check lets the predicate return false, rather than throw, while the list has no
        // children yet.
        return row != null && row.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void teaserTapExpandsAndCollapsesAndTheTeaserIsCachedOnDisk() throws Exception {
        List<URI> seen = TestHost.recordConnections();
        View row = firstRow();
        ImageView teaser = (ImageView) row.findViewById(R.id.game_item_teaser);
        TestHost.waitFor("the teaser", () -> teaser.getDrawable() instanceof BitmapDrawable);
        // The cache file path is built by HashUtils.buildPath from the game id and the teaser's
        // relative path, under the external cache dir.
        File cached = new File(app.getExternalCacheDir(), HashUtils.buildPath("com.example.games.bravo", "teasers/bravo.png"));
        assertTrue(cached.isFile());
        // A teaser already in memory is shown at once and its freshness checked with the server
        int opened = seen.size();
        // The anonymous subclass is created only for what its constructor does; the object is not
        // kept.
        new ImageCache(app, "Teasers", "com.example.games.bravo", "teasers/bravo.png") { };
        TestHost.waitFor("the freshness check", () -> seen.size() > opened);
        // Every recorded connection, from the first load and from the freshness check, must use a
        // scheme other than http.
        for (URI uri : seen) {
            assertNotEquals(uri.toString(), "http", uri.getScheme());
        }

        View expanded = row.findViewById(R.id.game_item_expanded_view);
        assertEquals(View.GONE, expanded.getVisibility());
        teaser.performClick();
        assertEquals(View.VISIBLE, expanded.getVisibility());
        // Two seconds of idling let the work posted by the first tap finish before the second tap;
        // the collapse is checked only after its own two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        teaser.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, expanded.getVisibility());
    }

    @Test
    public void progressOfAGameBeyondTheIntRangeShowsItsShare() throws Exception {
        View row = firstRow();
        ExploreListAdapter adapter = (ExploreListAdapter) list.getAdapter();
        // 3,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647). Half of 6,000,000,000 must show
        // as 50% and fill the bar to 0.5 of its max within 0.01, which holds only if the longs are
        // scaled rather than cast straight to int.
        adapter.setProgress("com.example.games.bravo", 3000000000L, 6000000000L);
        adapter.updateProgress(app, row, "com.example.games.bravo");
        // The row keeps its child views in a GameRowViews holder tagged under
        // R.integer.holder_tag.
        GameRowViews holder = (GameRowViews) row.getTag(R.integer.holder_tag);
        assertEquals("50%", holder.progressText.getText().toString());
        assertEquals(0.5, (double) holder.progressBar.getProgress() / holder.progressBar.getMax(), 0.01);
    }

    @Test
    public void downloadTapWithActiveAccountEndsInInstallStateAndInstallStartsTheInstaller() throws Exception {
        TestHost.storeAccountState(app, 1);
        View row = firstRow();
        assertTrue(shows(R.id.game_item_download));
        row.findViewById(R.id.game_item_download).performClick();
        // The install panel becomes visible only after the download completes, and by then the APK
        // is in the files dir.
        TestHost.waitFor("the install state", () -> shows(R.id.game_item_install));
        File apk = new File(app.getFilesDir(), "bravo.apk");
        assertTrue(apk.isFile());

        // installGame already ran once as the download ended; the install tap runs it again.
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(0).findViewById(R.id.game_item_install).performClick();
        // The installer intent must be a VIEW of the APK's absolute path, typed as an Android
        // package archive.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
    }

    @Test
    public void downloadTapWithoutAccountShowsTheAccountPopupAndDownloadsNothing() throws Exception {
        View row = firstRow();
        row.findViewById(R.id.game_item_download).performClick();
        // Without a stored account, the download tap shows AccountPopup in the framework fragment
        // manager, and no APK is written.
        TestHost.waitFor("the account popup", () -> main.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AccountPopup));
        assertFalse(new File(app.getFilesDir(), "bravo.apk").exists());
    }
}
