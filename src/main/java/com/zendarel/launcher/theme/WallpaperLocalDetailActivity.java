/*
 * Previews a local wallpaper file, given by path in the starting Intent, full screen. The user can
 * go back, set the file as wallpaper, or return its list position to the caller with RESULT_OK as
 * an uninstall request. Setting runs on a new thread, then starts the app's launch activity and
 * finishes. The decoded bitmap and progress dialog are released in onDestroy.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.util.SafeProgressDialog;
import com.zendarel.launcher.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

public class WallpaperLocalDetailActivity extends Activity implements View.OnClickListener {

	private ImageView mWallpaperBack;
	private TextView  mSetWallpaper;
	private FrameLayout mWallpaperUninstall;

	private Bitmap mResizeBitmap;
	private String mWallpaperPath;
	private Intent intent;
	private int mWallpaperPosition;

	// 正在设置壁纸
	private SafeProgressDialog mLoadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper_local_detail);

		intent = getIntent();
		mWallpaperPath = intent.getStringExtra("wallpaperPath");
		// Falls back to position 2 when the caller passes none; it is only echoed back in the
		// uninstall result.
		mWallpaperPosition = intent.getIntExtra("position", 2);
		initView();
	}

	private void initView() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_wallpaper_image);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sampled to the screen size to limit memory; when decoding fails the image view stays
		// empty.
		mResizeBitmap = Utilities.decodeSampledBitmap(mWallpaperPath, metrics.widthPixels, metrics.heightPixels);
		if(mResizeBitmap != null)
			imageView.setImageBitmap(mResizeBitmap);

		mSetWallpaper = (TextView) findViewById(R.id.setting_local_wallpaper);
		mWallpaperBack = (ImageView) findViewById(R.id.wallpaper_local_back);
		mWallpaperUninstall = (FrameLayout) findViewById(R.id.fl_wallpaper_uninstall);

		mSetWallpaper.setOnClickListener(this);
		mWallpaperBack.setOnClickListener(this);
		mWallpaperUninstall.setOnClickListener(this);
	}

	private void updateWallpaper() {
		mLoadingProgressDialog = SafeProgressDialog.show(this, R.style.CustomProgressDialogTheme, null,
				getString(R.string.wallpaper_setting));
		// Runs off the UI thread, pausing 400 ms after setting the wallpaper before hiding the
		// dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WallpaperUtils.updateWallpaper(WallpaperLocalDetailActivity.this, mWallpaperPath);
					Thread.sleep(400);
					SafeProgressDialog.hideProgressDialog(mLoadingProgressDialog);
					// Starts this app's launch activity, then closes this screen.
					Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This activity owns the bitmap, so it recycles it once the view is gone.
		if (mResizeBitmap != null)
			mResizeBitmap.recycle();
		SafeProgressDialog.dismissProgressDialog(mLoadingProgressDialog);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.wallpaper_local_back:
				MobclickAgent.onEvent(this, "wallpaper_local_detail_page_action", "back");
				finish();
				break;
			case R.id.fl_wallpaper_uninstall:
				MobclickAgent.onEvent(this, "wallpaper_local_detail_page_action", "uninstall");
				// Returns the incoming intent, so the caller gets its own extras back plus the
				// position.
				intent.putExtra("position", mWallpaperPosition);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.setting_local_wallpaper:
				MobclickAgent.onEvent(this, "wallpaper_local_detail_page_action", "setting");
				updateWallpaper();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to mark this activity's session for analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
