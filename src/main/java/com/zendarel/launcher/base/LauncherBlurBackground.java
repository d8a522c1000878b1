/*
 * Shows or hides a full-frame layer whose background is the launcher's wallpaper, blurred by
 * NativeStackBlur and darkened with a gray multiply filter. Each show(true) first rebuilds the
 * blurred drawable from the wallpaper bitmap, then makes the layer visible. A positive duration
 * fades alpha through an ObjectAnimator kept in mAnimator; otherwise visibility switches at once.
 * The constructor casts its Context to Launcher, so the view can only be inflated inside that
 * activity.
 */
package com.zendarel.launcher.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.enrique.stackblur.NativeStackBlur;
import com.zendarel.launcher.InsettableFrameLayout;
import com.zendarel.launcher.Launcher;

/**
 * 对桌面背景做模糊处理
 * 
 */
public class LauncherBlurBackground extends InsettableFrameLayout {

	private static final String TAG = "LauncherBlurBackground";
	private static final boolean DEBUG = true;
	
	private Launcher mLauncher;
	private WallpaperManager mWallpaperManager;
	
	// 模糊半径
	private int mBlurRadius;
	private static final int BLUR_RADIUS = 40;
	private static final int SCALE = 4;
	
	private Drawable mBackground;
	
	// The running fade, if any
	private ObjectAnimator mAnimator;
	
	public LauncherBlurBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mLauncher = (Launcher) context;
		mWallpaperManager = WallpaperManager.getInstance(context);
		// The same SCALE is passed to getWallpaperBitmap, and the radius is divided by it: 40 / 4
		// = 10 pixels of blur.
		mBlurRadius = BLUR_RADIUS / SCALE;
	}

	/**
	 * 显示或隐藏
	 * @param isShow
	 */
	public void show(boolean isShow) {
		show(isShow, 0);
	}
	
	/**
	 * 显示或隐藏
	 * @param isShow 是否显示
	 * @param duration 动画时间 单位毫秒，不需要动画传0
	 */
	public void show(boolean isShow, int duration) {
		if (isShow) {
			boolean isBlured = blurBackground();
			if (DEBUG) Log.d(TAG, "folder background blured:" + isBlured);
		}
		
		// A fade still running is ended first, so its end cannot hide what is shown now.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (duration <= 0) {
			if (isShow) {
				// Alpha is reset here because a cancelled or finished fade-out can leave it at 0,
				// which would keep a visible layer transparent.
				setAlpha(1.0f);
				setVisibility(VISIBLE);
			} else {
				// An instant hide leaves alpha unchanged; the next instant show sets it back to 1
				// anyway.
				setVisibility(GONE);
			}
		} else {
			smoothShow(isShow, duration);
		}
	}

	/**
	 * 渐变显示或隐藏
	 * 
	 * @param isShow
	 * @param duration
	 */
	private void smoothShow(final boolean isShow, final int duration) {
		// Only the end value is given, so the fade starts from the current alpha; a fade cut off
		// halfway resumes from that point.
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(
				"alpha", isShow ? 1.0f : 0.0f);
		
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
				this, pvhAlpha);
		mAnimator = animator;
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isShow) {
					setVisibility(View.VISIBLE);
				}
				
				// 动画期间使用LAYER_TYPE_HARDWARE
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!isShow) {
					setVisibility(View.GONE);
				}
				
				// 动画结束后恢复成LAYER_TYPE_NONE
				setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		animator.start();
	}
	
	/**
	 * 对图片做高斯模糊处理
	 */
	private boolean blurBackground() {
		boolean isSuccess = false;
		// When this is null, the previous background stays on the view and show still makes the
		// layer visible.
		Bitmap wallpaperBitmap = mLauncher.getWallpaperBitmap(SCALE);
		
		if (wallpaperBitmap == null) {
			isSuccess = false;
		} else {
			mBackground = new BitmapDrawable(getResources(), NativeStackBlur.process(wallpaperBitmap, mBlurRadius));
			mBackground.setAlpha(255);
			// MULTIPLY with gray scales every color channel down, darkening the blurred wallpaper.
			mBackground.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			setBackground(mBackground);
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
}
