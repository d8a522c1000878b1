/*
 * Lays its children out as a normal FrameLayout first, then moves any child whose LayoutParams
 * have customPosition set to the absolute x and y stored there. Every child therefore needs this
 * class's LayoutParams, which the generate and check overrides supply. Any down event that reaches
 * this layer's own onTouchEvent asks the Launcher context to hide the context menu, and every
 * touch is consumed.
 */
package com.zendarel.launcher.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendarel.launcher.Launcher;

/**
 * The full-size layer above the home screen that holds the context menu at the place it computes;
 * a touch outside the menu closes it.
 */
public class LauncherContextMenuContainer extends FrameLayout {

    public LauncherContextMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The super pass positions every child; custom-positioned ones are then laid out a second
        // time, replacing that position.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.customPosition) {
                // The measured size is not used here, so lp.width and lp.height must hold exact
                // pixel sizes for a custom-positioned child.
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts on the down event only; returning true for every event keeps the rest of the
        // gesture here instead of passing it to views below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((Launcher) getContext()).hideLauncherContextMenu();
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height of foreign params carry over; gravity, margins and the custom
        // position fields start at their defaults.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params types makes addView convert them through generateLayoutParams, so
        // the cast in onLayout always holds.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /** When set, the child is laid out at (x, y) with its width and height. */
        public boolean customPosition;
        public int x;
        public int y;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
