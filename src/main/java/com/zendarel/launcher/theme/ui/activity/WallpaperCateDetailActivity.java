/*
 * Lists the wallpapers of one category in a three-column grid, with pull-to-refresh and paged
 * loading. initView reads cate_id and cate_name from the intent, wires the views through initData,
 * then fetches page 1. Each page request posts the encrypted category id and page number, and a
 * successful reply appends its items to getLs, the list the adapter displays. Refresh resets to
 * page 1 and clears the list, while the adapter's load-more callback raises page and requests the
 * next one. Tapping an item opens the wallpaper detail with that item's thumb and id.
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
import com.zendarel.launcher.theme.ui.adapter.PaperDetailSelectedAdapter;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperCateDetailActivity extends Base1Activity {

    private RecyclerView wallpapercatedetail_recyclerview;
    private List<PaperInfo> paperInfos;
    private TextView mTitletv;
    private ImageView mTitleback;
    private PaperDetailSelectedAdapter adapter;
    private SwipeRefreshLayout mWallpaperCatefresh;
    private String cate_id;
    private String cate_name;
    /**
     * The adapter's backing list. Pages are appended here, and it is cleared only on refresh.
     */
    private List<PaperInfo> getLs = new ArrayList<>();
    /**
     * The last requested page. It starts at 1, is raised by load-more and is reset by refresh.
     */
    protected int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_paper_cate_detail);
        cate_id = getIntent().getStringExtra("cate_id");
        cate_name = getIntent().getStringExtra("cate_name");
        // initData must run before getdata because the request callback uses mWallpaperCatefresh
        // and adapter.
        initData();
        getdata(page);
    }

    @Override
    protected void initData() {
        // The recycler is null only before the first run, so views and listeners are wired once
        // even if initData is called again.
        if (OtherUtils.isEmpty(wallpapercatedetail_recyclerview)) {
            mTitletv = ViewUtils.find(this, R.id.shushan_setting_tv);
            if (!OtherUtils.isEmpty(cate_name)) {
                mTitletv.setText(cate_name);
            }
            mTitleback = ViewUtils.find(this, R.id.shushan_setting_back);
            mWallpaperCatefresh = ViewUtils.find(this, R.id.wallpapercatedetail_fresh);
            mWallpaperCatefresh.setColorSchemeResources(R.color.bg_blue);
            // setRefreshing is posted rather than called directly, so it runs later on the UI
            // thread queue and shows the spinner for the first load.
            mWallpaperCatefresh.post(new Runnable() {
                @Override
                public void run() {
                    mWallpaperCatefresh.setRefreshing(true);
                }
            });
            mTitleback.setOnClickListener(this);
            wallpapercatedetail_recyclerview = ViewUtils.find(this, R.id.wallpapercatedetail_recyclerview);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            wallpapercatedetail_recyclerview.setLayoutManager(gridLayoutManager);
            adapter = new PaperDetailSelectedAdapter(this, getLs);
            adapter.setLoadStyle(Style.THREE_BOUNCE);
            wallpapercatedetail_recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes getLs, the same list the adapter shows.
                    if (getLs != null && getLs.size() > 0) {
                        OtherUtils.gotoWallpaperOnlineDetail(WallpaperCateDetailActivity.this,getLs.get(position).getThumb(),  getLs.get(position).getId());
                    }
                }
            });

            mWallpaperCatefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Order matters: reset the adapter's load state, the page and the list, redraw
                    // the empty grid, then fetch page 1.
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
                    if (getLs != null) {
                        // page is raised before requesting, so after pages 1 and 2 the next
                        // load-more asks for page 3.
                        page++;
                        getdata(page);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shushan_setting_back:
                finish();
                break;
        }
    }

    /**
     * The page parameter shadows the field, which is why refresh passes 1 explicitly. Nothing is
     * requested when cate_id is empty.
     */
    private void getdata(int page) {
        if (!OtherUtils.isEmpty(cate_id)) {
            HttpManger.getInstance().post("https://api.sample-host.example/api/Paper/cate_detail", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(Encrypt.decode(result));
                        // A non-zero error and an empty data array both end paging through
                        // noMoreData. Success, empty, error and failure replies all stop the
                        // refresh spinner.
                        if (json.getString("error").equals("0")) {
                            JSONArray data = json.getJSONArray("data");
                            if (data.length() > 0) {
                                paperInfos = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    String id = data.getJSONObject(i).getString("id");
                                    // This local cate_id shadows the field and is only stored in
                                    // the PaperInfo.
                                    String cate_id = data.getJSONObject(i).getString("cate_id");
                                    String short_thumb = data.getJSONObject(i).getString("short_thumb");
                                    String thumb = data.getJSONObject(i).getString("thumb");

                                    PaperInfo info = PaperInfo.getInfo(id, cate_id, short_thumb, thumb);
                                    paperInfos.add(info);
                                }
                                // Items are appended, so page n lands after pages 1 to n-1 in the
                                // grid.
                                getLs.addAll(paperInfos);
                                adapter.notifyDataSetChanged();
                                adapter.loadComplete();
                                mWallpaperCatefresh.setRefreshing(false);
                            } else {
                                mWallpaperCatefresh.setRefreshing(false);
                                adapter.noMoreData();
                            }
                        } else {
                            mWallpaperCatefresh.setRefreshing(false);
                            adapter.noMoreData();

                        }
                    } catch (Exception e) {
                        // A parse failure stops the spinner but calls neither loadComplete nor
                        // noMoreData.
                        e.printStackTrace();
                        mWallpaperCatefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(String errorID) {
                    mWallpaperCatefresh.setRefreshing(false);
                }
            }, Encrypt.encryptWithABC(cate_id, page + ""));
        }
    }
}
