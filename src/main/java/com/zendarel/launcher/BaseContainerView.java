package com.zendarel.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A full-screen panel over the home screen: all apps or the widgets.
 */
public class BaseContainerView extends FrameLayout {

    public BaseContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
