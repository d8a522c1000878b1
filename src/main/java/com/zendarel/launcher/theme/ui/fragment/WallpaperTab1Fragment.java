/*
 * Fills the first wallpaper tab with a paged grid of PaperInfo items. initView hands
 * PaperSelectedAdapter, the refresh layout and the RecyclerView to the base class's
 * setRecycleData. getdata sends each page request through requestPot, getJsonData turns every
 * returned JSON object into a PaperInfo, and onMyItemClick opens the chosen wallpaper. paperInfos
 * is the single list shared by the adapter, the request and the click handler.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.PaperSelectedAdapter;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperTab1Fragment extends BaseFragment<PaperInfo> {
    private RecyclerView paper_selected_gv;
    /**
     * The same list instance goes to the adapter and to requestPot, so grid positions are indices
     * into it.
     */
    private List<PaperInfo> paperInfos = new ArrayList<>();

    private SwipeRefreshLayout themeRefresh1;

    private PaperSelectedAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_tab1;
    }

    @Override
    protected void initView() {
        paper_selected_gv = mView.findViewById(R.id.paper_selected_gv1);
        themeRefresh1 = ViewUtils.find(mView, R.id.themef_fresh1);

        themeRefresh1.setColorSchemeResources(R.color.bg_blue);

        adapter = new PaperSelectedAdapter(getActivity(), paperInfos);

        adapter.setLoadStyle(Style.THREE_BOUNCE);
        setRecycleData(adapter, themeRefresh1, paper_selected_gv, true);
    }

    @Override
    protected PaperInfo getJsonData(JSONObject jsonObject) {
        PaperInfo paperInfo = null;
        try {
            String id = jsonObject.getString("id");
            String cate_id = jsonObject.getString("cate_id");
            String short_thumb = jsonObject.getString("short_thumb");
            String thumb = jsonObject.getString("thumb");

            paperInfo = PaperInfo.getInfo(id, cate_id, short_thumb, thumb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paperInfo;
    }

    @Override
    protected void onMyItemClick(View view, int position) {
       // Reads position straight from paperInfos, so it relies on the adapter showing that list in
       // order.
       OtherUtils.gotoWallpaperOnlineDetail(getActivity(),paperInfos.get(position).getThumb(),paperInfos.get(position).getId());
    }

    @Override
    protected int getGridNum() {
        // The base class reads this count, which is 3 here and 2 in the category tab.
        return 3;
    }

    @Override
    protected void getdata(int page) {
        // The page number is turned into a string and passed through Encrypt.encryptWithABC, and
        // the result is sent as the request data.
        requestPot("https://api.wallpaper.example/api/Paper/elegant", Encrypt.encryptWithABC(""+page), paperInfos);
    }

}
