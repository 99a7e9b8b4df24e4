/*
 * Tests the Play grid of installed catalogue games: launching through the icon, drawing adaptive
 * and late icons, and uninstalling from a long-press action mode. setUp installs one package in
 * Robolectric's package manager, with a bitmap icon and a launcher activity resolvable for an
 * ACTION_MAIN intent limited to that package. playCell refreshes the catalogue, builds a new main
 * activity, waits for exactly one cell, and returns it once its icon is a BitmapDrawable.
 */
package com.ixvalio.listviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvalio.TestHost;
import com.ixvalio.activities.MainViewActivity;
import com.ixvalio.ninplay.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTabTest {
    static final String ALPHA = "com.example.games.alpha";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
        // The host has the game installed, with its icon and launcher activity.
        PackageInfo info = new PackageInfo();
        info.packageName = ALPHA;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = ALPHA;
        // Only the path is set; nothing here writes that file.
        info.applicationInfo.sourceDir = new File(app.getFilesDir(), "installed-alpha.apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(ALPHA,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = ALPHA;
        launcher.activityInfo.name = ALPHA + ".GameActivity";
        // The launcher activity is registered only for an ACTION_MAIN intent set to ALPHA's
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).setPackage(ALPHA), launcher);
    }

    private View playCell() throws Exception {
        TestHost.refreshCatalogue(app);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.play_gridview);
        // There is one cell because only ALPHA is installed, although the catalogue holds two
        // games.
        TestHost.waitFor("the Play grid", () -> grid.getChildCount() == 1);
        View cell = grid.getChildAt(0);
        ImageView icon = (ImageView) cell.findViewById(R.id.playlist_item_icon);
        TestHost.waitFor("the package icon", () -> icon.getDrawable() instanceof BitmapDrawable);
        return cell;
    }

    @Test
    public void iconTapLaunchesTheGameOnlyWithAnActiveAccount() throws Exception {
        View cell = playCell();
        cell.findViewById(R.id.playlist_item_icon).performClick();
        // Without a stored account, the tap shows a toast instead of starting an activity.
        TestHost.waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot launch the game", ShadowToast.getTextOfLatestToast());

        // Statics are reset before account state 1 is stored and a second grid is built. The
        // started-activity queue is cleared so the next intent read comes from this tap.
        TestHost.resetStatics();
        TestHost.storeAccountState(app, 1);
        shadowOf(app).clearNextStartedActivities();
        cell = playCell();
        cell.findViewById(R.id.playlist_item_icon).performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(ALPHA + ".GameActivity", launch.getComponent().getClassName());
    }

    @Test
    public void anAdaptiveIconIsDrawnIntoTheCell() throws Exception {
        // An AdaptiveIconDrawable is not a BitmapDrawable, yet playCell waits for one, so this
        // passes only if the cell draws the adaptive icon into a bitmap.
        shadowOf(app.getPackageManager()).setApplicationIcon(ALPHA,
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        playCell();
    }

    @Test
    public void aLateIconOfAnotherGameLeavesTheCellAlone() throws Exception {
        ImageView icon = (ImageView) playCell().findViewById(R.id.playlist_item_icon);
        Drawable shown = icon.getDrawable();
        boolean[] done = {false};
        // The callback is for a package that has no cell, but it gets the shown cell's ImageView;
        // the override only records that loading finished.
        new IconImageCallback(null, app, "Icons", "com.example.games.gone", "icon.png", icon) {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                super.onBitmapLoaded(bitmap);
                done[0] = true;
            }
        };
        TestHost.waitFor("the other game's icon", () -> done[0]);
        // The drawable must be the very same object, so the callback leaves a view alone when the
        // icon belongs to another game.
        assertSame(shown, icon.getDrawable());
    }

    @Test
    public void longPressOpensActionModeWhoseDeleteStartsTheUninstall() throws Exception {
        View cell = playCell();
        // The long press must set the adapter's actionMode. Its delete item starts ACTION_DELETE
        // for ALPHA's package URI.
        cell.performLongClick();
        PlaylistAdapter adapter = (PlaylistAdapter) ((GridView) cell.getParent()).getAdapter();
        assertNotNull(adapter.actionMode);
        assertTrue(adapter.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + ALPHA, uninstall.getDataString());
    }
}
