/*
 * Supplies the main screen's ViewPager with its pages and tab titles. The page count and the
 * fragments come straight from the owning activity's fragments list, while the titles come from a
 * separate two-entry list built from string resources.
 */
package com.ixvalio.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvalio.ninplay.R;

import java.util.ArrayList;
import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {
  private ArrayList<String> titles = new ArrayList<String>();
  final MainViewActivity activity;

  public MainPagerAdapter(MainViewActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
    titles.add(activity.getString(R.string.explore));
    titles.add(activity.getString(R.string.play));
  }

  @Override
  public int getCount() {
    return activity.fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return (Fragment) activity.fragments.get(position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Titles must stay index-aligned with activity.fragments, and only two exist: explore, then
    // play.
    String currentTitle = titles.get(position);
    return currentTitle.toUpperCase(Locale.getDefault());
  }
}
