/*
 * Shows one online wallpaper full screen and sets it as the system wallpaper. onCreate reads the
 * wallpaper info and the path of a low-resolution copy, which is stretched to the screen at once
 * while a background thread downloads the full image behind a progress dialog. Tapping the set
 * button, once the storage permission is granted, starts a timer that waits for the full bitmap,
 * saves it, applies it and relaunches the app's launch activity. The full bitmap is shared between
 * the download thread, the timer and onDestroy, which recycles it.
 */
package com.zendarel.launcher.theme;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.util.PermissionUtils;
import com.zendarel.launcher.util.SafeProgressDialog;
import com.zendarel.launcher.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class WallPaperOnlineActivity extends Activity implements OnClickListener {
    public static final String TAG = "WallPaperDetail";
    private ImageView mWallpaperPicture;
    private TextView mSettingWallpaper;
    private TextView mWallpaperBack;

    /**
     * Must name a decodable image, because createLowLevelImage reads its width and height
     * directly.
     */
    private String mLowlevelWallpaperPath;
    private WallpaperInfo mWallpaperInfo;
    private WallpaperManager mWallPaperManager;
    /**
     * Null until the download thread decodes the full image; stays null if the download or the
     * decode fails.
     */
    private Bitmap mWallpaperOrigin;
    private SafeProgressDialog mLoadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wallpaper_online_detail_activity);

        Intent intent = getIntent();
        mWallpaperInfo = (WallpaperInfo) intent.getSerializableExtra("wallpaperInfo");
        mLowlevelWallpaperPath = intent.getStringExtra("low_level_wallpaper_path");

        initView();
    }

    private void initView() {
        mWallpaperPicture = (ImageView) findViewById(R.id.wallpaper_picture);
        mLoadingProgressDialog= SafeProgressDialog.show(WallPaperOnlineActivity.this,
                R.style.CustomProgressDialogTheme, null,
                getString(R.string.wallpaper_loading));

        // The low-resolution preview is shown first so the screen is not empty while the full
        // image loads.
        mWallpaperPicture.setImageBitmap(createLowLevelImage());
        // the original loads while the dialog shows; setting the wallpaper waits for it
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // hdImg is fetched as a plain URL stream on this worker thread, since network
                    // access is not allowed on the main thread.
                    InputStream in = new URL(mWallpaperInfo.hdImg).openStream();
                    mWallpaperOrigin = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The dialog is hidden on the UI thread whether or not the download succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SafeProgressDialog.hideProgressDialog(mLoadingProgressDialog);
                    }
                });
            }
        }).start();

        mSettingWallpaper = (TextView) findViewById(R.id.wallpaper_setwallpaper);
        mWallpaperBack = (TextView) findViewById(R.id.wallpaper_back);
        mWallpaperPicture.setOnClickListener(this);
        mSettingWallpaper.setOnClickListener(this);
        mWallpaperBack.setOnClickListener(this);
        mWallPaperManager = WallpaperManager.getInstance(getApplicationContext());
    }

    // create wallpaper low level image
    private Bitmap createLowLevelImage() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        mWallpaperPicture.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap lowlevelWallPaper = BitmapFactory.decodeFile(mLowlevelWallpaperPath);
        Matrix matrix = new Matrix();
        // Separate factors stretch the image to the exact screen size without keeping its aspect
        // ratio. For example, a 270x480 image on a 1080x1920 screen gets factors of 4 and 4 and
        // becomes 1080x1920.
        float scaleHeight = (float) displayMetrics.heightPixels / lowlevelWallPaper.getHeight();
        float scaleWidth = (float) displayMetrics.widthPixels / lowlevelWallPaper.getWidth();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(lowlevelWallPaper, 0, 0, lowlevelWallPaper.getWidth(), lowlevelWallPaper.getHeight(), matrix, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_setwallpaper:
                // When requestPermissions returns true, the wallpaper is set here; request code 10
                // routes a later grant to onRequestPermissionsResult.
                if (PermissionUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        10)) {
                    MobclickAgent.onEvent(this, "wallpaper_online_detail_page_action", "setting");
                    // Disabling the button keeps a second tap from starting another polling timer.
                    mSettingWallpaper.setClickable(false);
                    updateWallpaper();
                }
                break;

            case R.id.wallpaper_back:
                MobclickAgent.onEvent(this, "wallpaper_online_detail_page_action", "back");
                finish();
                break;
        }
    }

    private void updateWallpaper() {
        if(mLoadingProgressDialog != null) {
            mLoadingProgressDialog.updateTips(null, getString(R.string.wallpaper_setting));
        }
        // Polls every 100 ms from the start. It stops if the activity is destroyed and waits while
        // the full bitmap is still null, so a failed download keeps it polling until the activity
        // ends.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    timer.cancel();
                } else if (mWallpaperOrigin != null) {
                    timer.cancel();
                    try {
                        // The saved file is named after the wallpaper id, and its path is handed
                        // to WallpaperUtils to become the wallpaper.
                        File file = WallpaperUtils.saveImage(mWallpaperOrigin, String.valueOf(mWallpaperInfo.id));
                        WallpaperUtils.updateWallpaper(WallPaperOnlineActivity.this, file.getPath());
                        mWallpaperOrigin.recycle();

                        try {
                            // After a short pause the app's own launch intent is started and this
                            // screen closes, returning to the app's launch activity.
                            Thread.sleep(200);
                            Intent i = getPackageManager()
                                    .getLaunchIntentForPackage(getPackageName());
                            startActivity(i);
                            WallPaperOnlineActivity.this.finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 10:
                // An empty result means the request was cancelled; only a grant in the first slot
                // sets the wallpaper.
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the wallpaper
                    mSettingWallpaper.setClickable(false);
                    updateWallpaper();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the full bitmap and dismisses the dialog; a running timer sees isDestroyed and
        // cancels itself.
        if (mWallpaperOrigin != null) {
            mWallpaperOrigin.recycle();
        }
        SafeProgressDialog.dismissProgressDialog(mLoadingProgressDialog);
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
