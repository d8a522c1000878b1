/*
 * Switches a loading area between a progress state and an error state with a reload button. Either
 * constructor looks up the same four views by id, from an activity or from a root view, and
 * attaches the given click listener to the reload text; the show methods then toggle their
 * visibility.
 */
package com.zendarel.launcher.leftscreen.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

public class LeftScreenLoadManager {
    private View.OnClickListener listener;

    private RelativeLayout load_error_rl;
    private RelativeLayout loading_rl;
    private TextView load_reload_tv;
    private ProgressBar loading_pb;

    public LeftScreenLoadManager(Activity context, View.OnClickListener listener) {
        load_error_rl = (RelativeLayout) ViewUtils.find(context, R.id.load_error_rl);
        loading_rl = (RelativeLayout) ViewUtils.find(context, R.id.loading_rl);
        load_reload_tv = (TextView) ViewUtils.find(context, R.id.load_reload_tv);
        loading_pb = (ProgressBar) ViewUtils.find(context, R.id.loading_pb);
        load_reload_tv.setOnClickListener(listener);
    }

    public LeftScreenLoadManager(View view, View.OnClickListener listener) {
        load_error_rl = (RelativeLayout) ViewUtils.find(view, R.id.load_error_rl);
        loading_rl = (RelativeLayout) ViewUtils.find(view, R.id.loading_rl);
        load_reload_tv = (TextView) ViewUtils.find(view, R.id.load_reload_tv);
        loading_pb = (ProgressBar) ViewUtils.find(view, R.id.loading_pb);
        load_reload_tv.setOnClickListener(listener);
    }

    /**
     * Hides only the outer loading container; the inner views keep whatever visibility the last
     * show call gave them.
     */
    public void remove() {
        loading_rl.setVisibility(View.GONE);
    }

    public void showLoading() {
        loading_rl.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.VISIBLE);
        load_error_rl.setVisibility(View.GONE);
    }

    /**
     * Hides the progress bar so only the error panel and reload text show; showLoading in turn
     * hides the error panel.
     */
    public void showReload() {
        loading_rl.setVisibility(View.VISIBLE);
        load_error_rl.setVisibility(View.VISIBLE);
        load_reload_tv.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.GONE);
    }
}
