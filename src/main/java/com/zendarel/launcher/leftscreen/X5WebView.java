package com.zendarel.launcher.leftscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web page view, on the X5 (TBS) WebView: JavaScript and DOM storage on, pages open
 * inside the view.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new com.tencent.smtt.sdk.WebViewClient());
    }
}
