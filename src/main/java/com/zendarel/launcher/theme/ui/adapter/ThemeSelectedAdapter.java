/*
 * Lists themes as rows showing thumbnail, name, update time and size from layout_theme_base_item.
 * convert loads the thumbnail with GlideUtils and fills the three text views from the ThemeInfo.
 * ThemeTableAdapter binds the same layout the same way.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.util.GlideUtils;

import java.util.List;

public class ThemeSelectedAdapter extends BaseQuickAdapter<ThemeInfo> {


    /**
     * Set from the constructor argument and used for image loading in convert.
     */
    private Context mContext;

    public ThemeSelectedAdapter(Context context, List<ThemeInfo> getLs) {
        super(context, getLs);
        mContext = context;
    }


    /**
     * 加载布局
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_theme_base_item;
    }

    /**
     * 加载item
     *
     * @param holder holder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder holder, ThemeInfo item) {
        ImageView icon = holder.getView(R.id.theme_base_item_iv);

        GlideUtils.loadImageViewThumbnail(mContext, item.getThumb(), icon);
        // The text block is made visible on every bind rather than left to the layout default, so
        // each row from this adapter shows name, time and size.
        holder.getView(R.id.theme_base_item_rl).setVisibility(View.VISIBLE);
        TextView title = holder.getView(R.id.theme_base_item_title);
        //设置title
        title.setText(item.getName());
        TextView timeTv = holder.getView(R.id.theme_base_item_time_tv);
        // Update time and size are shown as the ThemeInfo returns them, with no formatting here.
        timeTv.setText(item.getUpdate_time());
        TextView sizeTv = holder.getView(R.id.theme_base_item_size_tv);
        sizeTv.setText(item.getSize());
    }

}
