/*
 * Shows online wallpapers as a vertical list whose rows each stand for three entries, filled from
 * a cached JSON file. onCreate adds phone info to the API URL, and onCreateView builds the
 * RecyclerView with its adapter and scroll listener. Each onResume then runs loadDataFromLocal,
 * which calls parseData to build entries, set the listener's row total and fill both the list and
 * the id map. The adapter and the ScrollerListener share mWallpaperInfos and the listener's
 * loading and total fields. The load writes to mAdapter and mScrollerListener, so onCreateView
 * must run before it.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendarel.launcher.R;
import com.zendarel.launcher.util.SafeProgressDialog;
import com.zendarel.launcher.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallPaperOnlineFragment extends Fragment {

    private static final String TAG = WallPaperOnlineFragment.class.getSimpleName();

    /**
     * Base API URL; onCreate replaces it with a copy carrying phone info.
     */
    private String mApiWallpapersUrl = "http://api.wallpapers.example:3001/wallpapers/v2/";


    /**
     * File name in internal storage that loadDataFromLocal reads the cached API response from.
     */
    private static final String API_WALLPAPER_DATA_LOCAL_CACHE_NAME = "wallpaper_data.json";

    public static final String LOW_WALLPAPER_FILENAME = "low_wallpaper.jpg";

    /**
     * Entries keyed by id, filled by parseData across every load; a repeated id overwrites the
     * earlier entry.
     */
    private HashMap<Integer, WallpaperInfo> mWallpaperInfosMap = new HashMap<Integer, WallpaperInfo>();
    /**
     * Entries in display order; the adapter derives its row count from this size.
     */
    private ArrayList<WallpaperInfo> mWallpaperInfos = new ArrayList<WallpaperInfo>();

    private RecyclerView mWallpaperPager;
    private RecyclerView.Adapter mAdapter;
    private ScrollerListener mScrollerListener;

    public Activity mActivity;
    private boolean mFirstRemoteFetch = true;
    private SafeProgressDialog mLoadingProgressDialog;

    private final static int PAGE_NUM = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Needs mActivity, so it must follow getActivity.
        mApiWallpapersUrl = ThemeUtils.wrapUrlWithPhoneInfo(mApiWallpapersUrl, mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.wallpaper_online_pager, null);
        mWallpaperPager = (RecyclerView) view.findViewById(R.id.wallpaper_pager);
        mWallpaperPager.setHasFixedSize(true);
        mScrollerListener = new ScrollerListener();
        // Kept in a field because loadDataFromLocal and parseData write its loading and total
        // fields.
        mWallpaperPager.setOnScrollListener(mScrollerListener);
        mWallpaperPager.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new WallpaperAdapter();
        mWallpaperPager.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WallpaperOnlineListPage");
        // Reached after onCreateView, which the load requires because it uses mAdapter and
        // mScrollerListener.
        if (loadDataFromLocal() && mFirstRemoteFetch) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WallpaperOnlineListPage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is only set by code elsewhere, so it may still be null here.
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.dismiss();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class WallpaperAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Entries per row; getItemCount and parseData both divide by it.
         */
        private static final int LINE_NUM = 3;

        @Override
        public int getItemViewType(int position) {
            // Types repeat with period four, so positions 0, 1, 2, 3, 4 give one, two, three, two,
            // one.
            switch (position % (LINE_NUM + 1)) {
                case 0: {
                    return VIEW_TYPE_ONE;
                }
                case 2: {
                    return VIEW_TYPE_THREE;
                }
                default: {
                    return VIEW_TYPE_TWO;
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // getItemViewType returns only these three values, so each call inflates a layout.
            switch (viewType) {
                case VIEW_TYPE_ONE:
                    view = LayoutInflater.from(mActivity).inflate(R.layout.wallpaper_online_item_type_one, parent, false);
                    break;
                case VIEW_TYPE_TWO:
                    view = LayoutInflater.from(mActivity).inflate(R.layout.wallpaper_online_item_type_two, parent, false);
                    break;
                case VIEW_TYPE_THREE:
                    view = LayoutInflater.from(mActivity).inflate(R.layout.wallpaper_online_item_type_three, parent, false);
                    break;
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Integer division drops a partial row, so 10 entries give 3 rows and the tenth entry
            // is not counted.
            return mWallpaperInfos.size() / LINE_NUM;
        }
    }

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_ONE   = 0x00;
    private static final int VIEW_TYPE_TWO   = 0x01;
    private static final int VIEW_TYPE_THREE = 0x02;

    public class ScrollerListener extends RecyclerView.OnScrollListener {

        /**
         * Row count reported by the server, set by parseData as total entries divided by three.
         */
        private int total = 0;
        /**
         * Starts true so no trigger fires before data exists; loadDataFromLocal and dataFresh
         * clear it.
         */
        private boolean loading = true;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!loading && mWallpaperPager.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) mWallpaperPager.getLayoutManager();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                // Fires when the final row is visible and fewer rows are shown than the total,
                // e.g. last visible 19 of 20 rows with total 40; setting loading blocks repeat
                // triggers until data clears it.
                if (lastVisibleItem >= totalItemCount - 1 && totalItemCount < total) {
                    loading = true;
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Returns true only when the cache file exists and parses. On a JSON error the list is left as
     * it was, since entries are listed only after parsing succeeds.
     */
    private boolean loadDataFromLocal() {
        // A null result means nothing is cached and the method returns false.
        String jsonStr = WallpaperUtils.getDataFromInternalApp(mActivity.getApplicationContext(), API_WALLPAPER_DATA_LOCAL_CACHE_NAME);
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                ArrayList<WallpaperInfo> wallpaperInfos = parseData(jsonObject);
                // Replaces what is listed, so a resume does not list the cache twice.
                mWallpaperInfos.clear();
                mWallpaperInfos.addAll(wallpaperInfos);
                mAdapter.notifyDataSetChanged();
                // Reopens the scroll trigger now that rows are shown.
                mScrollerListener.loading = false;
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private ArrayList<WallpaperInfo> parseData(JSONObject object) throws JSONException {
        JSONArray wallpapers = object.getJSONArray("data");
        // Set before any entry is read, so it keeps the new value even if a later entry fails;
        // e.g. total 100 gives 33 rows.
        mScrollerListener.total = object.getInt("total") / (WallpaperAdapter.LINE_NUM);
        int count = wallpapers.length();

        ArrayList<WallpaperInfo> wallpaperInfos = new ArrayList<WallpaperInfo>();

        // Any missing key throws JSONException and ends the whole parse, though the map keeps
        // entries added before the failure.
        for (int i = 0; i < count; i++) {
            WallpaperInfo wallpaperInfo = new WallpaperInfo();
            JSONObject jsonObject = wallpapers.getJSONObject(i);

            wallpaperInfo.id = jsonObject.getInt("id");
            wallpaperInfo.img = jsonObject.getString("turl");
            wallpaperInfo.hdImg = jsonObject.getString("url");
            wallpaperInfo.title = jsonObject.getString("title");
            wallpaperInfo.description = jsonObject.getString("des");

            wallpaperInfos.add(wallpaperInfo);
            // The map is never cleared, so it keeps entries from earlier loads.
            mWallpaperInfosMap.put(wallpaperInfo.id, wallpaperInfo);
        }
        return wallpaperInfos;
    }

    /**
     * Appends a fetched page; a null or empty page changes nothing, so loading stays true and the
     * scroll trigger stays closed.
     */
    private void dataFresh(ArrayList<WallpaperInfo> wallpaperInfos) {
        if (wallpaperInfos != null && wallpaperInfos.size() > 0) {
            mWallpaperInfos.addAll(wallpaperInfos);
            mScrollerListener.loading = false;
            mAdapter.notifyDataSetChanged();
            if (mLoadingProgressDialog != null) {
                // Only hidden here; onDestroy dismisses it.
                mLoadingProgressDialog.hide();
            }
        }
    }
}
