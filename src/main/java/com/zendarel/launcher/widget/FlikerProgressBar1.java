package com.zendarel.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendarel.download.view.FlikerProgressBar;

/**
 * The update dialog's progress button: the same widget as the download FlikerProgressBar.
 */
public class FlikerProgressBar1 extends FlikerProgressBar {

    public FlikerProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
