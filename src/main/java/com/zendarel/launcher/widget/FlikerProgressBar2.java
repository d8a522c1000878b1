package com.zendarel.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zendarel.download.view.FlikerProgressBar;

/**
 * The promoted app's download button in the search: the download FlikerProgressBar, dimmed while
 * its download is stopped.
 */
public class FlikerProgressBar2 extends FlikerProgressBar {

    public FlikerProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStop(boolean stop) {
        setAlpha(stop ? 0.6f : 1f);
    }
}
