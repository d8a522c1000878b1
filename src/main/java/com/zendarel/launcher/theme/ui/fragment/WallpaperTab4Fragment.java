/*
 * Shows wallpaper categories as a grid of PaperCateInfo rather than single wallpapers. Like the
 * other tabs, it hands its adapter, refresh layout and RecyclerView to setRecycleData, but it
 * passes false as the last flag. getJsonData reads id, name, icon and update_time from each JSON
 * object, and a tap opens a category detail screen. cateInfos backs both the adapter and the
 * request, so click positions index into it.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.PaperCateAdapter;
import com.zendarel.launcher.theme.ui.enerty.PaperCateInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperTab4Fragment extends BaseFragment<PaperCateInfo> {

    private RecyclerView paper_selected_gv4;
    /**
     * The adapter and requestPot share this instance, so a tapped position is an index here.
     */
    private List<PaperCateInfo> cateInfos = new ArrayList<>();

    private SwipeRefreshLayout themeRefresh1;

    private PaperCateAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_tab4;
    }

    @Override
    protected void initView() {
        paper_selected_gv4 = mView.findViewById(R.id.paper_selected_gv4);
        themeRefresh1 = ViewUtils.find(mView, R.id.themef_fresh1);

        themeRefresh1.setColorSchemeResources(R.color.bg_blue);

        adapter = new PaperCateAdapter(getActivity(), cateInfos);

        adapter.setLoadStyle(Style.THREE_BOUNCE);
        // The three wallpaper tabs pass true for this last flag.
        setRecycleData(adapter, themeRefresh1, paper_selected_gv4, false);
    }


    @Override
    protected PaperCateInfo getJsonData(JSONObject jsonObject) {
        PaperCateInfo info = null;
        try {
            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            String icon = jsonObject.getString("icon");
            String update_time = jsonObject.getString("update_time");
            info = PaperCateInfo.getCateInfo(id, name, icon, update_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    protected void onMyItemClick(View view, int position) {
      // Passes the id and name of the category at the tapped position in cateInfos.
      OtherUtils.gotoWallpaperCateDetailActivity(getActivity(),cateInfos.get(position).getId(),cateInfos.get(position).getName());
    }

    @Override
    protected int getGridNum() {
        // Grid count read by the base class; the wallpaper tabs return 3.
        return 2;
    }

    @Override
    protected void getdata(int page) {
        // the category list is fetched whole, without a page parameter
        requestPot("https://api.wallpaper.example/api/Paper/cate", null, cateInfos);
    }


}
