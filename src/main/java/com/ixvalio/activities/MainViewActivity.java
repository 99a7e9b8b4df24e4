/*
 * Builds the two-page main screen and runs the startup checks in a fixed order. onCreate picks a
 * landscape or portrait layout, fills the fragments list that MainPagerAdapter reads, attaches the
 * adapter, and adds one action-bar tab per page. It wires MainTabListener and PageChangeListener
 * so tabs and swipes stay in sync. It then stops at the first check that returns early: the
 * password prompt, then the offline popup, and only if neither fires, the update check.
 */
package com.ixvalio.activities;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.flurry.android.FlurryAgent;
import com.ixvalio.account.AccountManager;
import com.ixvalio.dialogs.UidInputPopup;
import com.ixvalio.games.GameManager;
import com.ixvalio.listviews.ExploreListFragment;
import com.ixvalio.listviews.PlayListFragment;
import com.ixvalio.ninplay.R;
import com.ixvalio.update.AppUpdater;

import java.util.ArrayList;

public class MainViewActivity extends FragmentActivity {
  MainPagerAdapter pagerAdapter;
  ViewPager viewPager;
  /**
   * Must be populated before setAdapter, because the adapter's count and items are read from this
   * list.
   */
  protected ArrayList fragments;
  private Boolean landscape;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FlurryAgent.init(this, "FLURRY_API_KEY");
    // Any orientation other than portrait, including an undefined one, selects the landscape
    // layout.
    landscape = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
    if (landscape) {
      setContentView(R.layout.activity_mainview_land);
    } else {
      setContentView(R.layout.activity_mainview);
    }
    fragments = new ArrayList();
    fragments.add(new ExploreListFragment());
    fragments.add(new PlayListFragment());
    /* Set up the swipeable pages */
    pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
    viewPager = (ViewPager) findViewById(R.id.pager);
    viewPager.setAdapter(pagerAdapter);
    /* Create tabs */
    final ActionBar actionBar = getActionBar();
    actionBar.setDisplayUseLogoEnabled(true);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    ActionBar.TabListener tabListener = new MainTabListener(this);
    // The count comes from the fragments list, so each page gets exactly one tab, titled by
    // getPageTitle at the same index.
    for (int i = 0; i < pagerAdapter.getCount(); i++) {
      actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i))
          .setTabListener(tabListener));
    }
    viewPager = (ViewPager) findViewById(R.id.pager);
    viewPager.setOnPageChangeListener(new PageChangeListener(this));
    // Ask for the password if one is needed
    AccountManager account = new AccountManager(this);
    if (account.isPasswordNeeded()) {
      UidInputPopup inputPopup = new UidInputPopup(this);
      inputPopup.showPopup();
      return;
    }
    // Offline with an empty catalogue, the no-network popup is shown
    boolean offline = new GameManager(this).showOfflinePopup();
    // When showOfflinePopup returns true, the update check is skipped.
    if (offline)
      return;
    // Check for updates
    new AppUpdater(this).checkForUpdates();
  }
}
