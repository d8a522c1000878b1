/*
 * Opens a news page in an X5WebView: initView finds the views, initData then loads the intent's
 * extra into the web view, and the Back key walks the page history before leaving.
 */
package com.zendarel.launcher.leftscreen;

import android.view.View;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;

/** Shows the news page of extra "url". */
public class NewsItemActivity extends Base1Activity {
    private X5WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_item);
        webView = (X5WebView) findViewById(R.id.news_item_wv);
        findViewById(R.id.news_item_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button closes the page at once, unlike the Back key below.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the view, and only closes the activity
        // when there is no page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
