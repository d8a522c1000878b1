/*
 * Shows the recommend page: a list with a banner header, filled by two posts to the same endpoint
 * whose bodies are Encrypt.encryptWithABC of "1" and "2". The "1" response fills the banner items
 * and the theme list, and the "2" response fills the wallpaper list. Both lists are handed to one
 * RecommendListViewAdapter, so each response clears and refills its list in place and then
 * notifies the adapter. LoadManager shows loading while the requests run and shows a reload view
 * on any failure; its reload click restarts both requests.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.RecommendListViewAdapter;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.theme.ui.view.LoadManager;
import com.zendarel.launcher.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐
 */
public class RecommendFragment extends Fragment {

    /**
     * Header that holds the banner; it is added to listView once, before the adapter is set.
     */
    private View headView;
    private View mView;
    private RecommendListViewAdapter listAdapter;
    private ListView listView;
    private ConvenientBanner recommenBanner;
    /**
     * Banner items from the "focus" array, each built with an icon, which NetworkImageHolderView
     * shows; the banner's click handler indexes this list by position.
     */
    private List<ThemeInfo> focus_list = new ArrayList<>();
    /**
     * The theme and wallpaper lists are shared with listAdapter by reference, so they are cleared
     * and refilled rather than replaced.
     */
    private List<ThemeInfo> themes_list = new ArrayList<>();
    private List<PaperInfo> papers_list = new ArrayList<>();
    /**
     * Counts finished responses from the two requests. The loading view is removed only when the
     * count reaches 2, and the count then resets to 0. A reload also starts it again from 0.
     */
    private int data_count = 0;
    private LoadManager loadManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so the list, header and adapter set up
        // in initView survive with it.
        if (OtherUtils.isEmpty(mView)) {
            mView = inflater.inflate(R.layout.fragment_recommend, null, false);
        }
        // A cached view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView creates loadManager and listAdapter, which both request methods use at once, so
        // it has to run first.
        initView();
        getThemeData();
        getWallpaperData();
    }

    private void getWallpaperData() {
        loadManager.showLoading();
        // Same endpoint as getThemeData; only the encoded body differs, and this response is read
        // for its "paper" array.
        HttpManger.getInstance().post("https://api.theme-store.example/api/Push/index?a=1", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The body goes through Encrypt.decode before parsing; a missing "error",
                    // "data" or item field makes the JSON getters throw, which the catch turns
                    // into the reload view.
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    String error = json.getString("error");
                    // Only an "error" value of "0" counts as success; any other value shows the
                    // reload view and leaves data_count unchanged.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {

                        JSONArray paper = json.getJSONObject("data").getJSONArray("paper");
                        // Cleared before refilling so a reload does not append duplicates.
                        papers_list.clear();
                        for (int i = 0; i < paper.length(); i++) {
                            String id = paper.getJSONObject(i).getString("id");
                            String cate_id = paper.getJSONObject(i).getString("cate_id");
                            String short_thumb = paper.getJSONObject(i).getString("short_thumb");
                            String thumb = paper.getJSONObject(i).getString("thumb");
                            PaperInfo paperinfo = PaperInfo.getInfo(id, cate_id, short_thumb, thumb);
                            papers_list.add(paperinfo);
                        }
                        listAdapter.notifyDataSetChanged();
                        // Example: if the theme response arrived first, data_count goes from 1 to
                        // 2 here, so it resets and the loading view is removed; if this one is
                        // first it stays at 1 and waits for the other.
                        data_count++;
                        if (data_count > 1) {
                            data_count = 0;
                            loadManager.remove();
                        }
                    } else {
                        loadManager.showReload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadManager.showReload();
                }
            }

            @Override
            public void onFailure(String errorID) {
                loadManager.showReload();
            }
        }, Encrypt.encryptWithABC("2"));
    }

    private void getThemeData() {
        loadManager.showLoading();
        HttpManger.getInstance().post("https://api.theme-store.example/api/Push/index?a=1", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    String error = json.getString("error");
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray focus = data.getJSONArray("focus");
                        JSONArray theme = data.getJSONArray("theme");
                        themes_list.clear();
                        focus_list.clear();
                        // Focus items are built with the extra icon argument, unlike the theme
                        // items below.
                        for (int i = 0; i < focus.length(); i++) {
                            String icon = focus.getJSONObject(i).getString("icon");
                            String id = focus.getJSONObject(i).getString("id");
                            String cate_id = focus.getJSONObject(i).getString("cate_id");
                            String name = focus.getJSONObject(i).getString("name");
                            String thumb = focus.getJSONObject(i).getString("thumb");
                            String down_num = focus.getJSONObject(i).getString("down_num");
                            ThemeInfo themeinfo = ThemeInfo.getInfo(id, cate_id, name, thumb, down_num, icon);
                            focus_list.add(themeinfo);
                        }
                        // The banner is set up only when there is at least one focus item, and
                        // again on every later successful response, including reloads.
                        if (focus_list.size() > 0) {
                            initBanner();
                        }

                        for (int i = 0; i < theme.length(); i++) {
                            String id = theme.getJSONObject(i).getString("id");
                            String cate_id = theme.getJSONObject(i).getString("cate_id");
                            String name = theme.getJSONObject(i).getString("name");
                            String thumb = theme.getJSONObject(i).getString("thumb");
                            String down_num = theme.getJSONObject(i).getString("down_num");
                            ThemeInfo themeinfo = ThemeInfo.getInfo(id, cate_id, name, thumb, down_num);
                            themes_list.add(themeinfo);
                        }
                        listAdapter.notifyDataSetChanged();
                        data_count++;
                        if (data_count > 1) {
                            data_count = 0;
                            loadManager.remove();
                        }
                    } else {
                        loadManager.showReload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadManager.showReload();
                }
            }

            @Override
            public void onFailure(String errorID) {
                loadManager.showReload();
            }
        }, Encrypt.encryptWithABC("1"));
    }

    /**
     * listView is null only on the first call; later calls with the reused mView skip this, so the
     * header and adapter are not added twice.
     */
    private void initView() {
        if (OtherUtils.isEmpty(listView)) {
            listView = ViewUtils.find(mView, R.id.recommend_listview);
            listAdapter = new RecommendListViewAdapter(getActivity(), themes_list, papers_list);
            headView = View.inflate(getActivity(), R.layout.layout_recommend_headview, null);
            recommenBanner = (ConvenientBanner) headView.findViewById(R.id.recommen_Banner);
            listView.addHeaderView(headView);
            listView.setAdapter(listAdapter);
            loadManager = new LoadManager(mView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both requests are restarted together, because the loading view is removed
                    // only after two successful responses.
                    data_count = 0;
                    getThemeData();
                    getWallpaperData();
                }
            });
        }
    }

    private void initBanner() {
        // Each banner page gets a NetworkImageHolderView bound to the focus item at that position.
        recommenBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, focus_list)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .startTurning(4000)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes focus_list, the same list passed to setPages, so it
                        // maps to the page that was tapped.
                        OtherUtils.gotoThemeOnlineDetail(getActivity(), focus_list.get(position).getLabel());
                    }
                });
    }


    /**
     * Inner rather than static, so UpdateUI can call the fragment's getActivity(). createView
     * builds one page and keeps its child views in fields, which UpdateUI then writes into, so
     * createView has to run first for each holder.
     */
    public class NetworkImageHolderView implements Holder<ThemeInfo> {
        private ImageView imageView;
        private TextView mBannerName;
        private TextView mBannerdownload;

        @Override
        public View createView(Context context) {
            // Stays null if inflation throws; the catch only logs which input was empty.
            RelativeLayout layout = null;
            try {
                layout = (RelativeLayout) View.inflate(context, R.layout.layout_recommend_item, null);
                imageView = (ImageView) layout.findViewById(R.id.imageView);
                mBannerdownload = (TextView) layout.findViewById(R.id.recommen_Banner_download);
                mBannerName = (TextView) layout.findViewById(R.id.recommen_Banner_name);
            } catch (Exception e) {
                if (OtherUtils.isEmpty(context)) {
                    Log.e("RecommendFragment", "context is null");
                }
                if (OtherUtils.isEmpty(R.layout.layout_recommend_item)) {
                    Log.e("RecommendFragment", "R.layout.layout_recommend_item is null");
                }
            }
            return layout;
        }


        @Override
        public void UpdateUI(Context context, int position, ThemeInfo data) {
            // Loads the icon, not the thumb, so it relies on focus items carrying one; a down_num
            // of "120" is shown as "120下载".
            GlideUtils.loadImageViewThumbnail(getActivity(), data.getIcon(), imageView);
            mBannerdownload.setText(data.getDown_num() + "下载");
            mBannerName.setText(data.getName());
        }
    }
}
