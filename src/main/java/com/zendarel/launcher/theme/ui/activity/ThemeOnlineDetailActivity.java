/*
 * Shows one online theme's details and drives its download-and-apply button. initView reads the
 * theme id from the intent, issues the detail request and wires the views. The success callback
 * decodes the JSON and builds mThemeInfo through setData, which fills the text, icon and thumbnail
 * strip and then hands the button to ThemeDownHolder. A click on the button branches on the status
 * stored in mThemeInfo: it stops a running download, starts one, or relaunches this app's own
 * launch activity with a theme_apply extra naming the package. A package add/remove receiver is
 * registered in onResume and unregistered in onPause.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.download.DownloadManager;
import com.zendarel.download.view.FlikerProgressBar;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.jimeiweather.view.FullyLinearLayoutManager;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.theme.ZipResources;
import com.zendarel.launcher.theme.ui.adapter.ImagePagerAdapter;
import com.zendarel.launcher.theme.ui.adapter.ThemeDownHolder;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.ImageUtils;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.RecyclerSpace;
import com.zendarel.launcher.theme.ui.utils.StatisticsUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.util.PermissionUtils;
import com.zendarel.launcher.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ThemeOnlineDetailActivity extends Base1Activity {

    /**
     * Two sets of codes share getThemestatus(): these 100–104 theme states and the 0–4 download
     * states below. The ranges do not overlap, so onClick can switch on both in one statement.
     */
    public static final int THEME_NOT_INSTALLED = 100;  //未安装
    public static final int THEME_DOWNLOADING = 101;   //下载中
    public static final int THEME_DOWNLOADED_BUT_NOT_INSTALL = 102;  //下载完成未安装
    public static final int THEME_INSTALLED_BUT_NOT_USING = 103;  //安装完未应用
    public static final int THEME_USING = 104;  //应用中

	/**
	 * Download states, checked in onClick alongside the THEME_ constants. WAITING has no case
	 * there, so a click while waiting does nothing.
	 */
	public static final int STARTED = 1;
	public static final int FINISHED = 2;
	public static final int WAITING = 0;
	public static final int ERROR = 4;
	public static final int STOPPED = 3;

    /**
     * Null until the detail request succeeds, so onClick checks it with OtherUtils.isEmpty before
     * reading its status.
     */
    private ThemeInfo mThemeInfo;

    private RecyclerView mRecyclerView;
    private TextView theme_title;
    private TextView theme_size;
    private TextView theme_detail_size_down_tv;
    private TextView theme_author;
    private FlikerProgressBar theme_detail_apply_pb;
    private ImageView theme_icon;
    private TextView titletv;
    private ImageView titleback;
    private ImagePagerAdapter adapter;
    /**
     * This list instance is passed to ImagePagerAdapter at construction. setData appends to it and
     * then notifies the adapter, and the item click copies it into an array.
     */
    private List<String> dataList = new ArrayList<>();
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    private String theme_id;
    private ThemeDownHolder downholder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        // The id is read before getData because the request body is built from it.
        theme_id = getIntent().getStringExtra("theme_id");
        setContentView(R.layout.activity_theme_detail_online);
        // The request is issued before the views below are looked up, yet setData, reached from
        // its success callback, writes to those views.
        getData();

        downholder = new ThemeDownHolder();
        mRecyclerView = ViewUtils.find(this, R.id.theme_selected_gv);
        theme_title = ViewUtils.find(this, R.id.theme_detail_title_tv);
        theme_size = ViewUtils.find(this, R.id.theme_detail_size_tv);
        theme_detail_size_down_tv = ViewUtils.find(this, R.id.theme_detail_size_down_tv);
        theme_author = ViewUtils.find(this, R.id.theme_detail_author_tv);
        theme_detail_apply_pb = ViewUtils.find(this, R.id.theme_detail_apply_pb);
        theme_icon = ViewUtils.find(this, R.id.theme_detail_icon_iv);
        titleback = ViewUtils.find(this, R.id.shushan_setting_back);
        titleback.setOnClickListener(this);
        titletv = ViewUtils.find(this, R.id.shushan_setting_tv);
        titletv.setText("主题详情");

        // Each thumbnail is three fifths of the screen wide, and the strip is 1.8 times that tall.
        // On a 1080-pixel screen, wide is 648 and hight is (int) 1166.4 = 1166.
        int wide = ScreenUtils.getScreenWidth() * 3 / 5;
        int hight = (int) (wide * 1.8);
        adapter = new ImagePagerAdapter(this, dataList, wide);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerSpace space = new RecyclerSpace(8);
        mRecyclerView.addItemDecoration(space);
        mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ThemeOnlineDetailActivity.this, ImageViewActivity.class);
                // ImageViewActivity receives every URL plus the tapped index, not just the tapped
                // URL.
                String[] arr = dataList.toArray(new String[dataList.size()]);
                intent.putExtra("urls", arr);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        theme_detail_apply_pb.setOnClickListener(this);
        // This only creates the receiver; registration happens in onResume.
        initReceiver();
    }

    @Override
    protected void initData() {
	}

    /**
     * Called from the detail callback with the parsed fields, and the server id is stored as the
     * ThemeInfo label. The thumbnail URLs are appended to dataList rather than replacing it.
     */
    private void setData(String name, String icon, String author, String down_url, String down_num, String packagename, String[] thumbs,String id) {
        mThemeInfo = new ThemeInfo();
        mThemeInfo.setPackagename(packagename);
        mThemeInfo.setName(name);
        mThemeInfo.setUrl(down_url);
        mThemeInfo.setLabel(id);
        theme_title.setText(name);
        theme_size.setText(down_num);
        theme_detail_size_down_tv.setText("下载");
        theme_author.setText(author);
        ImageUtils.set(theme_icon, icon);

        dataList.addAll(Arrays.asList(thumbs));
        adapter.notifyDataSetChanged();
        // Runs last so ThemeDownHolder sees the fully populated mThemeInfo.
        initThemeStatus();
    }


    private void initReceiver() {
        mReceiver = new PackageUpdateReceiver();
    }

    /**
     * Posts the theme id passed through Encrypt.encryptWithABC and decodes the reply with
     * Encrypt.decode before parsing. onFailure does nothing, so the page simply stays unfilled.
     */
    private void getData() {
        HttpManger.getInstance().post("https://api.sample-host.example/api/Themes/detail", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    // Only an error field of "0" counts as success. Any other value, or a missing
                    // field (a JSONException caught below), leaves the page empty.
                    if (json.getString("error").equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        String id = data.getString("id");
                        // The values read here are unused, but each getString still throws if its
                        // key is missing, which skips setData.
                        data.getString("cate_id");
                        String name = data.getString("name");
                        String author = data.getString("author");
                        String icon = data.getString("icon");
                        String thumb = data.getString("thumb");
                        String down_num = data.getString("down_num");
                        String down_url = data.getString("down_url");
                        data.getString("status");
                        data.getString("create_time");
                        data.getString("update_time");
                        String packagename = data.getString("package");
                        // The thumb field is a comma-separated URL list, for example "a.jpg,b.jpg"
                        // gives two entries.
                        String [] thumbs = thumb.split(",");
                        setData(name, icon, author, down_url, down_num,packagename,thumbs,id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        },Encrypt.encryptWithABC(theme_id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package data scheme is required because ACTION_PACKAGE_ADDED and
        // ACTION_PACKAGE_REMOVED broadcasts carry a package: URI and would not match a filter
        // without it.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mIntentFilter.addDataScheme("package");
        registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume/pause cycle registers and
        // unregisters once.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public class PackageUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    break;

            }
        }
    }

    /**
     * The same holder object is later passed to startDownloadTheme in onClick.
     */
    public void initThemeStatus() {

        downholder.initBaseHolder(mThemeInfo, theme_detail_apply_pb, this);
    }

	/**
	 * Acts only when ZipResources reports the theme's zip present. It then starts this app's
	 * launch intent with a theme_apply extra holding the package name and closes this screen.
	 */
	private void applyZipTheme() {
		if (ZipResources.isZipThemeExist(this, mThemeInfo.getPackagename())) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.putExtra("theme_apply", mThemeInfo.getPackagename());
			Utilities.startActivitySafely(getApplicationContext(), intent);
			finish();
			//重新启动桌面进行应用主题
		}
	}

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.theme_detail_apply_pb:
                // Guards against a click that arrives before the detail request has produced
                // mThemeInfo.
                if (!OtherUtils.isEmpty(mThemeInfo)) {
                    switch (mThemeInfo.getThemestatus()) {
                        // Paired labels let one click work whether the status holds a download
                        // state or a theme state. For example, STARTED (1) and THEME_DOWNLOADING
                        // (101) both stop the download.
                        case STARTED:
                        case THEME_DOWNLOADING:
                            DownloadManager.getInstance().stopDownload(mThemeInfo);
                            break;
                        case FINISHED:
                        case THEME_DOWNLOADED_BUT_NOT_INSTALL:
                            applyZipTheme();
                            theme_detail_apply_pb.setText("设置中...");
                            break;
                        case STOPPED:
                        case ERROR:
                        case THEME_NOT_INSTALLED:  //未安装
                            // The download starts only when PermissionUtils.requestPermissions
                            // returns true. reset clears the progress bar first, and the theme id
                            // is logged with StatisticsUtils.
                            if (!OtherUtils.isEmpty(mThemeInfo) && PermissionUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)) {
                                theme_detail_apply_pb.reset();
                                DownloadManager.getInstance().startDownloadTheme(mThemeInfo, downholder);
                                StatisticsUtils.sendThemeLog(theme_id);
                            }
                            break;
                        // Does the same relaunch as applyZipTheme, but with no zip check and
                        // through startActivity directly.
                        case THEME_INSTALLED_BUT_NOT_USING: //安装完未应用
                            theme_detail_apply_pb.setText("设置中...");
                            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            intent.putExtra("theme_apply", mThemeInfo.getPackagename());
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
                break;
            // The title bar's back arrow closes the screen.
            case R.id.shushan_setting_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
