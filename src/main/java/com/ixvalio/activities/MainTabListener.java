/*
 * Lets the action bar tabs drive the ViewPager. Selecting or reselecting a tab clears the whole
 * support fragment back stack and then moves the pager to that tab's index, which matches the page
 * order. Unselecting does nothing.
 */
package com.ixvalio.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

class MainTabListener implements ActionBar.TabListener {
  final MainViewActivity activity;

  MainTabListener(MainViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    activity.viewPager.setCurrentItem(tab.getPosition());
  }
  
  @Override
  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
  }

  @Override
  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    onTabSelected(tab, ft);
  }
}
