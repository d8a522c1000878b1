/*
 * Renders wallpaper categories as rows of icon plus name through the base quick adapter's flow:
 * attachLayoutRes names layout_paper_cate_item and convert fills one row from each PaperCateInfo,
 * loading the icon with GlideUtils.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.theme.ui.enerty.PaperCateInfo;
import com.zendarel.launcher.util.GlideUtils;

import java.util.List;

public class PaperCateAdapter extends BaseQuickAdapter<PaperCateInfo>{


    /**
     * Set from the constructor argument and used for image loading in convert.
     */
    private Context mContext;

    public PaperCateAdapter(Context context, List<PaperCateInfo> cateInfos) {
        super(context, cateInfos);
        mContext = context;
    }


    /**
     * 加载布局
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_paper_cate_item;
    }

    /**
     * 加载item
     *
     * @param holder holder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder holder, PaperCateInfo item) {
        // Both view ids must exist in layout_paper_cate_item, the layout returned by
        // attachLayoutRes.
        ImageView icon = holder.getView(R.id.paper_cate_item_iv);

        GlideUtils.loadImageViewThumbnail(mContext, item.getIcon(), icon);
        TextView title = holder.getView(R.id.paper_cate_item_title);
        title.setText(item.getName());
    }

}
