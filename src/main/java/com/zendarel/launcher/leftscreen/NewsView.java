package com.zendarel.launcher.leftscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The left screen: the page left of the first home page that holds {@link NewsFragment}. */
public class NewsView extends FrameLayout {

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
