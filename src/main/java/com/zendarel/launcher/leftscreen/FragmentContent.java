/*
 * Shows one news channel, read from the "title" argument, as a paged RecyclerView with loading and
 * reload screens. The "newscate" preference decides the source: getjmNewsList reads an encrypted
 * category endpoint, and getNewsList reads a news pool that needs a key. getNewsKey derives that
 * key with Encryption and stores it as "resultnew". The pool's paging cursors "startkey" and
 * "newkey" live in preferences too, while pageNum holds the next page number. Loads start from
 * lazyLoad once the view exists and is visible, and also from load-more, the reload button and
 * network state changes.
 */
package com.zendarel.launcher.leftscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRequestDataListener;
import com.zendarel.launcher.leftscreen.view.MyGridView;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.view.LoadManager;
import com.zendarel.launcher.util.DeviceUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentContent extends LazyFragment {
    /**
     * Set once onCreateView has built the view; lazyLoad returns early until then.
     */
    private boolean isPrepared;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private NewsAdapter mAdapter;
    private View mView;
    private LoadManager loadManager;
    private String city;
    private NewsTitlesBean channel;
    /**
     * Next page to request, starting at 1. Page 1 shows the loading screen and replaces listData,
     * and the counter only grows when a response brings rows.
     */
    private int pageNum = 1;
    /**
     * Limits getNewsList to one key refresh per failure. It is set when a rejected response
     * triggers getNewsKey and cleared on success or after the second rejection.
     */
    private boolean keyRetried;
    /**
     * Rows given to NewsAdapter; the item click handler looks up rows here by adapter position.
     */
    private List<NewsBean> listData = new ArrayList<>();

    /**
     * Stores bundle as the arguments, from which the NewsTitlesBean under "title" is read before
     * every load.
     */
    public static Fragment getInstance(Bundle bundle) {
        FragmentContent fragment = new FragmentContent();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView and reused when the fragment's view is created
        // again.
        if (OtherUtils.isEmpty(mView)) {
            mView = inflater.inflate(R.layout.fragmnet_layout, container, false);
        }
        // A reused mView can still be attached to its previous container, and a View that has a
        // parent cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // initView runs on every call, so a new adapter and LoadManager are bound even when mView
        // is reused.
        initView();
        // Refreshes the stored key without a follow-up list request, because newsType is null.
        getNewsKey(null, null, null);
        isPrepared = true;
        //在这里调用lazyLoad()
        lazyLoad();
        //监听网络状态改变
        LauncherAppState.getInstance().getLauncher().setChekWifi(new Launcher.ChekWifi() {
            @Override
            public void setWifiState(int state) {
                // Reloads only for state 0 or Launcher.PHONE, starting the pool with empty
                // cursors; pageNum keeps its current value.
                if(state==0||state==Launcher.PHONE){
                    channel = (NewsTitlesBean) getArguments().getSerializable("title");
                    if (channel != null) {
                        // A "newscate" value of "2" selects the category endpoint; any other
                        // value, empty included, uses the news pool, so the "1" branch and the
                        // else branch behave alike.
                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("1")) {
                            getNewsList(channel.getType(), "", "");
                        } else if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("2")) {
                            getjmNewsList(channel.getType());
                        } else {
                            getNewsList(channel.getType(), "", "");
                        }

                    }
                }
            }
        });

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The reload button resumes the pool from the saved startkey and newkey cursors rather
        // than from empty ones.
        loadManager = new LoadManager(mView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载页代码
                channel = (NewsTitlesBean) getArguments().getSerializable("title");
                if (channel != null) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("1")) {
                        getNewsList(channel.getType(), SharedPreferencesUtils.getStringDate("startkey"), SharedPreferencesUtils.getStringDate("newkey"));
                    } else if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("2")) {
                        getjmNewsList(channel.getType());
                    } else {
                        getNewsList(channel.getType(), SharedPreferencesUtils.getStringDate("startkey"), SharedPreferencesUtils.getStringDate("newkey"));
                    }
                }
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NewsAdapter(getActivity(), listData);
        mRecyclerView.setAdapter(mAdapter);
        //点击事件
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("url", listData.get(position).getUrl());
                intent.setClass(getActivity(), NewsItemActivity.class);
                // The third report argument joins position and the item's channel type as text, so
                // position 3 with type "tech" gives "3tech".
                AdUtils.putInfo2Service(getActivity(), "1" , position + listData.get(position).getNewkey() ,"","1");
                startActivity(intent);
            }
        });


        //设置加载的样式
        mAdapter.setLoadStyle(Style.THREE_BOUNCE);
        //设置监听的回调
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Load-more pages forward from the cursors saved by the last pool response;
                // pageNum was already advanced when that page arrived.
                channel = (NewsTitlesBean) getArguments().getSerializable("title");
                if (channel != null) {
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("1")) {
                        getNewsList(channel.getType(), SharedPreferencesUtils.getStringDate("startkey"), SharedPreferencesUtils.getStringDate("newkey"));
                    } else if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("2")) {
                        getjmNewsList(channel.getType());
                    } else {
                        getNewsList(channel.getType(), SharedPreferencesUtils.getStringDate("startkey"), SharedPreferencesUtils.getStringDate("newkey"));
                    }
                }
            }
        });
        // Redraws whatever listData already holds, since the adapter is rebuilt on each
        // onCreateView.
        mAdapter.notifyDataSetChanged();


    }

    //新闻key; with a newsType, that list is requested again once the key request has ended
    private void getNewsKey(final String newsType, final String startkey, final String newkey) {
        // Fetches a code, derives the key with Encryption and stores it as "resultnew", which
        // getNewsList sends as its key parameter. Any exception during parsing or derivation is
        // only printed, so an earlier stored key stays in place.
        HttpManger.getInstance().post("http://newsapicom.dftoutiao.com/newskey/code", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    Encryption en = new Encryption();
                    String joinCode = "YOUR_JOIN_CODE";
                    String resultnew = en.encrypt(code, joinCode);
                    SharedPreferencesUtils.setStringDate("resultnew", resultnew);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A pending list request is retried here whether or not the key changed; onFailure
                // does the same.
                if (newsType != null) {
                    getNewsList(newsType, startkey, newkey);
                }
            }

            @Override
            public void onFailure(String errorID) {
                if (newsType != null) {
                    getNewsList(newsType, startkey, newkey);
                }
            }
        });
    }


    /**
     * Loads one page from the category endpoint, sending type and page through
     * Encrypt.encryptWithNom. It needs no key and keeps no cursors, so paging depends on pageNum
     * alone; a null or empty newsType sends nothing.
     */
    private void getjmNewsList(final String newsType) {
        if (!TextUtils.isEmpty(newsType)) {
            if (pageNum == 1) {
                loadManager.showLoading();
            }
            HttpManger.getInstance().post("https://api.newsfeed.example/api/News/cate_list", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The body is passed through Encrypt.decode before parsing, and only
                        // JSONException is caught below.
                        JSONObject jsonObject = new JSONObject(Encrypt.decode(result));
                        JSONArray data = jsonObject.optJSONArray("data");
                        List<NewsBean> pageNews = new ArrayList<>();
                        // Page 1 replaces the list, but only once a response has parsed, so old
                        // rows stay visible while the request runs.
                        if (pageNum == 1) {
                            listData.clear();
                        }
                        if (data != null && data.length() > 0) {

                            for (int i = 0; i < data.length(); i++) {
                                NewsBean b = new NewsBean();
                                JSONObject obj = (JSONObject) data.get(i);
                                b.setTopic(obj.optString("topic"));
                                b.setUrl(obj.optString("url"));
                                b.setPagename(pageNum);
                                b.setNewkey(newsType );
                                JSONArray miniimg = obj.optJSONArray("miniimg");
                                if (miniimg != null && miniimg.length() > 0) {
                                    List<String> src = new ArrayList<>();
                                    for (int j = 0; j < miniimg.length(); j++) {
                                        JSONObject objMin = (JSONObject) miniimg.get(j);
                                        src.add(objMin.optString("src"));
                                    }
                                    b.setMiniimg(src);
                                }
                                pageNews.add(b);
                            }
                            // pageNum advances only when the page had rows; an empty page marks
                            // the end instead.
                            pageNum++;
                        } else {
                            mAdapter.noMoreData();
                        }
                        listData.addAll(pageNews);
                        // The end is also set while the whole list holds fewer than 20 rows, so a
                        // first page of 12 rows already stops load-more.
                        if (listData.size() < 20) {
                            mAdapter.noMoreData();
                        }
                        mAdapter.notifyDataSetChanged();
                        mAdapter.loadComplete();
                        //加载数据完成
                        loadManager.remove();


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error switches to the reload screen only on the first page.
                        if (pageNum == 1) {
                            loadManager.showReload();
                        }

                    }
                }

                @Override
                public void onFailure(String errorID) {
                    mAdapter.loadAbnormal();
                    if (pageNum == 1) {
                        loadManager.showReload();
                    }

                }
            }, Encrypt.encryptWithNom("type", newsType, "page", String.valueOf(pageNum)));
        }
    }

    /**
     * Requests one page from the news pool for newsType, resuming from startkey and newkey. The
     * response's cursors are saved for the next page, and a rejected key leads to one getNewsKey
     * round trip and a retry.
     */
    private void getNewsList(final String newsType, final String startkey, final String newkey) {
        if (!TextUtils.isEmpty(newsType)) {
            // The position parameter uses the saved "city" preference and falls back to a fixed
            // default city.
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {
                city = SharedPreferencesUtils.getStringDate("city");
            } else {
                city = "北京";
            }
            if (pageNum == 1) {
                loadManager.showLoading();
            }
            // Parameters are listed as name, value pairs after the callback. idx is the page's
            // first row at 20 rows per page, so pageNum 3 gives (3-1)*20 = 40, and key is the
            // stored "resultnew".
            HttpManger.getInstance().post("http://newsapicom.dftoutiao.com/newsapi/newspool", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsons = new JSONObject(result);
                        // getInt and getString throw JSONException when stat, endkey or newkey is
                        // missing, which sends the response to the catch below.
                        int stat = jsons.getInt("stat");
                        // These locals shadow the method's startkey and newkey, so from here on
                        // they hold this response's cursors; endkey becomes the next request's
                        // startkey.
                        String startkey = jsons.getString("endkey");
                        SharedPreferencesUtils.setStringDate("startkey", startkey);
                        String newkey = jsons.getString("newkey");
                        // An empty newkey leaves the previously stored cursor in place.
                        if (!OtherUtils.isEmpty(newkey)) {
                            SharedPreferencesUtils.setStringDate("newkey", newkey);

                        }
                        if (stat == 1) {
                            keyRetried = false;
                            JSONArray data = jsons.optJSONArray("data");
                            List<NewsBean> pageNews = new ArrayList<>();
                            if (pageNum == 1) {
                                listData.clear();
                            }
                            if (data != null && data.length() > 0) {

                                for (int i = 0; i < data.length(); i++) {
                                    NewsBean b = new NewsBean();
                                    JSONObject obj = (JSONObject) data.get(i);
                                    b.setTopic(obj.optString("topic"));
                                    b.setUrl(obj.optString("url"));
                                    b.setPagename(pageNum);
                                    b.setNewkey(newsType);
                                    JSONArray miniimg = obj.optJSONArray("miniimg");
                                    if (miniimg != null && miniimg.length() > 0) {
                                        List<String> src = new ArrayList<>();
                                        for (int j = 0; j < miniimg.length(); j++) {
                                            JSONObject objMin = (JSONObject) miniimg.get(j);
                                            src.add(objMin.optString("src"));
                                        }
                                        b.setMiniimg(src);
                                    }
                                    pageNews.add(b);
                                }
                                pageNum++;
                            }
                            listData.addAll(pageNews);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.loadComplete();
                            //加载数据完成
                            loadManager.remove();
                        } else if (!keyRetried) {
                            //key失效时重新获取后再请求一次
                            keyRetried = true;
                            // Any stat other than 1 is treated as a rejected key on the first try.
                            // A fresh key is fetched and the same type is requested again with
                            // this response's cursors. For example, stat 0 twice in a row gives
                            // one refresh and retry, then a failure.
                            getNewsKey(newsType, startkey, newkey);
                        } else {
                            keyRetried = false;
                            // The second rejection clears the flag and reports through this
                            // callback's own onFailure with the server's msg, so the next request
                            // again gets one retry.
                            onFailure(jsons.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // As with network failures, only a first-page parse error shows the reload
                        // screen.
                        if (pageNum == 1) {
                            loadManager.showReload();
                        }

                    }
                }

                @Override
                public void onFailure(String errorID) {
                    // Network failure: the adapter is told through loadAbnormal, and only a
                    // first-page failure replaces the screen with the reload view.
                    mAdapter.loadAbnormal();
                    if (pageNum == 1) {
                        loadManager.showReload();
                    }

                }
            }, "type", newsType, "startkey", startkey, "newkey", newkey, "pgnum", String.valueOf(pageNum), "ime", DeviceUtils.getIMEI(getActivity()), "idfa", "", "key", SharedPreferencesUtils.getStringDate("resultnew")
            , "idx", String.valueOf((pageNum - 1) * 20), "apptypeid", "YOUR_APP_TYPE_ID", "position", city);

        }
    }

    @Override
    protected void lazyLoad() {
        // Returns until onCreateView has set isPrepared, and while the inherited isVisible flag is
        // false.
        if (!isPrepared || !isVisible) {
            return;
        }
        channel = (NewsTitlesBean) getArguments().getSerializable("title");
        // Without a "title" argument nothing is loaded.
        if (channel != null) {
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("1")) {
                // The first load starts the pool from empty cursors.
                getNewsList(channel.getType(), "", "");
            } else if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("newscate")) && SharedPreferencesUtils.getStringDate("newscate").equals("2")) {
                getjmNewsList(channel.getType());
            } else {
                getNewsList(channel.getType(), "", "");
            }
        }

    }

    /**
     * Binds each NewsBean to a fragment_new_item row, showing its topic text and an image grid
     * built from its miniimg urls.
     */
    class NewsAdapter extends BaseQuickAdapter<NewsBean> {

        public NewsAdapter(Context context, List<NewsBean> data) {
            super(context, data);
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.fragment_new_item;
        }

        @Override
        protected void convert(BaseViewHolder holder, NewsBean item) {
            TextView tv = holder.getView(R.id.tv);
            tv.setText(item.getTopic());
            // The grid is set non-clickable, unpressed and disabled. Rows without images get a
            // null adapter, so a reused row drops the images of the item bound before it.
            MyGridView imageGrid = holder.getView(R.id.grid_img);
            imageGrid.setClickable(false);
            imageGrid.setPressed(false);
            imageGrid.setEnabled(false);
            List<String> list = item.getMiniimg();
            if (list != null) {
                NewsImgAdapter adapter = new NewsImgAdapter(list);
                imageGrid.setAdapter(adapter);
            } else {
                imageGrid.setAdapter(null);
            }

        }

    }

    /**
     * Supplies one item's image urls to the grid and loads each into an ImageView through
     * GlideUtils.
     */
    class NewsImgAdapter extends BaseAdapter {
        List<String> data;

        public NewsImgAdapter(List<String> list) {
            this.data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.size() == 0 ? Integer.valueOf(0) : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new cell is inflated and tagged with its Holder, while a recycled cell gets its
            // Holder back from the tag, so findViewById runs once per cell.
            if (convertView == null) {
                holder = new Holder();
                // Inflating without a parent means the layout root's own layout parameters are not
                // applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_new_img_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            if (data != null && data.size() > 0) {

                GlideUtils.loadImageView(getActivity(), data.get(position), holder.iv);
            }
            return convertView;
        }
    }

    /**
     * Cached ImageView lookup for one image cell.
     */
    class Holder {
        ImageView iv;

    }
}
