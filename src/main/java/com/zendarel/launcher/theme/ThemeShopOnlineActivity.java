/*
 * Hosts the online wallpaper and theme pages as two fragments in one container, switched by radio
 * buttons, and remembers which one is showing. initView picks the first page from the MenuChoice
 * extra, and onClick hides one fragment and shows or adds the other. The local button opens
 * ThemeShopLocalActivity on the matching page by passing the remembered state. Analytics sessions
 * follow onResume and onPause.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zendarel.launcher.R;
import com.umeng.analytics.MobclickAgent;

public class ThemeShopOnlineActivity extends Activity implements OnClickListener {
    private RadioButton wall, theme;
    private ImageView local;
    private FrameLayout container;
    private WallPaperOnlineFragment mWallPaper;
    private ThemeOnlineFragment mTheme;
    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * Zero until a page is shown, then 1 or 2. The values line up with the LocalPager choices of
     * ThemeShopLocalActivity, so the local shop opens on the same kind of content.
     */
    private int mCurrentPagerState;
    private static final int PAGER_STATE_WALLPAPER = 1;
    private static final int PAGER_STATE_THEME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_shop_main);
        initView();
    }

    private void initView() {
        wall = (RadioButton) findViewById(R.id.rb_wall);
        theme = (RadioButton) findViewById(R.id.rb_theme);
        local = (ImageView) findViewById(R.id.local);
        container = (FrameLayout) findViewById(R.id.container);

        wall.setOnClickListener(this);
        theme.setOnClickListener(this);
        local.setOnClickListener(this);

        manager = getFragmentManager();
        mWallPaper = new WallPaperOnlineFragment();
        mTheme = new ThemeOnlineFragment();
        // whether the first display is wallpaper or theme
        Intent menuChoice = getIntent();
        String firstDisplay;
        // A missing extra defaults to the theme page; any value other than "wallpaper" or "theme"
        // leaves the container empty and the state at zero.
        if (menuChoice.getStringExtra("MenuChoice") == null) {
            firstDisplay = "theme";
        } else {
            firstDisplay = menuChoice.getStringExtra("MenuChoice");
        }
        if (firstDisplay.equals("wallpaper")) {
            wall.setChecked(true);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.container, mWallPaper);
            transaction.commit();
            mCurrentPagerState = PAGER_STATE_WALLPAPER;
        }
        if (firstDisplay.equals("theme")) {
            theme.setChecked(true);
            transaction = manager.beginTransaction();
            transaction.replace(R.id.container, mTheme);
            transaction.commit();
            mCurrentPagerState = PAGER_STATE_THEME;
        }


    }

    @Override
    public void onClick(View v) {
        // Begun on every click; the local case opens another activity without committing it.
        transaction = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.rb_wall:
                // isVisible implies isAdded, so the theme page is hidden whenever it has been
                // added. The wallpaper page is added only the first time and is just shown later.
                if (mTheme.isAdded() || mTheme.isVisible()) {
                    transaction.hide(mTheme);
                }
                if (mWallPaper.isAdded() || mWallPaper.isHidden()) {
                    transaction.show(mWallPaper);

                } else {
                    transaction.add(R.id.container, mWallPaper, "mWallPaper");

                }
                transaction.commit();
                mCurrentPagerState = PAGER_STATE_WALLPAPER;
                break;

            case R.id.rb_theme:
                if (mWallPaper.isAdded() || mWallPaper.isVisible()) {
                    transaction.hide(mWallPaper);
                }
                if (mTheme.isAdded() || mTheme.isHidden()) {
                    transaction.show(mTheme);
                } else {
                    transaction.add(R.id.container, mTheme, "mTheme");
                }
                transaction.commit();
                mCurrentPagerState = PAGER_STATE_THEME;
                break;

            case R.id.local:
                Intent intent = new Intent(this, ThemeShopLocalActivity.class);
                // Passing 0 here, when no page was ever chosen, makes the local shop open with
                // nothing selected.
                intent.putExtra("LocalPager",mCurrentPagerState);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
