package com.zendarel.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps its content clear of the system bars by the insets it is given.
 */
public class InsettableFrameLayout extends FrameLayout {

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A child added without params spans the width and takes its own height (LauncherMenu's bottom strip). */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setInsets(Rect insets) {
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
