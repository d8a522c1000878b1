/*
 * Full-screen image pager. It reads an array of image URLs and a start index from the launching
 * intent and closes itself when they are unusable. Otherwise it shows the images in a ViewPager
 * opened at that index.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.PagerImagePagerAdapter;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

public class ImageViewActivity extends Activity {

	private ViewPager mViewPager;
	private String[] urls;
	private int position;
	private PagerImagePagerAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imagepager);
		// initIntent must run first, since initView reads the urls and position it stores.
		initIntent();
		initView();
	}

	private void initIntent() {
		Intent intent = getIntent();
		urls = intent.getStringArrayExtra("urls");
		position = intent.getIntExtra("position", 0);
	}

	private void initView() {
		// The checks stop at the first true one, so urls.length is read only after urls passes its
		// emptiness check; with three URLs, position 3 finishes the activity.
		if (OtherUtils.isEmpty(urls) || OtherUtils.isEmpty(position) || position >= urls.length) {
			finish();
		} else {
			mViewPager = ViewUtils.find(this, R.id.jimei_theme_pager_viewpager);
			adapter = new PagerImagePagerAdapter(this,urls);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(position);
		}
	}
}
