/*
 * Robolectric tests of the start screens. They check how the splash routes by stored account
 * state, how the main view's tabs and pager stay in step and how a reselected tab clears the back
 * stack. They also check the no-network popup, and the trial screen's skip and register buttons.
 */
package com.ixvalio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixvalio.TestHost;
import com.ixvalio.account.AccountManager;
import com.ixvalio.dialogs.NetMissingPopupFragment;
import com.ixvalio.ninplay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestHost.start();
    }

    private Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call returns the next
        // activity started after the previous one.
        TestHost.waitFor("the next screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void splashAnimatesIconThenOpensTrialForNewAccountAndMainViewOtherwise() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.app_icon).getAnimation());
        // With no account state stored, the splash sends the user to the trial screen.
        assertEquals(TrialViewActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clears the session that the first splash loaded statically, so the second splash reads
        // the stored state 5 and opens the main view.
        TestHost.resetStatics();
        TestHost.storeAccountState(app, 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(MainViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainViewKeepsTabsAndPagerInStep() {
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        ActionBar bar = main.getActionBar();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(2, bar.getTabCount());
        assertEquals("EXPLORE", bar.getTabAt(0).getText());
        assertEquals("PLAY", bar.getTabAt(1).getText());

        // A reselected tab shows its top-level page, whatever was pushed before
        FragmentManager fm = main.getSupportFragmentManager();
        // Pushes two fragments onto the support back stack, giving a count of 2 before the tab is
        // selected.
        for (int i = 0; i < 2; i++) {
            fm.beginTransaction().add(new Fragment(), "pushed" + i).addToBackStack(null).commit();
            fm.executePendingTransactions();
        }
        bar.selectTab(bar.getTabAt(0));
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());

        bar.selectTab(bar.getTabAt(1));
        // Selecting tab 1 moves the pager to page 1, and moving the pager back to 0 selects tab 0,
        // so the two follow each other in both directions.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void offlineWithEmptyCatalogueShowsNoNetworkPopup() throws Exception {
        // The network is set to disconnected before the activity is built, so its first check
        // already sees no connection.
        TestHost.setNetwork(app, false);
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        // The popup is looked up in the framework fragment manager, not in the support manager
        // used for the pages.
        TestHost.waitFor("the popup", () -> main.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof NetMissingPopupFragment));
    }

    @Test
    public void trialScreenSkipOpensMainViewAndRegisterIsRefusedByTheServer() throws Exception {
        TrialViewActivity trial = Robolectric.buildActivity(TrialViewActivity.class).setup().get();
        trial.findViewById(R.id.trialview_registration_skipbutton).performClick();
        assertEquals(MainViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Skipping also finishes the trial activity, so back does not return to it.
        assertTrue(trial.isFinishing());

        // A new instance is needed because the first one is finishing.
        trial = Robolectric.buildActivity(TrialViewActivity.class).setup().get();
        trial.findViewById(R.id.trialview_registration_button).performClick();
        TestHost.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The account server refused the request", ShadowToast.getTextOfLatestToast());
        AccountManager account = new AccountManager(trial);
        // The refused registration leaves the stored state at 0.
        assertEquals(0, account.getState().intValue());
        assertFalse(account.isActive());
    }
}
