package com.zendarel.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The launcher's top layer: the workspace, the hotseat and whatever opens above them.
 */
public class DragLayer extends InsettableFrameLayout {

    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController != null && mDragController.isDragging() && mDragController.onTouchEvent(ev);
    }

    /** Fills r with the bounds of the descendant in this layer's coordinates; returns the scale (1). */
    public float getDescendantRectRelativeToSelf(View descendant, Rect r) {
        int left = 0;
        int top = 0;
        View v = descendant;
        while (v != this && v != null) {
            // A TextView's own scroll places its text, not the view: only the parents' scroll counts.
            left += v.getLeft() - (v == descendant ? 0 : v.getScrollX());
            top += v.getTop() - (v == descendant ? 0 : v.getScrollY());
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        left += getScrollX();
        top += getScrollY();
        r.set(left, top, left + descendant.getWidth(), top + descendant.getHeight());
        return 1f;
    }
}
