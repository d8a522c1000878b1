/*
 * Shows a view as a floating overlay window that takes no touch or focus, and removes it again.
 * Both public alertWindow entry points start from one shared base of LayoutParams: toast window
 * type, RGBA pixel format, screen kept on, top-left gravity and portrait orientation. One entry
 * point then sets an exact screen rectangle and the other only a size, and showWindow adds the
 * view. Failures to add or remove a view are logged, not thrown.
 */
package com.zendarel.launcher.jimeidefault;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * 
 * @category 视图悬浮窗口
 */
public class AlertWindow {

	@SuppressLint("InlinedApi")
	private static final LayoutParams getLayoutParams(Context context) {
		LayoutParams mLayoutParams = new LayoutParams();
		
		mLayoutParams.format = PixelFormat.RGBA_8888;
		// Not touchable and not focusable, so touches and key input go to the window underneath
		// and the overlay only draws.
		mLayoutParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_TOUCHABLE
				| LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayoutParams.type = LayoutParams.TYPE_TOAST;
		mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		// With LEFT|TOP gravity, the x and y set by the rectangle variant are offsets from the
		// screen's top-left corner.
		mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		return mLayoutParams;
	}

	@SuppressLint("InlinedApi")
	private static final LayoutParams getLayoutParams(Context context, Rect area) {
		LayoutParams mLayoutParams = getLayoutParams(context);
		
		mLayoutParams.x = area.left;
		mLayoutParams.y = area.top;
		mLayoutParams.width = area.width();
		mLayoutParams.height = area.height();
		
		return mLayoutParams;
	}
	
	@SuppressLint("InlinedApi")
	private static final LayoutParams getLayoutParams(Context context, int width, int height) {
		LayoutParams mLayoutParams = getLayoutParams(context);
		
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		// XOR clears FLAG_LAYOUT_IN_SCREEN, because the base always sets it; size-only windows are
		// then placed without that flag, unlike rectangle windows.
		mLayoutParams.flags ^= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		
		return mLayoutParams;
	}

	/**
	 * 
	 * @param wm
	 *            窗口管理器
	 * @param view
	 *            悬浮窗口内部显示的视图
	 * @param width
	 *            悬浮窗口的宽度
	 * @param height
	 *            悬浮窗口的高度
	 */
	public static final void alertWindow(WindowManager wm, View view,
			int width, int height) {
		LayoutParams mLayoutParams = getLayoutParams(view.getContext(), width, height);

		showWindow(wm, view, mLayoutParams);
	}
	
	public static final void alertWindow(WindowManager wm, View view, Rect area) {
		LayoutParams mLayoutParams = getLayoutParams(view.getContext(), area);

		showWindow(wm, view, mLayoutParams);
	}

	
	private static final void showWindow(WindowManager wm, View view, LayoutParams mLayoutParams) {
		try {
			// Any exception from addView, such as a rejected window type or a view that is already
			// attached, is only logged, so the caller gets no sign that the overlay is missing.
			wm.addView(view, mLayoutParams);
		} catch (Exception e) {
			Log.e(AlertWindow.class.getSimpleName(), e.toString());
		}
	}

	/**
	 * 删除一个窗口
	 * 
	 * @param wm
	 *            窗口管理器
	 * @param view
	 *            需要删除的视图
	 */
	public static final void removeWindow(WindowManager wm, View view) {
		// A null view is ignored; removing a view that was never added throws inside the try and
		// is only logged.
		if (view == null) {
			return;
		}

		try {
			wm.removeView(view);
		} catch (Exception e) {
			Log.e(AlertWindow.class.getSimpleName(), e.toString());
		}
	}

}
