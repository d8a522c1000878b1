/*
 * Shows a full-screen preview of one locally stored wallpaper and lets the user apply it. onCreate
 * reads the image path and a position from the launching intent, then initView binds the views and
 * loads the image from that path. onClick either closes the screen or, for the apply label, posts
 * a message to a Handler that sets the wallpaper, opens the app's launch activity and finishes
 * this screen. The path read in onCreate is the state both initView and the apply handler depend
 * on, so it has to be set before initView is called.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.ImageUtils;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.util.WallpaperUtils;

public class WallpaperLocalDetailActivity extends Activity implements View.OnClickListener {
    private String mWallpaperPath;
    private ImageView wallpaper_online_detail_imageview;

    private ImageView wallpaper_online_detail_back;
    private ImageView wallpaper_online_detail_share;
    private TextView wallpaper_detail_apply_tv;

    private int mWallpaperPosition;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this and the fullscreen
        // flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_wallpaper_detail_online);


        intent = getIntent();
        // May be null if the extra is missing; initView only loads the image when
        // OtherUtils.isEmpty reports the path non-empty.
        mWallpaperPath = intent.getStringExtra("wallpaperPath");
        // Falls back to 0 when the launching intent carries no position.
        mWallpaperPosition=intent.getIntExtra("position",0);
        initView();
    }

    private void initView() {
        wallpaper_online_detail_imageview = ViewUtils.find(this, R.id.wallpaper_online_detail_imageview);
        wallpaper_online_detail_back = ViewUtils.find(this, R.id.wallpaper_online_detail_back);
        wallpaper_online_detail_share = ViewUtils.find(this, R.id.wallpaper_online_detail_share);
        wallpaper_detail_apply_tv = ViewUtils.find(this, R.id.wallpaper_detail_apply_tv);

        wallpaper_online_detail_back.setOnClickListener(this);
        wallpaper_detail_apply_tv.setOnClickListener(this);

        if (!OtherUtils.isEmpty(mWallpaperPath)) {
            ImageUtils.set(wallpaper_online_detail_imageview, mWallpaperPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaper_online_detail_back:
                finish();
                break;
            case R.id.wallpaper_detail_apply_tv:
                // The label changes before the work is posted, so the busy text is set while the
                // apply step waits in the queue.
                wallpaper_detail_apply_tv.setText("设置中...");
                // The Handler binds to the looper of the thread running onClick, the main thread
                // here, so the apply step runs in a later turn of the main loop rather than inside
                // the click callback.
                Handler applyWallpaperHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            // On any exception the trace is printed and the screen stays open with
                            // the apply label back, so the user can try again.
                            WallpaperUtils.updateWallpaper(WallpaperLocalDetailActivity.this, mWallpaperPath);
                            // Opening this package's launch activity returns the user to the app's
                            // main screen after the wallpaper is set, and finish then drops this
                            // preview from the back stack.
                            Intent intent = getPackageManager()
                                    .getLaunchIntentForPackage(getPackageName());
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            wallpaper_detail_apply_tv.setText(R.string.theme_control_apply);
                        }
                    }


                };
                // The message code carries no meaning; handleMessage never reads anything from
                // msg.
                applyWallpaperHandler.sendEmptyMessage(0);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {


        super.onPause();
    }

}
