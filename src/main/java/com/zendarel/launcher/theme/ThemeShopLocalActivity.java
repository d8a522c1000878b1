/*
 * Hosts the locally stored themes and wallpapers as two fragments swapped inside one container by
 * a pair of radio buttons. initView builds both fragments and places one by replace according to
 * the LocalPager extra. After that, onClick hides the visible fragment and shows or adds the other
 * in a single transaction. Analytics sessions are paused and resumed with the activity.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zendarel.launcher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeShopLocalActivity extends Activity implements OnClickListener {
    private RadioButton mThemeBtn, mWallpaperBtn;
    private ImageView mLocalBack;
    private FrameLayout mLocalPager;
    private ArrayList mArrayLis = new ArrayList<>();
    private ThemeLocalFragment mThemeLocal;
    private WallPaperLocalFragment mWallPaperLocal;
    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * These values match the pager state that ThemeShopOnlineActivity sends as LocalPager: 1 opens
     * wallpapers, 2 opens themes.
     */
    private static final int WALLPAPER_FRAGMENT_ACTIVE = 1;
    private static final int THEME_FRAGMENT_ACTIVE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_local_main);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initView() {
        mLocalBack = (ImageView) findViewById(R.id.local_back);
        mThemeBtn = (RadioButton) findViewById(R.id.theme_radio_button);
        mWallpaperBtn = (RadioButton) findViewById(R.id.wallpaper_radio_button);
        mLocalPager = (FrameLayout) findViewById(R.id.local_container);

        mThemeBtn.setOnClickListener(this);
        mWallpaperBtn.setOnClickListener(this);
        mLocalBack.setOnClickListener(this);

        manager = getFragmentManager();
        mWallPaperLocal = new WallPaperLocalFragment();
        mThemeLocal = new ThemeLocalFragment();

        // With the default 0 or any other value neither branch runs, so the container starts empty
        // and no button is checked.
        int pagerChoice = getIntent().getIntExtra("LocalPager",0);

        if(pagerChoice == WALLPAPER_FRAGMENT_ACTIVE){
            mWallpaperBtn.setChecked(true);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.local_container, mWallPaperLocal);
            transaction.commit();
        }
        if(pagerChoice == THEME_FRAGMENT_ACTIVE){
            mThemeBtn.setChecked(true);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.local_container, mThemeLocal);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click; the back case finishes the activity without
        // committing it.
        transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.local_back:
                finish();
                break;
            case R.id.wallpaper_radio_button:
                // isVisible implies isAdded, so in practice the theme page is hidden whenever it
                // has been added.
                if (mThemeLocal.isAdded() || mThemeLocal.isVisible()) {
                    transaction.hide(mThemeLocal);
                }
                // An added fragment is shown again rather than added twice. For example, opening
                // on wallpapers and tapping themes adds the theme fragment once, and later taps
                // only toggle hide and show.
                if (mWallPaperLocal.isAdded() || mWallPaperLocal.isHidden()) {
                    transaction.show(mWallPaperLocal);

                } else {
                    transaction.add(R.id.local_container, mWallPaperLocal, "mWallPaperLocal");

                }
                transaction.commit();
                break;
            case R.id.theme_radio_button:
                if (mWallPaperLocal.isAdded() || mWallPaperLocal.isVisible()) {
                    transaction.hide(mWallPaperLocal);
                }
                if (mThemeLocal.isAdded() || mThemeLocal.isHidden()) {
                    transaction.show(mThemeLocal);

                } else {
                    transaction.add(R.id.local_container, mThemeLocal, "mWallPaperLocal");

                }
                transaction.commit();
                break;

        }

    }

}
