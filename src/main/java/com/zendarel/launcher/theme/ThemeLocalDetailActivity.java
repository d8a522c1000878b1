/*
 * Detail screen for one local theme: it pages through the theme's preview images and offers back,
 * apply and uninstall actions. onCreate resolves a ThemeModel from the "themeModel" intent extra.
 * initView then builds the pages, sets the button states and registers a receiver for package
 * removals, which onDestroy unregisters. Applying a theme, or deleting the active zip theme,
 * restarts the launcher's own launch activity with a "theme_apply" extra naming the package to
 * use.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeLocalDetailActivity extends Activity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private Button mThemeApplyBtn;
    /**
     * Set to true by the receiver when this page's theme package is removed; being static, it
     * outlives the activity, and nothing here resets it.
     */
    public static boolean state = false;
    private ThemeModel mThemeModel;
    private ThemeManager mThemeManager;
    private FrameLayout mThemeUninstallContainer;
    private ProgressDialog mLoadingProgressDialog;
    private ArrayList<View> views;
    private static final String TAG = "ThemeLocalDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtils.fullScreenCall(this);
        setContentView(R.layout.theme_local_detail_activity);
        // The extra holds the theme's name, which ThemeModel.getInstance resolves with the
        // application context.
        String themeName =  getIntent().getStringExtra("themeModel");
        mThemeModel = ThemeModel.getInstance(LauncherAppState.getInstance().getContext(), themeName);
        mThemeManager = LauncherAppState.getInstance().getThemeManager();
        initView();
    }

    private void initView() {
        mThemeUninstallContainer =(FrameLayout) findViewById(R.id.fl_theme_uninstall);
        mThemeUninstallContainer.setOnClickListener(this);
        ViewPager viewPager =(ViewPager) findViewById(R.id.scrollView);
        views = new ArrayList <>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pageMargin = Utilities.pxFromDp(16,dm);
        viewPager.setPageMargin(pageMargin);
        // Each preview is shown at 80% of the screen height and decoded at two thirds of that; on
        // a 1920 px screen, imageHeight is 1536 and scaleHeight is 1024.
        int imageHeight = (int)(dm.heightPixels * 0.8);
        for(int i = 0;i < mThemeModel.getPreviewResIds().size();i ++) {
            ImageView view = new ImageView(this);
            int scaleHeight = (int)(imageHeight/1.5f);
            Drawable drawable = mThemeModel.getDrawable(mThemeModel.getPreviewResIds().get(i), 0,scaleHeight);
            // Previews that fail to decode are skipped, so the pager can hold fewer pages than
            // there are preview ids.
            if(drawable != null) {
                // Width follows the decoded drawable while height is the full imageHeight, and
                // CENTER_CROP fills that box.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(drawable.getIntrinsicWidth(),imageHeight);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(layoutParams);
                view.setImageDrawable(drawable);
                views.add(view);
            }
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));

        mBack = (ImageView) findViewById(R.id.theme_local_detail_back);
        mTitle = (TextView) findViewById(R.id.theme_local_detail_title);
        mTitle.setText(mThemeModel.getTitle());
        mThemeApplyBtn = (Button) findViewById(R.id.btn_theme_apply);
        // When this theme is already in use, the apply button is disabled and shows the in-use
        // label.
        if (mThemeManager.getCurThemeName().equals(mThemeModel.getPackageName())) {
            mThemeApplyBtn.setEnabled(false);
            mThemeApplyBtn.setText(R.string.theme_control_using);
        }
        mBack.setOnClickListener(this);
        mThemeApplyBtn.setOnClickListener(this);
        // A theme whose package is the launcher's own cannot be uninstalled from here; INVISIBLE
        // hides the control but keeps its space in the layout.
        if (mThemeModel.getPackageName().equals(getPackageName())) {
            mThemeUninstallContainer.setVisibility(View.INVISIBLE);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so the filter needs this scheme or no
        // removals arrive.
        filter.addDataScheme("package");
        registerReceiver(mBroadcastReceive,filter);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in initView.
        if (mBroadcastReceive != null) {
            unregisterReceiver(mBroadcastReceive);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_local_detail_back:
                MobclickAgent.onEvent(this, "theme_local_detail_page_action", "back");
                this.finish();
                break;
            case R.id.fl_theme_uninstall:
                MobclickAgent.onEvent(this, "theme_local_detail_page_action", "uninstall");
                // Zip themes are deleted directly. If the deleted theme was in use, the wallpaper
                // is kept and the launcher restarts with its own package as the theme to apply.
                // The page then closes.
                if (mThemeModel.isZipTheme()) {
                    ZipResources.deleteTheme(this, mThemeModel.getPackageName());
                    if (mThemeManager.getCurThemeName().equals(mThemeModel.getPackageName())) {
                        mThemeManager.keepWallpaper();
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.putExtra("theme_apply", getPackageName());
                        startActivity(intent);
                    }
                    this.finish();
                } else {
                    // Installed theme packages go to the system uninstall screen; this page stays
                    // open until the removal broadcast closes it.
                    String currentPackage = mThemeModel.getPackageName();
                    Uri packageURI = Uri.parse("package:"+currentPackage);
                    if(packageURI != null) {
                        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(uninstallIntent);
                    }
                }
                break;
            case R.id.btn_theme_apply:
                MobclickAgent.onEvent(this, "theme_local_detail_page_action", "apply");
                // The launch intent and finish run on a new thread; the extra names this page's
                // theme for the launcher to apply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.putExtra("theme_apply", mThemeModel.getPackageName());
                        startActivity(intent);
                        finish();
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the removal of this page's theme package closes it.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && mThemeModel.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
                state = true;
                // Removing the active theme relaunches the launcher, without a theme_apply extra,
                // before this page closes.
                if (mThemeModel.getPackageName().equals(mThemeManager.getCurThemeName())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    startActivity(launchIntent);
                }
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below for session timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
