/*
 * Robolectric tests of the update check: a full check that must end with the update popup showing
 * the server's version and notes, a direct call with a version equal to the installed one that
 * must show nothing, and the JSON parser's handling of a version entry with a missing key.
 */
package com.ixvalio.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixvalio.TestHost;
import com.ixvalio.ninplay.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // A fully set-up activity is needed because the updater adds its popup to this activity's
        // fragment manager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdatePopupWithItsNotes() throws Exception {
        new AppUpdater(activity).checkForUpdates();
        TestHost.waitFor("the update popup", () -> activity.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UpdateDialog && f.getView() != null));
        // Taking the first fragment assumes the popup is the only one added.
        UpdateDialog popup = (UpdateDialog) activity.getFragmentManager().getFragments().get(0);
        // The check above passes only if 2 is newer than the installed version, while 1 below
        // counts as not newer.
        assertEquals(2, popup.version.number);
        String notes = ((TextView) popup.getView().findViewById(R.id.clientupdate_popup_release_notes)).getText().toString();
        assertTrue(notes.startsWith("New: faster downloads"));
    }

    @Test
    public void versionNotAboveTheInstalledOneShowsNothing() {
        AppVersion same = new AppVersion();
        same.number = 1;
        new AppUpdater(activity).handleLatestVersion(same);
        // Runs anything queued on the main thread, so a popup posted there would already be
        // attached before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void parserRejectsAnEntryLackingAKey() throws Exception {
        JSONObject entry = new JSONObject("{\"name\":\"n\",\"apkURL\":\"a.apk\",\"apkHash\":\"h\",\"apkSize\":5,"
                + "\"releaseNotes\":\"r\",\"releaseDate\":\"20261201\",\"number\":3}");
        assertNotNull(new AppJsonParser().parse(entry));
        // The same entry parses with every key present and gives null once one key is missing.
        entry.remove("releaseNotes");
        assertNull(new AppJsonParser().parse(entry));
    }
}
