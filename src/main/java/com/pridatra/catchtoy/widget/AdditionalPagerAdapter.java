/*
 * Holds the tabs in two parallel lists filled together by addFragment, so one position indexes the
 * same tab in both.
 */
package com.pridatra.catchtoy.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's tabs, each a fragment with its title.
 */
public class AdditionalPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public AdditionalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The count is read from these lists, and a position beyond the added tabs throws
     * IndexOutOfBoundsException in getItem and getPageTitle.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
