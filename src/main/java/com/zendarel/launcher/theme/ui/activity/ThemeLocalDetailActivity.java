/*
 * Previews an installed theme and lets the user apply it. initView takes the theme name from the
 * "themeModel" extra and resolves it to a ThemeModel plus the shared ThemeManager. initData turns
 * each preview resource into an ImageView page and disables the apply button when the theme is
 * already current. Applying relaunches this app's own launch intent carrying the theme's package
 * name under "theme_apply" and closes the screen.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.theme.ThemeManager;
import com.zendarel.launcher.theme.ThemeModel;
import com.zendarel.launcher.theme.ThemeUtils;
import com.zendarel.launcher.theme.ViewPagerAdapter;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;

public class ThemeLocalDetailActivity extends Base1Activity {

    private ViewPager mViewPager;
    private TextView theme_detail_apply_tv;
    private ArrayList<View> views;
    private String themeName;
    private ThemeModel mThemeModel;
    private ThemeManager mThemeManager;
    private TextView titletv;
    private ImageView titleback;

    @Override
    protected void initView() {
        ThemeUtils.fullScreenCall(this);
        setContentView(R.layout.activity_theme_detail_local);
        // Despite the extra's key, the value read is a theme name string, used to look up the
        // ThemeModel.
        themeName=getIntent().getStringExtra("themeModel");
        mThemeModel=ThemeModel.getInstance(LauncherAppState.getInstance().getContext(), themeName);
        mThemeManager = LauncherAppState.getInstance().getThemeManager();
        mViewPager= ViewUtils.find(this,R.id.theme_detail_viewpager);
        theme_detail_apply_tv=ViewUtils.find(this,R.id.theme_detail_apply_tv);

        titletv= ViewUtils.find(this,R.id.shushan_setting_tv);
        titletv.setText("主题详情");
        titleback= ViewUtils.find(this,R.id.shushan_setting_back);
        titleback.setOnClickListener(this);


        mThemeModel.getDrawable(mThemeModel.getIcon(), -1, -1);
        views = new ArrayList<>();



    }

    @Override
    protected void initData() {

        int thumbnailMargin;
        int viewMaxHeight;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 16 dp gap between pages, converted to pixels for the current density.
        thumbnailMargin = Utilities.pxFromDp(16, dm);
        mViewPager.setPageMargin(thumbnailMargin);
        // Pages are 80% of the screen height; on a 1920-pixel screen that is 1536, and previews
        // are decoded at 1536 / 1.5 = 1024 pixels high.
        viewMaxHeight = (int) (dm.heightPixels * 0.8);

        for (int i = 0; i < mThemeModel.getPreviewResIds().size(); i++) {
            ImageView imageView = new ImageView(this);
            Drawable d = mThemeModel.getDrawable(mThemeModel.getPreviewResIds().get(i), 0, (int)(viewMaxHeight / 1.5f));
            // Previews that fail to load are skipped, so the pager can have fewer pages than there
            // are preview ids.
            if (d != null) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(d.getIntrinsicWidth(), viewMaxHeight);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                // These padding values are raw pixels, not dp.
                imageView.setPadding(15, 15, 0, 30);
                imageView.setImageDrawable(d);
                views.add(imageView);
            }

        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(adapter);

        theme_detail_apply_tv.setOnClickListener(this);
        // When the current theme's name matches this theme's package name, the theme is in use, so
        // the button is disabled and shows the using label.
        if (mThemeManager.getCurThemeName().equals(mThemeModel.getPackageName())) {
            theme_detail_apply_tv.setEnabled(false);
            theme_detail_apply_tv.setText(R.string.theme_control_using);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_detail_apply_tv:
                // The label change runs on the UI thread before the worker starts; the new intent
                // is then built and launched from the worker.
                theme_detail_apply_tv.setText("设置中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=getPackageManager().getLaunchIntentForPackage(getPackageName());

                        // The theme's package name travels on the launch intent under the
                        // theme_apply key.
                        intent.putExtra("theme_apply",mThemeModel.getPackageName());
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the relaunched screen
                        // does not return here.
                        finish();
                    }
                }).start();
                break;
            case R.id.shushan_setting_back:
                finish();
                break;
        }
    }
}
