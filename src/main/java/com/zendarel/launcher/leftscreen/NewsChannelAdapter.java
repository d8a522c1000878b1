/*
 * Binds each NewsTitlesBean to one R.layout.message cell by putting its name in R.id.textView;
 * both channel grids of NewsChannelActivity use it.
 */
package com.zendarel.launcher.leftscreen;

import android.content.Context;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseViewHolder;

import java.util.List;

/*新闻频道适配器*/
public class NewsChannelAdapter extends BaseQuickAdapter<NewsTitlesBean> {
    /**
     * Takes the list unparameterized, so any List compiles here; the activity passes listUp or
     * listDown.
     */
    public NewsChannelAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.message;
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsTitlesBean item) {
        TextView textView = holder.getView(R.id.textView);
        textView.setText(item.getName());
    }
}
