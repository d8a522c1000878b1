/*
 * Hosts three tab fragments in a ViewPager, with three tab labels and a cursor view. Tapping a
 * label moves the pager to the matching page, and MyOnPageChangeListener is given the cursor, the
 * labels and the starting item. The inflated view is cached across view recreation while initView
 * runs on every onActivityCreated, so initView guards the fragment list and clears old page
 * listeners before adding a new one.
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

/**
 * 主题
 */

public class ThemeFragent extends Fragment implements View.OnClickListener {

    private View mView;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView theme_cursor;
    private ViewPager themeViewPager;//主题主页面对应的ViewPager
    /**
     * Filled once, in the order tab1, tab2, tab3; the page indices 0, 1 and 2 in onClick rely on
     * that order.
     */
    private List<Fragment> fmList = new ArrayList<>();//3个fragment的集合
    private ThemeTab1Fragment tab1Fragment;
    private ThemeTab2Fragment tab2Fragment;
    private ThemeTab3Fragment tab3Fragment;
    /**
     * Passed to MyOnPageChangeListener as the starting item; it is never changed in this class, so
     * it is always 0.
     */
    private int viewPagerCurrentItem = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OtherUtils.isEmpty(mView)) {
            mView = inflater.inflate(R.layout.fragment_theme, null, false);
        }
        // Detached from any old container, since a view that still has a parent cannot be added
        // again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        tab1 = ViewUtils.find(mView, R.id.theme_theme_tab1_tv);
        tab2 = ViewUtils.find(mView, R.id.theme_theme_tab2_tv);
        tab3 = ViewUtils.find(mView, R.id.theme_theme_tab3_tv);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        theme_cursor = ViewUtils.find(mView, R.id.theme_cursor);
        themeViewPager = ViewUtils.find(mView, R.id.theme_theme_viewpager);
        tab1Fragment = new ThemeTab1Fragment();
        tab2Fragment = new ThemeTab2Fragment();
        tab3Fragment = new ThemeTab3Fragment();
        // fmList is filled only while empty, so on later calls it keeps the first three fragments
        // and the adapter below uses those.
        if (fmList.size() == 0) {
            OtherUtils.addTolist(fmList, tab1Fragment, tab2Fragment, tab3Fragment);
        }
        // The child fragment manager is used because the pages live inside this fragment.
        MainFMadapter adapter = new MainFMadapter(getChildFragmentManager(), fmList);
        themeViewPager.setAdapter(adapter);
        // Drops listeners added by earlier initView calls, so only one page listener is active.
        themeViewPager.clearOnPageChangeListeners();
        themeViewPager.addOnPageChangeListener(new MyOnPageChangeListener(getActivity(), viewPagerCurrentItem,
                theme_cursor, tab1, tab2, tab3));

    }


    @Override
    public void onClick(View v) {
        // Each label id maps to the page index of its fragment in fmList.
        switch (v.getId()) {
            case R.id.theme_theme_tab1_tv:
                themeViewPager.setCurrentItem(0);
                break;
            case R.id.theme_theme_tab2_tv:
                themeViewPager.setCurrentItem(1);
                break;
            case R.id.theme_theme_tab3_tv:
                themeViewPager.setCurrentItem(2);
                break;
        }
    }
}
