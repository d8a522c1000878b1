/*
 * Shows one online theme, passed in as the serialized ThemeInfo extra "themeInfo", with a pager of
 * placeholder thumbnail pages and one control button whose label and click action follow
 * mThemeStatus. The status is derived in initThemeStatus: the theme is either in use, installed as
 * a zip theme or package, or unknown, in which case a Timer thread asks the bound
 * AbcDownloadService whether a download already exists. Timer threads never touch views; they post
 * CONTROL_BUTTON_TEXT_UPDATE messages to mHandler, which calls setThemeStatus on the main thread.
 * While the screen is resumed, package add and remove broadcasts for the same package also update
 * the status. Clicks open the Play Store, start a server download, or relaunch this app with a
 * "theme_apply" extra.
 */
package com.zendarel.launcher.theme;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.theme.bean.ThemeInfo;
import com.zendarel.launcher.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeOnlineDetailActivity extends Activity implements View.OnClickListener  {
    private static final String TAG = "ThemeOnlineDetail";
    /**
     * Status values along a theme's lifecycle. setThemeStatus maps each one to a button label and
     * onClick maps each one to an action; 0 is also what a Bundle returns when no "status" was
     * put.
     */
    public static final int THEME_NOT_INSTALLED = 0;
    public static final int THEME_DOWNLOADING = 1;
    public static final int THEME_DOWNLOADED_BUT_NOT_INSTALL = 2;
    public static final int THEME_INSTALLED_BUT_NOT_USING = 3;
    public static final int THEME_USING = 4;

    private ThemeInfo mThemeInfo;
    private ArrayList<View> mImageViews;
    private ImageView mBack;
    private TextView mHeadTitleView;
    private TextView mThemeTitleView;
    private Button mThemeControlBtn;
    private ViewPager mViewPager;
    /**
     * Stays null until the service connects. The timers keep retrying until it is set, and
     * startDownloadFromServer does nothing while it is null.
     */
    private AbcDownloadService.DownloadBinder mBinder;
    private int mThemeStatus = THEME_NOT_INSTALLED;
    /**
     * Message code shared by both timer tasks; the new status travels in the message Bundle under
     * "status".
     */
    private static final int CONTROL_BUTTON_TEXT_UPDATE = 1000;
    private IntentFilter mIntentFilter;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so it only hears
     * broadcasts while the screen is resumed.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Built on the main thread, so messages sent from Timer threads are handled here, where the
     * button may be changed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == CONTROL_BUTTON_TEXT_UPDATE) {
                int status = msg.getData().getInt("status");
                setThemeStatus(status);
                if (status == THEME_DOWNLOADING) {
                    // A downloading report from the first check hands over to progress polling,
                    // which runs until the download service reports completion or the screen is
                    // destroyed.
                    startTimeStatusTask(0);
                }
            }
            return false;
        }
    });

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "service connected");
            // The direct cast requires the service to run in this process and to return its
            // DownloadBinder from onBind.
            mBinder = (AbcDownloadService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "service disconnected");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtils.fullScreenCall(this);
        setContentView(R.layout.theme_online_detail_activity);
        // Required extra: initView reads its thumbnails and title, and every status check reads
        // its pkgName.
        mThemeInfo = (ThemeInfo) getIntent().getSerializableExtra("themeInfo");
        initReceiver();
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.scrollView);
        mImageViews = new ArrayList<>();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Gap between pager pages is 16 dp, converted to pixels for the current screen density.
        int pixelMagin = Utilities.pxFromDp(16,dm);
        mViewPager.setPageMargin(pixelMagin);

        // One placeholder page per thumbnail entry, each showing the default icon; an empty
        // thumbnail list gives an empty pager.
        for (int i = 0; i < mThemeInfo.thumbnails.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.theme_icon_default);
            mImageViews.add(imageView);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mImageViews));
        mBack = (ImageView) findViewById(R.id.theme_online_back);
        mThemeControlBtn = (Button) findViewById(R.id.bt_theme_control);
        mBack.setOnClickListener(this);
        mHeadTitleView = (TextView) findViewById(R.id.theme_online_detail_title);
        mHeadTitleView.setText(mThemeInfo.title);
        mThemeControlBtn.setOnClickListener(this);
        mThemeTitleView = (TextView) findViewById(R.id.tv_theme_title);

        // initialize the theme status.
        initThemeStatus();
    }

    private void loadData() {
    }

    private void initReceiver() {
        mReceiver = new PackageUpdateReceiver();
    }

    /**
     * Inner class, so it reads mThemeInfo and calls setThemeStatus on this activity; onReceive
     * runs on the main thread.
     */
    public class PackageUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these two actions, so action is never null here. Only a
            // change to this screen's theme package changes its status.
            if (!mThemeInfo.pkgName.equals(intent.getData().getSchemeSpecificPart())) {
                return;
            }
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    setThemeStatus(THEME_INSTALLED_BUT_NOT_USING);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    setThemeStatus(THEME_NOT_INSTALLED);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_online_back:
                finish();
                break;
            case R.id.bt_theme_control:
                switch (mThemeStatus) {
                    case THEME_NOT_INSTALLED:
                        try {
                            MobclickAgent.onEvent(this, "theme_online_detail_page_action", "download");
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the store-targeted intent, and that leads to the server fallback
                            // below.
                            downloadFromGooglePlay();
                        } catch (ActivityNotFoundException e) {
                            // no store app available: fall back to downloading from the server
                            if (PermissionUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
                                // A true return is taken as permission already held; otherwise the
                                // download starts from onRequestPermissionsResult with request
                                // code 10.
                                startDownloadFromServer();
                            }
                        }

                        break;
                    case THEME_DOWNLOADING:
                        Toast.makeText(getApplicationContext(), "downloading", Toast.LENGTH_LONG).show();
                        break;
                    case THEME_DOWNLOADED_BUT_NOT_INSTALL:
                        MobclickAgent.onEvent(this, "theme_online_detail_page_action", "install");
                        applyZipTheme();
                        break;
                    case THEME_INSTALLED_BUT_NOT_USING:
                        MobclickAgent.onEvent(this, "theme_online_detail_page_action", "apply");
                        // Relaunches this app's own launch activity with the theme package in
                        // "theme_apply", then closes the detail screen.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        intent.putExtra("theme_apply", mThemeInfo.pkgName);
                        startActivity(intent);
                        finish();
                        break;
                    case THEME_USING:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d(TAG, "onResume");
        // Binds once; the connection is kept until onDestroy unbinds it.
        if (mBinder == null) {
            bindDownloadService();
        }
        // Recomputed on every resume, so an install or theme change made elsewhere shows on
        // return.
        initThemeStatus();
        loadData();
        // The "package" data scheme is needed because package broadcasts carry a package: Uri;
        // without it the filter matches none of them.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mIntentFilter.addDataScheme("package");
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService call made from onResume.
        unbindService(conn);
        super.onDestroy();
    }

    private void bindDownloadService() {
        Intent intent = new Intent(this, AbcDownloadService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void startDownloadFromServer() {
        if (mBinder != null) {
            // The button shows downloading at once, and polling starts 1 s later so the service
            // has time to begin.
            setThemeStatus(THEME_DOWNLOADING);
            mBinder.startDownload(mThemeInfo);
            startTimeStatusTask(1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Same request code as the storage permission request made in onClick.
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownloadFromServer();
                }
                break;
        }
    }

    private void downloadFromGooglePlay() {
        // gpUrl comes from the "gpurl" field of the theme list JSON.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mThemeInfo.gpUrl));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    public void initThemeStatus() {
        ThemeManager themeManager = LauncherAppState.getInstanceSafely(this).getThemeManager();
        String currentTheme = themeManager.getCurThemeName();
        // The current theme name is compared with the package name, so a theme in use is matched
        // by its package.
        if (currentTheme.equals(mThemeInfo.pkgName)) {
            setThemeStatus(THEME_USING);
        } else {
            // An installed theme is either an unpacked zip theme or an installed package, and both
            // count the same here.
            if (ZipResources.isZipThemeExist(this, mThemeInfo.pkgName) || Utilities.isPackageInstalled(this, mThemeInfo.pkgName)) {
                setThemeStatus(THEME_INSTALLED_BUT_NOT_USING);
            } else {
                // Neither case applies, so the service is asked on a Timer thread whether a
                // download exists, and the answer returns through mHandler.
                startFirstCheck(0);
            }
        }
    }

    private void applyZipTheme() {
        // Reached only from the downloaded status, which only a timer sets after the service
        // answered, so mBinder is set by then. A null Uri leaves the screen open and does nothing.
        Uri downloadFile = mBinder.getUriForDownloadedFile();
        if (downloadFile != null) {
            if (!ZipResources.isZipThemeExist(this, mThemeInfo.pkgName)) {
                // Copies the zip only when it is not already unpacked, so applying twice does not
                // copy it again.
                mBinder.zipThemeCopy(mThemeInfo.pkgName);
            }
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.putExtra("theme_apply", mThemeInfo.pkgName);
            Utilities.startActivitySafely(getApplicationContext(), intent);
            finish();
        }
    }

    /**
     * Writes the field and the button label together and must run on the main thread. Downloaded
     * and installed share the apply label, and onClick tells them apart. An unknown value changes
     * only the field.
     */
    public void setThemeStatus (int status) {
        mThemeStatus = status;
        switch (mThemeStatus) {
            case THEME_NOT_INSTALLED:
                mThemeControlBtn.setText(R.string.theme_control_download);
                break;
            case THEME_DOWNLOADING:
                mThemeControlBtn.setText(R.string.theme_control_downloading);
                break;
            case THEME_DOWNLOADED_BUT_NOT_INSTALL:
                mThemeControlBtn.setText(R.string.theme_control_apply);
                break;
            case THEME_INSTALLED_BUT_NOT_USING:
                mThemeControlBtn.setText(R.string.theme_control_apply);
                break;
            case THEME_USING:
                mThemeControlBtn.setText(R.string.theme_control_using);
                break;
        }

    }

    /**
     * Polls every 500 ms on its own Timer thread. The timer stops when queryProgress returns 2, the
     * value treated here as "download finished", or once the screen is destroyed.
     */
    private void startTimeStatusTask(long delay) {
        // Each call makes its own Timer with its own thread, stopped only by the cancel calls
        // below.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    timer.cancel();
                } else if (mBinder != null) {
                    // Any value other than 2 is only logged, and polling continues.
                    int status = mBinder.queryProgress(mThemeInfo);
                    Log.d(TAG, "download status:" + status);
                    if (status == 2) {
                        Message msg = new Message();
                        msg.what = CONTROL_BUTTON_TEXT_UPDATE;
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", THEME_DOWNLOADED_BUT_NOT_INSTALL);
                        msg.setData(bundle);
                        // Sent to mHandler rather than calling setThemeStatus, because this runs
                        // on the Timer thread.
                        mHandler.sendMessage(msg);
                        timer.cancel();
                    }
                }
            }
        };
        // For example, delay 1000 from startDownloadFromServer queries at 1 s, 1.5 s, 2 s and so
        // on, while delay 0 from mHandler queries at once.
        timer.schedule(task, delay, 500);
    }

    /**
     * Retries every 200 ms until the service connects, then queries once and cancels; it also
     * cancels once the screen is destroyed. For a status
     * other than 1 or 2, the bundle has no "status", so getInt yields 0, which is
     * THEME_NOT_INSTALLED.
     */
    private void startFirstCheck(long delay) {
        final Timer timer = new Timer();
        TimerTask firstTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "onResume first check:");
                if (isDestroyed()) {
                    timer.cancel();
                } else if (mBinder != null) {
                    AbcDownloadService.DownloadApkInfo downloadApkInfo = mBinder.queryDownloadFiles(mThemeInfo.pkgName);
                    Log.d(TAG, "onResume first check status:" + downloadApkInfo.status);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    msg.what = CONTROL_BUTTON_TEXT_UPDATE;
                    // Service status 2 becomes THEME_DOWNLOADED_BUT_NOT_INSTALL (2), and 1 becomes
                    // THEME_DOWNLOADING (1), which makes mHandler start progress polling; a 0
                    // sends an empty bundle.
                    if (downloadApkInfo.status == 2) {
                        bundle.putInt("status", THEME_DOWNLOADED_BUT_NOT_INSTALL);
                    } else if (downloadApkInfo.status == 1) {
                        bundle.putInt("status", THEME_DOWNLOADING);
                    }
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    // Cancels after a single answer; only the wait for the binder repeats.
                    timer.cancel();
                }
            }
        };
        timer.schedule(firstTask, delay, 200);
    }
}
