/*
 * Shows a three-column, pull-to-refresh grid of themes from the "hot" endpoint through the
 * BaseFragment hooks. getdata encodes the page number with Encrypt.encryptWithABC and passes getLs
 * to requestPot, and getJsonData maps each JSON object to a ThemeInfo. The adapter and the click
 * handler read that same list, so a tapped position picks the item shown there.
 */
package com.zendarel.launcher.theme.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.adapter.ThemeTableAdapter;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题tab2，对应最新最热
 */

public class ThemeTab2Fragment extends BaseFragment<ThemeInfo> {
    private RecyclerView theme_selected_gv;
    private SwipeRefreshLayout themeRefresh1;
    /**
     * Filled through requestPot and read by both the adapter and onMyItemClick, so it must stay
     * the one list instance.
     */
    private List<ThemeInfo> getLs = new ArrayList<>();
    private ThemeTableAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_tab2;
    }

    @Override
    protected ThemeInfo getJsonData(JSONObject jsonObject) {
        // Null is returned if any field is absent, since the JSONException is only logged.
        ThemeInfo themeinfo = null;
        try {
            String id = jsonObject.getString("id");
            String cate_id = jsonObject.getString("cate_id");
            String name = jsonObject.getString("name");
            String thumb = jsonObject.getString("thumb");
            String down_num = jsonObject.getString("down_num");
            String size = jsonObject.getString("size");
            String update_time = jsonObject.getString("update_time");
            themeinfo = ThemeInfo.getInfo(id, cate_id, name, thumb, down_num, size, update_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeinfo;
    }

    @Override
    protected void onMyItemClick(View view, int position) {
        // Opens the online detail for the theme at this position, using its label.
        OtherUtils.gotoThemeOnlineDetail(getActivity(), getLs.get(position).getLabel());
    }

    @Override
    protected void initView() {
        // The view ids differ from tab1 because each tab inflates its own layout.
        theme_selected_gv = ViewUtils.find(mView, R.id.theme_selected_gv2);
        themeRefresh1 = ViewUtils.find(mView, R.id.themef_fresh2);
        themeRefresh1.setColorSchemeResources(R.color.bg_blue);
        adapter = new ThemeTableAdapter(getActivity(), getLs);
        adapter.setLoadStyle(Style.THREE_BOUNCE);
        setRecycleData(adapter, themeRefresh1, theme_selected_gv, true);

    }

    @Override
    protected void getdata(int page1) {
        // A page of 3 is sent as the encoded string "3".
        String data = "" + page1;
        requestPot("https://api.theme-store.example/api/Themes/hot", Encrypt.encryptWithABC(data), getLs);
    }

    @Override
    protected int getGridNum() {
        return 3;
    }
}
