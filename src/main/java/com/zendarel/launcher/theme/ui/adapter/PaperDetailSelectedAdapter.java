/*
 * Shows wallpapers as image-only tiles: convert loads each PaperInfo's short thumbnail into the
 * single image view of layout_paper_base_item. PaperSelectedAdapter uses the same layout and
 * binding, so a change to that layout affects both.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;
import com.zendarel.launcher.util.GlideUtils;

import java.util.List;

public class PaperDetailSelectedAdapter extends BaseQuickAdapter<PaperInfo>{


    private Context mContext;

    public PaperDetailSelectedAdapter(Context context, List<PaperInfo> paperInfos) {
        super(context, paperInfos);
        mContext = context;
    }


    /**
     * 加载布局
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_paper_base_item;
    }

    /**
     * 加载item
     *
     * @param holder holder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder holder, PaperInfo item) {
        ImageView icon = holder.getView(R.id.paper_base_item_iv);

        // Loads getShort_thumb; the recommend list hands getThumb, not this value, to the
        // wallpaper detail screen on click.
        GlideUtils.loadImageViewThumbnail(mContext, item.getShort_thumb(), icon);
    }

}
