/*
 * Lists the themes of one category in a three-column grid with pull-to-refresh and paged
 * load-more. initView reads the category id and name from the intent, builds the views in
 * initData, then requests page 1. getdata posts the encrypted id and page number, decodes the
 * reply, and appends its entries to getLs, which the adapter displays. Refresh resets page to 1
 * and empties getLs before refetching, while load-more increments page first, so page names the
 * last requested page.
 */
package com.zendarel.launcher.theme.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRequestDataListener;
import com.zendarel.launcher.theme.ui.Constants;
import com.zendarel.launcher.theme.ui.adapter.ThemeSelectedAdapter;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeCateDetailActivity extends Base1Activity {

    private RecyclerView mThemeCateRecycler;
    private SwipeRefreshLayout mThemeCatefresh;
    private List<ThemeInfo> getLs=new ArrayList<>();
    private ThemeSelectedAdapter adapter;
    private int page=1;
    private String cate_id,cate_name;
    private ImageView back;
    private TextView title;
    private List<ThemeInfo> themeInfos;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_theme_cate_detail);
        // Either extra may be absent, leaving the field null; initData checks both before building
        // the views.
        cate_id=getIntent().getStringExtra("cate_id");
        cate_name=getIntent().getStringExtra("cate_name");

        // initData must precede the first request, because the response callback uses the adapter
        // and refresh layout it creates.
        initData();

        getdata(page);
    }

    @Override
    protected void initData() {
        // Views and adapter are built when at least one of the name or id is non-empty.
        if (!OtherUtils.isEmpty(cate_name)||!OtherUtils.isEmpty(cate_id)){
            mThemeCateRecycler= ViewUtils.find(this,R.id.themecatedetail_recyclerview);
            GridLayoutManager themecateGrid=new GridLayoutManager(this,3);
            mThemeCateRecycler.setLayoutManager(themecateGrid);
            mThemeCatefresh= ViewUtils.find(this,R.id.themecatedetail_fresh);
            mThemeCatefresh.setColorSchemeResources(R.color.bg_blue);


            back= ViewUtils.find(this, R.id.shushan_setting_back);
            back.setOnClickListener(this);
            title= ViewUtils.find(this, R.id.shushan_setting_tv);
            title.setText(cate_name);


            adapter=new ThemeSelectedAdapter(this,getLs);
            adapter.setLoadStyle(Style.THREE_BOUNCE);
            mThemeCateRecycler.setAdapter(adapter);
            // Posted to the view's message queue so the spinner is switched on after the layout is
            // attached rather than during initView.
            mThemeCatefresh.post(new Runnable() {
                @Override
                public void run() {
                    mThemeCatefresh.setRefreshing(true);
                }
            });
        }

        // Clearing getLs and resetting page before fetching keeps the new first page from being
        // appended after the stale items.
        mThemeCatefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.initLoad();
                page = 1;
                getLs.clear();
                adapter.notifyDataSetChanged();
                getdata(1);
            }
        });
        adapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // The field is advanced before the request, so after two load-more calls from page
                // 1 the request carries page 3.
                page++;
                getdata(page);
            }
        });

        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getLs != null && getLs.size() > 0){
                    OtherUtils.gotoThemeOnlineDetail(ThemeCateDetailActivity.this,getLs.get(position).getLabel());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shushan_setting_back:
                finish();
                break;
        }
    }
    private void getdata(final int page) {
        HttpManger.getInstance().post(Constants.THEME_CATE_DETAIL, new HttpCallBackInterface() {


            @Override
            public void onSuccess(String result) {
                try {
                    // The reply body goes through Encrypt.decode before JSON parsing; a decode or
                    // parse failure lands in the catch below.
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    String error  = json.getString("error");
                    // Only an error field equal to "0" counts as success; any other value, as well
                    // as an empty data array, tells the adapter there is no more data.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        JSONArray data = json.getJSONArray("data");
                        if(data.length() > 0) {
                            // A fresh staging list per page; its contents are appended to getLs in
                            // one step once every entry has parsed.
                            themeInfos = new ArrayList<ThemeInfo>();
                            for (int i = 0; i < data.length(); i++) {
                                // getString throws when a key is missing, so one incomplete entry
                                // abandons the whole page and only the spinner is stopped.
                                String id = data.getJSONObject(i).getString("id");
                                String cate_id = data.getJSONObject(i).getString("cate_id");
                                String name = data.getJSONObject(i).getString("name");
                                String thumb = data.getJSONObject(i).getString("thumb");
                                String down_num = data.getJSONObject(i).getString("down_num");
                                String size = data.getJSONObject(i).getString("size");
                                String update_time = data.getJSONObject(i).getString("update_time");

                                ThemeInfo themeinfo = ThemeInfo.getInfo(id,cate_id, name, thumb,down_num,size,update_time);
                                themeInfos.add(themeinfo);
                            }
                            getLs.addAll(themeInfos);
                            adapter.notifyDataSetChanged();
                            // The adapter is told the load finished only after the new rows are in
                            // getLs.
                            adapter.loadComplete();
                            mThemeCatefresh.setRefreshing(false);
                        }else{
                            mThemeCatefresh.setRefreshing(false);
                            adapter.noMoreData();
                        }
                    }else{
                        mThemeCatefresh.setRefreshing(false);
                        adapter.noMoreData();
                    }
                }catch (Exception e){
                    mThemeCatefresh.setRefreshing(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
                mThemeCatefresh.setRefreshing(false);
            }
        }, Encrypt.encryptWithABC(cate_id,page+""));
    }

}
