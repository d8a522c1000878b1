/*
 * Entry screen for the theme store. A ViewPager holds recommended, theme and wallpaper fragments,
 * with three tab labels that switch pages and a listener that keeps tab state in step with swipes.
 * The "MenuChoice" extra picks the opening page, and the user icon opens MyThemeActivity.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.MainFMadapter;
import com.zendarel.launcher.theme.ui.callback.MyOnPageChangeListener;
import com.zendarel.launcher.theme.ui.fragment.RecommendFragment;
import com.zendarel.launcher.theme.ui.fragment.ThemeFragent;
import com.zendarel.launcher.theme.ui.fragment.WallpaperFragent;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.StatusBarUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeMainActivity extends FragmentActivity implements View.OnClickListener{


    private ViewPager mViewPager;
    private RecommendFragment recommendFragment;
    private ThemeFragent themeFragment;
    private WallpaperFragent wallpaperFragment;
    private List<Fragment> fmList = new ArrayList<>();
    private int viewPagerCurrentItem = 0;
    private TextView tab1,tab2,tab3;
    private ImageView theme_user;
    private ImageView theme_search;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_theme);
        initView();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.bg_blue);
    }

    /**
     * Hands out the recommend fragment created in initView; before onCreate has run it returns
     * null.
     */
    public RecommendFragment getFirstFragement() {
        return recommendFragment;
    }
    private void initView() {
        mViewPager= ViewUtils.find(this,R.id.theme_main_viewpager);
        tab1= ViewUtils.find(this,R.id.theme_main_tab1_tv);
        tab2= ViewUtils.find(this,R.id.theme_main_tab2_tv);
        tab3= ViewUtils.find(this,R.id.theme_main_tab3_tv);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        theme_user= ViewUtils.find(this,R.id.theme_user);
        theme_search= ViewUtils.find(this,R.id.theme_search);
        theme_user.setOnClickListener(this);
        theme_search.setOnClickListener(this);


        recommendFragment=new RecommendFragment();
        themeFragment=new ThemeFragent();
        wallpaperFragment=new WallpaperFragent();

        // List order sets page indices 0, 1 and 2, which the tab cases in onClick and the
        // MenuChoice mapping below rely on.
        OtherUtils.addTolist(fmList,recommendFragment,themeFragment,wallpaperFragment);
        MainFMadapter adapter=new MainFMadapter(getSupportFragmentManager(),fmList);
        mViewPager.setAdapter(adapter);
        // Passes null where MyThemeActivity passes a cursor view, plus a third tab label.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener(this,viewPagerCurrentItem,null,tab1,tab2,tab3));
        String menuChoice = getIntent().getStringExtra("MenuChoice");
        // Calling equals on the literal tolerates a missing extra: "wallpaper" opens page 2,
        // "theme" page 1, and null or any other value page 0.
        mViewPager.setCurrentItem("wallpaper".equals(menuChoice) ? 2 : "theme".equals(menuChoice) ? 1 : 0);
    }
    /**
     * Taps on the three tabs switch pages directly and the user icon starts MyThemeActivity; other
     * ids fall through unhandled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.theme_user:
                Intent intent=new Intent(this, MyThemeActivity.class);
                startActivity(intent);
                break;
            case R.id.theme_main_tab1_tv:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.theme_main_tab2_tv:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.theme_main_tab3_tv:
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
