/*
 * Shows a three-column, pull-to-refresh grid of theme categories from the "cate" endpoint through
 * the BaseFragment hooks. getdata posts no body and ignores the page number, and getJsonData maps
 * each JSON object to a ThemeCateInfo. The adapter and the click handler share getLs, so a tap
 * opens the category at that position.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.ThemeCateAdapter;
import com.zendarel.launcher.theme.ui.enerty.ThemeCateInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题 tab3,对应所有分类
 */

public class ThemeTab3Fragment extends BaseFragment<ThemeCateInfo> {
    private RecyclerView theme_selected_gv;
    private SwipeRefreshLayout themeRefresh1;
    /**
     * Shared by the adapter, requestPot and onMyItemClick, so a position refers to the same
     * category in all three.
     */
    private List<ThemeCateInfo> getLs = new ArrayList<>();
    private ThemeCateAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_tab3;
    }

    @Override
    protected ThemeCateInfo getJsonData(JSONObject jsonObject) {
        // Null when any of the four fields is missing, as the JSONException is only logged.
        ThemeCateInfo themeinfo = null;
        try {
            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            String icon = jsonObject.getString("icon");
            String update_time = jsonObject.getString("update_time");
            themeinfo = ThemeCateInfo.getCateInfo(id, name, icon, update_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeinfo;
    }

    @Override
    protected void onMyItemClick(View view, int position) {
        // Passes the category's id and name to the category detail screen.
        OtherUtils.gotoThemeCateDetailActivity(getActivity(), getLs.get(position).getId(), getLs.get(position).getName());
    }

    @Override
    protected int getGridNum() {
        return 3;
    }

    @Override
    protected void initView() {
        theme_selected_gv = ViewUtils.find(mView, R.id.theme_selected_gv3);
        themeRefresh1 = ViewUtils.find(mView, R.id.themef_fresh3);
        themeRefresh1.setColorSchemeResources(R.color.bg_blue);
        adapter = new ThemeCateAdapter(getActivity(), getLs);
        adapter.setLoadStyle(Style.THREE_BOUNCE);
        // Passes false here, while the two theme tabs pass true.
        setRecycleData(adapter, themeRefresh1, theme_selected_gv,false);

    }

    @Override
    protected void getdata(int page1) {
        // page1 is not used, and a null body is sent, so every call asks for the same category
        // list.
        requestPot("https://api.theme-store.example/api/Themes/cate", null, getLs);
    }
}
