/*
 * Mirrors swipes back to the action bar: when the pager selects a page, the tab at the same index
 * is selected.
 */
package com.ixvalio.activities;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
  final MainViewActivity activity;

  PageChangeListener(MainViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(int position) {
    // listener for updating tabs on swipe
    activity.getActionBar().setSelectedNavigationItem(position);
  }
}
