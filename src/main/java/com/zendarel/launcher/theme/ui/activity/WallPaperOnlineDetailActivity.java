/*
 * Shows one online wallpaper and lets the user download it, then apply it. The URL, name and id
 * come from intent extras. The file sits under LauncherSettings.Path.WALLPAPERS_PATH and is named
 * by the wallpaper name. Whether that file exists decides both the button label in onResume and
 * the branch taken in updateWallpaper. A first tap downloads the file with xUtils; a later tap,
 * with the file present, applies it through WallpaperUtils and starts this app's launch activity.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.StatisticsUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.PermissionUtils;
import com.zendarel.launcher.util.WallpaperUtils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WallPaperOnlineDetailActivity extends Activity implements View.OnClickListener {

    private ImageView wallpaper_online_detail_back;
    private ImageView wallpaper_online_detail_share;

    private TextView wallpaper_detail_apply_tv;
    private Intent intent;
    private String paperUrl;
    private String paperName;
    private String paperid;
    private ImageView wallpaper_online_detail_imageview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail_online);
        intent = getIntent();
        paperUrl = intent.getStringExtra("wallpaperPath");
        paperName = intent.getStringExtra("wallpaperName");
        paperid = intent.getStringExtra("wallpaperId");
        // initView loads paperUrl into the image, so the extras must be read first.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the label follows the file on disk.
        if (isFileExists()){
            wallpaper_detail_apply_tv.setText("应用");
        } else {
            wallpaper_detail_apply_tv.setText("下载");
        }
    }

    private void initView() {
        wallpaper_online_detail_back = ViewUtils.find(this, R.id.wallpaper_online_detail_back);
        wallpaper_online_detail_share = ViewUtils.find(this, R.id.wallpaper_online_detail_share);
        wallpaper_online_detail_imageview = ViewUtils.find(this,R.id.wallpaper_online_detail_imageview);
        wallpaper_detail_apply_tv = ViewUtils.find(this, R.id.wallpaper_detail_apply_tv);

        wallpaper_detail_apply_tv.setOnClickListener(this);
        wallpaper_online_detail_back.setOnClickListener(this);
        wallpaper_online_detail_share.setOnClickListener(this);
        GlideUtils.loadImageViewThumbnail(this,paperUrl,wallpaper_online_detail_imageview);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.wallpaper_online_detail_back:
                WallPaperOnlineDetailActivity.this.finish();
                break;
            case R.id.wallpaper_detail_apply_tv:
                // The button is disabled before the work starts. Each download outcome and each
                // failed apply re-enables it, while a successful apply closes the screen.
                if (PermissionUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
                    wallpaper_detail_apply_tv.setClickable(false);
                    updateWallpaper();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the target from the base directory plus paperName, and returns null unless its
     * canonical path lies inside that directory. With base /w, "a.jpg" gives /w/a.jpg and passes,
     * while "../a.jpg" resolves to /a.jpg and is rejected. An IOException while resolving also
     * gives null.
     */
    private File getWallpaperFile() {
        File destFile = new File(LauncherSettings.Path.WALLPAPERS_PATH + paperName);
        try {
            String basePath = new File(LauncherSettings.Path.WALLPAPERS_PATH).getCanonicalPath();
            // The trailing separator keeps a sibling such as /w2/a.jpg from matching the prefix of
            // base /w.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!destFile.getCanonicalPath().startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return destFile;
    }

    /**
     * A null from getWallpaperFile counts as a missing file.
     */
    private boolean isFileExists(){
        File destFile = getWallpaperFile();
        if(destFile != null && destFile.exists()){
            return true;
        }else {
            return false;
        }
    }

    private void updateWallpaper() {

        // If the file is present it is applied. If it is missing it is only downloaded, and
        // applying takes a second tap once the label changes back.
        if (isFileExists()){
            wallpaper_detail_apply_tv.setText("应用中...");
            // A Handler created here on the main thread queues the apply work to run after this
            // click callback returns, instead of running it inline.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    try {
                        // The path check depends only on paperName and passed in isFileExists a
                        // moment ago, so this is non-null.
                        File wallpaperFile = getWallpaperFile();
                        WallpaperUtils.updateWallpaper(WallPaperOnlineDetailActivity.this,wallpaperFile.getPath());
                        // Starts this app's own launch activity and closes the detail screen.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        wallpaper_detail_apply_tv.setText("应用");
                        wallpaper_detail_apply_tv.setClickable(true);
                    }
                }
            }.sendEmptyMessage(0);
        } else {
            // A null here means paperName resolved outside the wallpaper directory, so nothing is
            // downloaded.
            File saveFile = getWallpaperFile();
            if (saveFile == null) {
                wallpaper_detail_apply_tv.setText("下载错误");
                wallpaper_detail_apply_tv.setClickable(true);
                return;
            }
            wallpaper_detail_apply_tv.setText("下载中");
            RequestParams requestParams = new RequestParams(paperUrl);
            // xUtils saves the response to this path, which is the same file isFileExists checks.
            requestParams.setSaveFilePath(saveFile.getPath());
            x.http().get(requestParams, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.e("updateWallpaper", current + "/" + total);
                }

                // Re-enabling the button with the apply label lets the next tap take the
                // file-present branch. The id is logged only after a completed download.
                @Override
                public void onSuccess(File result) {
                    Log.e("updateWallpaper", "onSuccess");
                    wallpaper_detail_apply_tv.setText("应用");
                    wallpaper_detail_apply_tv.setClickable(true);
                    StatisticsUtils.sendPaperLog(paperid);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    wallpaper_detail_apply_tv.setText("下载错误");
                    wallpaper_detail_apply_tv.setClickable(true);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    wallpaper_detail_apply_tv.setText("下载错误");
                    wallpaper_detail_apply_tv.setClickable(true);
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
