/*
 * Renders theme categories as rows of icon plus name: attachLayoutRes picks layout_theme_cate_item
 * and convert loads each ThemeCateInfo icon with GlideUtils and sets its name. The structure
 * mirrors PaperCateAdapter with theme-category layout and view ids.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.theme.ui.enerty.ThemeCateInfo;
import com.zendarel.launcher.util.GlideUtils;

import java.util.List;

public class ThemeCateAdapter extends BaseQuickAdapter<ThemeCateInfo>{

    /**
     * Set from the constructor argument and used for image loading in convert.
     */
    private Context mContext;

    public ThemeCateAdapter(Context context, List<ThemeCateInfo> cateInfos) {
        super(context, cateInfos);
        mContext = context;
    }


    /**
     * 加载布局
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_theme_cate_item;
    }

    /**
     * 加载item
     *
     * @param holder holder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder holder, ThemeCateInfo item) {
        // Both view ids must exist in layout_theme_cate_item, the layout returned by
        // attachLayoutRes.
        ImageView icon = holder.getView(R.id.theme_cate_item_iv);

        GlideUtils.loadImageViewThumbnail(mContext, item.getIcon(), icon);
        TextView title = holder.getView(R.id.theme_cate_item_title);
        title.setText(item.getName());
    }
}
