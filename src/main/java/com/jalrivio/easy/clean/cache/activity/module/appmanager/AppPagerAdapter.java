/*
 * Adapts a list of fragments to a ViewPager: the page at position n is fragments.get(n), and the
 * page count is the list size.
 */
package com.jalrivio.easy.clean.cache.activity.module.appmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, in the order given.
 */
public class AppPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public AppPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is kept, not copied, so the caller still owns it and its order sets the page
        // order.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
