/*
 * Two-tab personal page. initView inflates the layout, titles it, routes the back button and both
 * tab labels to onClick, and puts two fragments into a ViewPager. A page-change listener, given
 * the cursor view and tab labels, follows swipes. onClick turns tab taps into page switches and
 * the back button into finish.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.theme.ui.adapter.MainFMadapter;
import com.zendarel.launcher.theme.ui.callback.MyOnPageChangeListener;
import com.zendarel.launcher.theme.ui.fragment.MyTab1Fragment;
import com.zendarel.launcher.theme.ui.fragment.MyTab2Fragment;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyThemeActivity extends Base1Activity {

    private ViewPager mViewPager;
    private MyTab1Fragment myTab1Fragment;
    private MyTab2Fragment myTab2Fragment;
    private List<Fragment> fmList = new ArrayList<>();
    private int viewPagerCurrentItem = 0;
    private TextView theme_cursor;
    private TextView tab1, tab2;
    private TextView titletv;
    private ImageView titleback;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_theme);
        mViewPager = ViewUtils.find(this, R.id.theme_my_viewpager);
        tab1 = ViewUtils.find(this, R.id.theme_my_tab1_tv);
        tab2 = ViewUtils.find(this, R.id.theme_my_tab2_tv);

        titletv = ViewUtils.find(this, R.id.shushan_setting_tv);
        titleback = ViewUtils.find(this, R.id.shushan_setting_back);
        titletv.setText("我的");
        titleback.setOnClickListener(this);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        theme_cursor = ViewUtils.find(this, R.id.theme_cursor);
        myTab1Fragment = new MyTab1Fragment();
        myTab2Fragment = new MyTab2Fragment();
        // Insertion order fixes the page indices: the first fragment is page 0 and the second page
        // 1, matching the tab cases in onClick.
        OtherUtils.addTolist(fmList, myTab1Fragment, myTab2Fragment);
        MainFMadapter adapter = new MainFMadapter(getSupportFragmentManager(), fmList);
        mViewPager.setAdapter(adapter);
        // viewPagerCurrentItem is passed by value, so the listener starts from 0 and later writes
        // to this field would not reach it.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener(MyThemeActivity.this, viewPagerCurrentItem, theme_cursor, tab1, tab2));
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the three views registered in initView send clicks here; any other id falls through the
     * switch and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_my_tab1_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.theme_my_tab2_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.shushan_setting_back:
                finish();
                break;
        }
    }
}
