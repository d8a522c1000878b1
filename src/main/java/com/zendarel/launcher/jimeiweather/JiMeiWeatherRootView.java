/*
 * Root frame layout that applies system window insets but never lets the top inset drop below the
 * largest status bar height seen so far.
 */
package com.zendarel.launcher.jimeiweather;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zendarel.launcher.InsettableFrameLayout;

public class JiMeiWeatherRootView extends InsettableFrameLayout {
    // gong nen : 顶部状态栏高度
    private int statusBarHeight = 0;

    public JiMeiWeatherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, a first top inset of 63 is stored; a later inset of 0 is raised back to 63.
     * Returning true consumes the insets.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // gong nen : 修复活动遮挡掉状态栏
        if (statusBarHeight < insets.top) {
            statusBarHeight = insets.top;
        }
        if (insets.top < statusBarHeight) {
            insets.top = statusBarHeight;
        }
        setInsets(insets);
        return true; // I'll take it from here
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Call super first for sizing
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
