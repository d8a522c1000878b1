/*
 * Shows a web app-store page for one folder category in an X5 web view and ties its download
 * buttons to native downloads and installs. The page reaches JsInterface through the object named
 * AdH5Activity: initApp registers the page's apps, and the other methods start, pause, install or
 * open one of them by its id. State changes from each AdH5DownHolder and from InstallReceiver go
 * back to the page as javascript:changeType calls, and progress goes back as javascript:downLoad.
 * State changes pass through the handler, which holds them until the page has finished loading.
 */
package com.zendarel.launcher.adutils.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendarel.download.DownloadManager;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.leftscreen.X5WebView;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdH5Activity extends Base1Activity {
    private ImageView back;
    private TextView adtitle;
    private X5WebView ad_h5_wv;
    private String title;
    private String url;
    /**
     * Apps registered by the page through initApp, searched by label or by package name. Entries
     * are only ever appended, so a repeated id or package always matches its first entry.
     */
    private List<AdH5Info> infos = new ArrayList<>();
    /**
     * Native states passed to changeType, which turns each one into the number the page expects.
     * INSTALLED is kept apart from the download states 0 to 4.
     */
    public final static int WAITING = 0;
    public final static int STARTED = 1;
    public final static int FINISHED = 2;
    public final static int STOPPED = 3;
    public final static int ERROR = 4;
    public final static int INSTALLED = 100;
    /**
     * Set when onPageFinished fires and never cleared, it tells the handler to stop holding back
     * state messages.
     */
    private boolean isH5Finished = false;
    private ViewGroup mViewParent;
    private ProgressBar mPageLoadingProgressBar = null;
    private InstallReceiver receiver;
    private JsInterface jsInterface;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_web);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        back = findViewById(R.id.shushan_setting_back);
        adtitle = findViewById(R.id.shushan_setting_tv);
        mViewParent = findViewById(R.id.webView1);
        back.setOnClickListener(this);
        url = getIntent().getStringExtra("app_url");
        title = getIntent().getStringExtra("folderTitle");
        // Falls back to the same title as H5Utils.FOLDER_TYPE_OTHERS. This also keeps title
        // non-null for the switch in H5Utils.getFolderIndex, which initWebView may call.
        if (OtherUtils.isEmpty(title)) {
            title = "其他";
        }
        adtitle.setText(title);
        // Runs after url and title are read, because it either loads url or builds one from title.
        initWebView();
        // The receiver registered here is unregistered in onDestroy. The package data scheme is
        // needed so that package-added and package-removed broadcasts match the filter.
        receiver = new InstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {

    }

    private void initProgressBar() {
        mPageLoadingProgressBar = findViewById(R.id.progressBar1);
        new ProgressBar(getApplicationContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        // The max is 70, while newProgress can reach 99 before the bar is hidden. ProgressBar
        // clamps to its max, so a progress of 35 shows half full and anything from 70 up shows
        // full.
        mPageLoadingProgressBar
                .setMax(70);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(
                R.drawable.color_progressbar));

    }

    private void initWebView() {
        // Must come first, because it creates ad_h5_wv, which the lines below use.
        init();
        // Without an app_url extra, the category URL is built from the folder title; a title equal
        // to FOLDER_TYPE_OTHERS gives catid 20.
        if (OtherUtils.isEmpty(url)) {
            url = "https://api.appstore.example/api/Packages/index/catid/" + H5Utils.getFolderIndex(title);
        }
        ad_h5_wv.loadUrl(url);
        jsInterface = new JsInterface();
        // The page's scripts reach JsInterface through the global name "AdH5Activity".
        ad_h5_wv.addJavascriptInterface(jsInterface, "AdH5Activity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shushan_setting_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // The states still waiting for the page go, and the page with them.
        handler.removeCallbacksAndMessages(null);
        ad_h5_wv.destroy();
        super.onDestroy();
    }

    /**
     * Each message carries a state in arg1 and a label in obj. Until isH5Finished is true, a fresh
     * copy is reposted every 200 ms, so states reported during loading reach the page once it has
     * finished. A new Message is needed because Android recycles the delivered one after
     * handleMessage returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int state = msg.arg1;
            String label = (String) msg.obj;

            if (isH5Finished) { //改变状态
                changeType(label, state);
            } else {   //继续等待
                Message message = Message.obtain();
                message.arg1 = state;
                message.obj = label;
                sendMessageDelayed(message, 200);
            }
        }
    };

    /**
     * WAITING and ERROR both become 1, STARTED becomes 2, STOPPED 3, FINISHED 4 and INSTALLED 5.
     * Any other value, such as a raw download state from AdH5DownHolder, passes through unchanged.
     * For example, FINISHED for label "7" loads javascript:changeType('7','4').
     */
    private void changeType(String label, int state) {
        int type;
        switch (state) {
            case WAITING:
                type = 1;
                break;
            case STARTED:
                type = 2;
                break;
            case FINISHED:
                type = 4;
                break;
            case STOPPED:
                type = 3;
                break;
            case ERROR:
                type = 1;
                break;
            case INSTALLED:
                type = 5;
                break;
            default:
                type = state;
                break;
        }
        ad_h5_wv.loadUrl("javascript:changeType('" + label + "','" + type + "')");
    }

    /**
     * Progress skips the handler, so it reaches the page at once, even before onPageFinished. The
     * arguments go in as progress then label, the reverse of changeType.
     */
    private void changerProgress(String label,int progress) {
        ad_h5_wv.loadUrl("javascript:downLoad('" + progress + "','" + label + "')");
    }

    /**
     * Binds the info's holder to this activity. The callback routes state through the handler and
     * sends progress straight to the page. initBaseHolder reports the starting state immediately,
     * so that first message is queued like any other.
     */
    private void initState(AdH5Info info) {
        AdH5DownHolder holder = info.getDownHolder();
        holder.initBaseHolder(info, this, new ChangeTypeCallBack() {
            @Override
            public void change(String label, int state) {
                Message msg = Message.obtain();
                msg.obj = label;
                msg.arg1 = state;
                handler.sendMessage(msg);
            }

            @Override
            public void progress(String label, int progress) {
                changerProgress(label,progress);
            }
        });
    }

    private void init() {
        ad_h5_wv = new X5WebView(this, null);
        mViewParent.addView(ad_h5_wv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.initProgressBar();
        ad_h5_wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link loading inside this web view.
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                // This releases the state messages that the handler has been reposting.
                isH5Finished = true;
                super.onPageFinished(webView, url);
            }
        });

        ad_h5_wv.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            /**
             * 视频播放相关的变量
             */
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            /***
             * 显示进度条
             */
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView,
                                          int newProgress) {
                // At 100 the bar is hidden, and no code here makes it visible again.
                if (newProgress == 100) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                } else {
                    mPageLoadingProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView,
                                       String url, String message, com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }

            // 设置全屏播放
            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // For full-screen video, the web_filechooser view is taken out of its parent and
                // the video view is put in its place. The removed view and the callback are kept
                // so that onHideCustomView can swap them back.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.removeView(normalView);
                viewGroup.addView(view);
                myVideoView = view;
                myNormalView = normalView;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // Tells the engine once that the custom view is gone, then drops the callback.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                // Only swaps back if a video view was shown; otherwise nothing changes.
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    viewGroup.addView(myNormalView);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message,
                                     com.tencent.smtt.export.external.interfaces.JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        WebSettings webSetting = ad_h5_wv.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be enabled for the JsInterface calls and for the javascript: URLs sent
        // by changeType and changerProgress.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting
                .setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // createInstance must come before getInstance. The sync then pushes the cookie store to
        // persistent storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }


    /**
     * Keeps the page's buttons in step with installs and removals made outside the page. An added
     * package marks its app INSTALLED, and a removed package resets it to WAITING. Only the first
     * info with that package name is updated, and unknown packages are ignored.
     */
    class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                for (AdH5Info info : infos) {
                    if (info.getPackagename().equals(packageName)) {
                        changeType(info.getLabel(), INSTALLED);
                        break;
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                for (AdH5Info info : infos) {
                    if (info.getPackagename().equals(packageName)) {
                        changeType(info.getLabel(), WAITING);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Methods the page calls with an app id. Each finds the first registered info whose label
     * equals the id and does nothing if none matches. The first argument plays no part in the
     * lookup.
     */
    private class JsInterface {
        @JavascriptInterface
        public void startDownload(String url, String id) {
            for (AdH5Info info : infos) {
                if (info.getLabel().equals(id)) {
                    DownloadManager.getInstance().startDownloadH5(info, info.getDownHolder());
                    break;
                }
            }
        }

        @JavascriptInterface
        public void pauseDownload(String url, String id) {
            for (AdH5Info info : infos) {
                if (info.getLabel().equals(id)) {
                    DownloadManager.getInstance().stopDownload(DownloadManager.getDownloadInfo(info));
                    break;
                }
            }
        }

        @JavascriptInterface
        public void installApp(String name, String id) {
            for (AdH5Info info : infos) {
                if (info.getLabel().equals(id)) {
                    // Installs from the same AD_PATH file name that AdH5DownHolder checks when it
                    // reports FINISHED.
                    AdUtils.installApp(LauncherSettings.Path.AD_PATH + info.getPackagename() + ".apk");
                    break;
                }
            }
        }

        @JavascriptInterface
        public void startApp(String name, String id) {
            for (AdH5Info info : infos) {
                if (info.getLabel().equals(id)) {
                    AdUtils.startApp(AdH5Activity.this, info.getPackagename());
                    break;
                }
            }
        }

        @JavascriptInterface
        public void initApp(String json) {
            if (!OtherUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        AdH5Info info = new AdH5Info();
                        info.setDate(object);
                        initState(info);
                        infos.add(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
