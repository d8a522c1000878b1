/*
 * Switches a loading overlay between a spinner state and a retry state by toggling the visibility
 * of views looked up once by id, from either an Activity or a root View. The caller's click
 * listener goes only on the reload text, so retrying is left to the caller.
 */
package com.zendarel.launcher.theme.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

public class LoadManager {
    private RelativeLayout load_error_rl;
    private RelativeLayout loading_rl;
    private TextView load_reload_tv;
    private ProgressBar loading_pb;
    private TextView tv_no_network1;

    private View.OnClickListener listener;

    public LoadManager(Activity activity, View.OnClickListener listener) {
        load_error_rl = ViewUtils.find(activity, R.id.load_error_rl);
        loading_rl = ViewUtils.find(activity, R.id.loading_rl);
        load_reload_tv = ViewUtils.find(activity, R.id.load_reload_tv);
        loading_pb = ViewUtils.find(activity, R.id.loading_pb);
        tv_no_network1 = ViewUtils.find(activity, R.id.tv_no_network1);
        load_reload_tv.setOnClickListener(listener);
    }

    public LoadManager(View view, View.OnClickListener listener) {
        load_error_rl = ViewUtils.find(view, R.id.load_error_rl);
        loading_rl = ViewUtils.find(view, R.id.loading_rl);
        load_reload_tv = ViewUtils.find(view, R.id.load_reload_tv);
        loading_pb = ViewUtils.find(view, R.id.loading_pb);
        tv_no_network1 = ViewUtils.find(view, R.id.tv_no_network1);
        load_reload_tv.setOnClickListener(listener);
    }

    /**
     * Hides only the outer container; the spinner and error views keep their last visibility until
     * showLoading or showReload sets them again.
     */
    public void remove() {
        loading_rl.setVisibility(View.GONE);
    }

    /**
     * Hides the error panel so the spinner is the visible state; the reload and no-network texts
     * are not touched here.
     */
    public void showLoading() {
        loading_rl.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.VISIBLE);
        load_error_rl.setVisibility(View.GONE);
    }

    /**
     * Turns the spinner off and shows the error panel, retry text and no-network message;
     * whichever show method ran last decides the state.
     */
    public void showReload() {
        loading_rl.setVisibility(View.VISIBLE);
        load_error_rl.setVisibility(View.VISIBLE);
        load_reload_tv.setVisibility(View.VISIBLE);
        tv_no_network1.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.GONE);
    }
}
