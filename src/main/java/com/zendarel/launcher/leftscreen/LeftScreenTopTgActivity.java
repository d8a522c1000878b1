/*
 * Shows a web page with a back button in two steps: initView inflates the layout and finds the web
 * view and the back button, then initData fills them from the launching intent's extras, so the
 * views must be found before initData runs.
 */
package com.zendarel.launcher.leftscreen;

import android.view.View;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;

/** Shows the left screen's promotion page: extra "url" under the title of extra "toptgtitle1". */
public class LeftScreenTopTgActivity extends Base1Activity {
    private X5WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_leftscreen_top_tg);
        webView = (X5WebView) findViewById(R.id.leftscreen_tg_wv);
        // The activity is this button's click listener, so the click lands in onClick below.
        findViewById(R.id.leftscreen_tg_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.leftscreen_tg_title)).setText(getIntent().getStringExtra("toptgtitle1"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // The back button closes the page at once, without stepping back through the web view's
        // history.
        finish();
    }
}
