/*
 * Binds a list of image sources to fixed-size tiles through the base quick adapter:
 * attachLayoutRes names the item layout and convert sizes each tile and loads its image with
 * GlideUtils. The caller supplies the tile width and the height is derived from it.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;
import com.zendarel.launcher.util.GlideUtils;

import java.util.List;

public class ImagePagerAdapter  extends BaseQuickAdapter<String> {

    /**
     * Tile width in pixels, set once by the constructor and applied to every item.
     */
    private int width;

    public ImagePagerAdapter(Context context, List<String> infoList, int width) {
        super(context, infoList);
        this.width = width;
    }


    /**
     * 加载布局
     */
    @Override
    protected int attachLayoutRes() {
        return R.layout.item_img;
    }

    /**
     * 加载item
     *
     * @param holder holder
     * @param item   数据
     */
    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView icon = holder.getView(R.id.img);
        // Height is width times 1.8, truncated to int: a width of 300 gives 540. New params are
        // set on every bind, so a recycled view always gets this size.
        icon.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * 1.8)));

        GlideUtils.loadImageViewThumbnail(mContext, item, icon);
    }
}
