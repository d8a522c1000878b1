/*
 * Lists online themes in a RecyclerView from a JSON cache kept in internal app storage, parsing
 * each entry into a ThemeInfo that is held both in display order and in a map by package name.
 * onResume loads the cache and calls loadDataFromRemote when the cache load fails or
 * mFirstRemoteFetch is set; that call shows a loading dialog. ScrollerListener gates paging with
 * its loading flag and the "total" count from the JSON: when the last row is visible and fewer
 * than total rows are listed, it calls loadDataFromRemote and holds loading until dataFresh or a
 * cache load clears it. The adapter chooses between two row layouts by each item's getType.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.bean.ThemeInfo;
import com.zendarel.launcher.theme.bean.ThemeInfoBase;
import com.zendarel.launcher.util.SafeProgressDialog;
import com.zendarel.launcher.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeOnlineFragment extends Fragment {
    /**
     * Name of the cached theme list that loadDataFromLocal reads from internal app storage.
     */
    private static final String API_THEMES_DATA_LOCAL_CACHE_NAME = "theme_data.json";
    private static final int PAGE_NUM = 30;
    private static final String TAG = "ThemeOnlineFragment";
    /**
     * View type values returned by ThemeInfoBase.getType and matched in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_THEME = 0;
    public static final int ITEM_TYPE_AD =  1;
    /**
     * Base URL, rewritten once in onCreate by ThemeUtils.wrapUrlWithPhoneInfo.
     */
    private String mApiThemesUrl = "http://api.sample-home.example:3001/themes/v2/";

    private SafeProgressDialog mLoadingProgressDialog;
    /**
     * Keyed by pkgName, so a package listed twice keeps only its last entry here, while
     * mThemeInfos keeps both.
     */
    private HashMap<String, ThemeInfo> mThemeInfosMap;
    /**
     * Backs the adapter; item positions index this list directly.
     */
    private ArrayList<ThemeInfoBase> mThemeInfos;
    private RecyclerView mThemesList;
    private ThemeOnlineAdapter mAdapter;
    private LinearLayout mMainContainer;
    private ScrollerListener mScrollerListener;
    public Activity mActivity;
    private boolean mFirstRemoteFetch = true;

    public ThemeOnlineFragment() {
        mThemeInfosMap = new HashMap<String, ThemeInfo>();
        mThemeInfos = new ArrayList<ThemeInfoBase>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured in onCreate; onCreateView and every inflation, dialog and cache read use it
        // afterwards.
        mActivity = getActivity();
        mApiThemesUrl = ThemeUtils.wrapUrlWithPhoneInfo(mApiThemesUrl, mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and the layout root must be a LinearLayout to match the cast
        // below.
        View root = View.inflate(mActivity, R.layout.theme_online_pager, null);
        mMainContainer = (LinearLayout)root;
        mThemesList = (RecyclerView) root.findViewById(R.id.themes_recycleview);
        mThemesList.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ThemeOnlineAdapter();
        mThemesList.setAdapter(mAdapter);
        mScrollerListener = new ScrollerListener();
        mThemesList.setOnScrollListener(mScrollerListener);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ThemeOnlineListPage");
        // loadDataFromLocal always runs first; the remote call follows when the cache is missing
        // or unparseable, or while mFirstRemoteFetch is true.
        if (!loadDataFromLocal() || mFirstRemoteFetch) {
            loadDataFromRemote();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ThemeOnlineListPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the fragment.
        SafeProgressDialog.dismissProgressDialog(mLoadingProgressDialog);
    }

    private String getLocalLanguage() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // The language code of the configuration locale, for example "en".
        String language = locale.getLanguage();

        return language;
    }

    private void dataFresh(ArrayList<ThemeInfo> themeInfos) {
        // A null or empty page changes nothing, so loading stays true and the dialog stays up.
        if (themeInfos != null && themeInfos.size() > 0) {
            mScrollerListener.loading = false;
            // Appends, so each fetched page follows the rows already listed.
            mThemeInfos.addAll(themeInfos);
            mAdapter.notifyDataSetChanged();
            SafeProgressDialog.hideProgressDialog(mLoadingProgressDialog);
        }
    }

    private boolean loadDataFromLocal() {
        boolean dataSucessLoaded = false;
        // Null when no cache file is stored, which returns false and leads onResume to the remote
        // call.
        String data = WallpaperUtils.getDataFromInternalApp(mActivity.getApplicationContext(), API_THEMES_DATA_LOCAL_CACHE_NAME);
        // TODO: we should give user some feedback when loadDataFromLocal failed.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Any JSONException rejects the whole cache and returns false, though entries
                // parsed before the error stay in mThemeInfosMap.
                ArrayList<ThemeInfo> themeInfos = parseData(jsonObject);
                // Replaces what is listed, so a resume does not list the cache twice.
                mThemeInfos.clear();
                mThemeInfos.addAll(themeInfos);
                mAdapter.notifyDataSetChanged();
                // Clears the flag so that scrolling to the end can request the next page.
                mScrollerListener.loading = false;
                dataSucessLoaded = true;
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataSucessLoaded;
    }

    private ArrayList<ThemeInfo> parseData(JSONObject jsonObject) throws JSONException {
        // Every field read below is required: org.json getters throw JSONException when a key is
        // missing or has the wrong type.
        JSONArray themes = jsonObject.getJSONArray("data");
        // The server-side item count that stops paging, e.g. 45 for a list shown 30 at a time.
        mScrollerListener.total = jsonObject.getInt("total");
        int length = themes.length();
        ArrayList<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
        for (int i = 0; i < length; i++) {
            ThemeInfo themeInfo = new ThemeInfo();
            JSONObject theme = themes.getJSONObject(i);
            themeInfo.title = theme.getString("title");
            themeInfo.pkgName = theme.getString("pname");
            themeInfo.author = theme.getString("author");
            themeInfo.summary = theme.getString("summary");
            themeInfo.logo = theme.getString("logo");
            themeInfo.img = theme.getString("timg");
            themeInfo.gpUrl = theme.getString("gpurl");
            themeInfo.zipUrl = theme.getString("zipurl");
            themeInfo.downloadNum = theme.getString("dcount");
            // "dimg" becomes the thumbnails list, whose size sets the page count on the detail
            // screen.
            JSONArray images = theme.getJSONArray("dimg");
            ArrayList<String> thumbnails = new ArrayList<String>();
            for (int j = 0; j < images.length(); j++) {
                String thumbnail = images.getString(j);
                thumbnails.add(thumbnail);
            }
            themeInfo.thumbnails = thumbnails;
            themeInfos.add(themeInfo);
            mThemeInfosMap.put(themeInfo.pkgName, themeInfo);
        }
        return themeInfos;
    }

    private void loadDataFromRemote() {
        // The dialog shows on every later call, but on the first fetch only when nothing is listed
        // yet. For example, a cached list of 30 themes means no dialog on the first resume.
        if ((!mFirstRemoteFetch || mThemeInfos.size() == 0)) {
            mLoadingProgressDialog = SafeProgressDialog.show(
                    mActivity, R.style.CustomProgressDialogTheme, null, "Loading");
        }
    }

    static class ThemeInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView tvThemeTitle;
        public TextView tvDownloadNum;
        public ImageView comment;

        public ThemeInfoViewHolder(View itemView) {
            super(itemView);
            tvThemeTitle = (TextView) itemView.findViewById(R.id.tv_theme_title);
            tvDownloadNum = (TextView) itemView.findViewById(R.id.tv_theme_download_num);
            comment = (ImageView) itemView.findViewById(R.id.comment);
        }
    }

    static class ThemeAdViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public ThemeAdViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title_for_ad);
        }
    }

    class ThemeOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            ThemeInfoBase themeInfoBase = mThemeInfos.get(position);
            if (themeInfoBase != null) {
                return themeInfoBase.getType();
            }
            // A null entry falls back to RecyclerView's default type 0, which is ITEM_TYPE_THEME.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder ret = null;
            View item = null;
            // Only the two known view types get a holder.
            if (viewType == ITEM_TYPE_THEME) {
                item = LayoutInflater.from(mActivity).inflate(R.layout.theme_online_item, parent, false);
                ret = new ThemeInfoViewHolder(item);
            }
            else if (viewType == ITEM_TYPE_AD) {
                 item = LayoutInflater.from(mActivity).inflate(R.layout.theme_online_item_ad, parent, false);
                  ret = new ThemeAdViewHolder(item);
            }
            return ret;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThemeInfoBase themeInfoBase = mThemeInfos.get(position);
        }

        @Override
        public int getItemCount() {
            return mThemeInfos.size();
        }
    }

    public class ScrollerListener extends RecyclerView.OnScrollListener {
        /**
         * Starts true so that no page is requested before the first data arrives; total comes from
         * parseData.
         */
        private int total = 0;
        private boolean loading = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount;
            int lastVisibleItem;
            if (!loading) {
                // Only a LinearLayoutManager is checked for the last visible row.
                RecyclerView.LayoutManager layout = mThemesList.getLayoutManager();
                if (layout instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    totalItemCount = mAdapter.getItemCount();
                    // reached the end of the list while more items remain: load the next page
                    if (lastVisibleItem >= totalItemCount - 1 && totalItemCount < total) {
                        loadDataFromRemote();
                        // Blocks repeat requests from further scroll events until dataFresh or
                        // loadDataFromLocal clears it.
                        loading = true;
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
