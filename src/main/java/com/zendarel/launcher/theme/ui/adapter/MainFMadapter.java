/*
 * Serves a fixed list of fragment instances to a pager; FragmentPagerAdapter keeps a page's
 * fragment once it is made, so getItem is asked only the first time a position is shown.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list.
 */
public class MainFMadapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MainFMadapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The caller's own instance is returned, so the list needs a distinct fragment for each
        // position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
