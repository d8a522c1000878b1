/*
 * Builds one page per channel on demand: getItem wraps the channel at a position in a Bundle under
 * "title" and hands it to FragmentContent.getInstance, while getCount and getPageTitle read the
 * same list. A change to that list needs notifyDataSetChanged for the pager to see it.
 */
package com.zendarel.launcher.leftscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** One {@link FragmentContent} page per channel, titled with the channel's name. */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<NewsTitlesBean> titles;

    public NewsPagerAdapter(FragmentManager fm, ArrayList<NewsTitlesBean> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // NewsTitlesBean is Serializable, which is what lets it go into the Bundle and survive the
        // state that FragmentStatePagerAdapter saves for pages it drops.
        bundle.putSerializable("title", titles.get(position));
        return FragmentContent.getInstance(bundle);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }
}
