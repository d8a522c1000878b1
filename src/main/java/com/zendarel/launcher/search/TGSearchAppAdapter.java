/*
 * Shows PromotionAppResult items in a RecyclerView, one tg_search_app_item row per item with an
 * icon and a name. onCreateViewHolder inflates a row and caches its two views in the holder, and
 * onBindViewHolder fills them from the item at that position.
 */
package com.zendarel.launcher.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.JiMeiApplication;
import com.zendarel.launcher.R;
import com.zendarel.launcher.search.bean.PromotionAppResult;

import java.util.List;

import org.xutils.x;

public class TGSearchAppAdapter extends RecyclerView.Adapter<TGSearchAppAdapter.ViewHolder> {

	private List<PromotionAppResult> mDatas;
	private LayoutInflater mInflater;
	public TGSearchAppAdapter(JiMeiApplication instance,
			List<PromotionAppResult> tgapplist) {
		mInflater = LayoutInflater.from(instance);
		// The caller's list is kept by reference, not copied, so later changes to it show only
		// after the adapter is notified.
		mDatas = tgapplist;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = mInflater.inflate(
				R.layout.tg_search_app_item, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.tgappicon = (ImageView) view.findViewById(R.id.search_tg_appicon);
		viewHolder.tgappname = (TextView) view.findViewById(R.id.search_tg_appname);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// The icon string goes to the xUtils image loader, which fills the ImageView.
		x.image().bind(viewHolder.tgappicon, mDatas.get(position).getAppicon());
		viewHolder.tgappname.setText(mDatas.get(position).getAppname());
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView tgappicon;
		TextView tgappname;
		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
