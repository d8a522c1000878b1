/*
 * Hosts a four-tab wallpaper screen. A cached root layout holds four tab labels, a cursor view and
 * a ViewPager. The pager's pages are the four wallpaper tab fragments, served through
 * MainFMadapter by the child fragment manager. Tapping a label jumps the pager to the matching
 * index, and MyOnPageChangeListener receives the cursor and all four labels so it can react when
 * the page changes. onCreateView must run before onActivityCreated, because initView looks up
 * every widget inside mView.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.MainFMadapter;
import com.zendarel.launcher.theme.ui.callback.MyOnPageChangeListener;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragent extends Fragment implements View.OnClickListener {

    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private TextView theme_cursor;
    private ViewPager themeViewPager;
    /**
     * Pages go in order tab1 to tab4, so indices 0 to 3 in onClick select the same fragments; the
     * list is filled only once per instance of this fragment.
     */
    private List<Fragment> fmList = new ArrayList<>();
    private WallpaperTab1Fragment tab1Fragment;
    private WallpaperTab2Fragment tab2Fragment;
    private WallpaperTab3Fragment tab3Fragment;
    private WallpaperTab4Fragment tab4Fragment;
    private int viewPagerCurrentItem = 0;
    /**
     * The root view is kept across onCreateView calls, so a recreated view hierarchy reuses the
     * same inflated layout instead of inflating a new one.
     */
    private View mView;


    public WallpaperFragent() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OtherUtils.isEmpty(mView)) {
            // A null root with attachToRoot false returns a detached view, which the container
            // adds itself after onCreateView returns.
            mView = inflater.inflate(R.layout.fragment_wallpaper, null, false);
        }
        // detach the cached view from its previous parent before returning it again
        ViewGroup parent = (ViewGroup) mView.getParent();
        // If the reused view still had a parent, the container would throw IllegalStateException
        // when adding it again.
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onCreateView has already set mView by now, so every lookup in initView
        // has a view to search.
        initView();
    }


    private void initView() {
        tab1 = ViewUtils.find(mView, R.id.theme_wallpaper_tab1_tv);
        tab2 = ViewUtils.find(mView, R.id.theme_wallpaper_tab2_tv);
        tab3 = ViewUtils.find(mView, R.id.theme_wallpaper_tab3_tv);
        tab4 = ViewUtils.find(mView, R.id.theme_wallpaper_tab4_tv);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        theme_cursor = ViewUtils.find(mView, R.id.theme_cursor);

        themeViewPager = ViewUtils.find(mView, R.id.theme_theme_viewpager);

        tab1Fragment = new WallpaperTab1Fragment();
        tab2Fragment = new WallpaperTab2Fragment();
        tab3Fragment = new WallpaperTab3Fragment();
        tab4Fragment = new WallpaperTab4Fragment();
        // initView can run again on the same fragment, and this check keeps the list at four pages
        // instead of appending a second set; the list keeps the first fragments it was given.
        if (fmList.size() == 0) {
            OtherUtils.addTolist(fmList, tab1Fragment, tab2Fragment, tab3Fragment, tab4Fragment);
        }

        // The child fragment manager makes the pages nested fragments owned by this one.
        MainFMadapter adapter = new MainFMadapter(getChildFragmentManager(), fmList);

        themeViewPager.setAdapter(adapter);
        // Removes any listener a previous initView added to the reused pager, so each page change
        // is handled once.
        themeViewPager.clearOnPageChangeListeners();
        // viewPagerCurrentItem goes in by value, which is 0 here, since nothing in this class
        // changes it.
        themeViewPager.addOnPageChangeListener(new MyOnPageChangeListener(getActivity(),viewPagerCurrentItem,theme_cursor,tab1,tab2,tab3,tab4));
    }

    @Override
    public void onClick(View v) {
        // Each label maps to a fixed pager index matching the fmList order; for example, tab3
        // selects index 2, which is tab3Fragment.
        switch (v.getId()) {
            case R.id.theme_wallpaper_tab1_tv:
                themeViewPager.setCurrentItem(0);
                break;
            case R.id.theme_wallpaper_tab2_tv:
                themeViewPager.setCurrentItem(1);
                break;
            case R.id.theme_wallpaper_tab3_tv:
                themeViewPager.setCurrentItem(2);
                break;
            case R.id.theme_wallpaper_tab4_tv:
                themeViewPager.setCurrentItem(3);
                break;
        }
    }
}
