/*
 * Rows come from the caller's list mData, and when there is a footer it sits at position
 * mData.size(), one past the last row. Subclasses give the row layout and fill each row in
 * convert. Paging state lives in three flags: binding the footer with none set marks a request and
 * posts onLoadMore. The caller then answers with loadComplete, noMoreData or loadAbnormal, and
 * each of these rebinds the footer.
 */
package com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.Style;
import com.zendarel.launcher.R;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.helper.ItemTouchHelperAdapter;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnItemMoveListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRecyclerViewItemClickListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRemoveDataListener;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.listener.OnRequestDataListener;

import java.util.List;

/**
 * A RecyclerView adapter over the caller's list: one layout per row filled by {@link #convert},
 * item clicks, drag to reorder, and a load-more footer below a non-empty list when a
 * {@link OnRequestDataListener} is set.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Negative so it cannot clash with the view type 0 that the default getItemViewType gives
     * every row.
     */
    private static final int TYPE_FOOTER = -1;

    protected Context mContext;
    /**
     * The caller's own list, not a copy, so any change made to it elsewhere needs a matching
     * notify call.
     */
    private final List<T> mData;
    private OnRecyclerViewItemClickListener mItemClickListener;
    private OnRequestDataListener mRequestDataListener;
    private OnRemoveDataListener mRemoveDataListener;
    private OnItemMoveListener mItemMoveListener;
    private Drawable mDragDrawable;
    private Style mLoadStyle = Style.THREE_BOUNCE;
    /**
     * True from the moment the footer asks for a page until loadComplete or loadAbnormal, so
     * rebinding the footer meanwhile does not ask again.
     */
    private boolean mRequesting;
    /**
     * Set by noMoreData and cleared only by initLoad.
     */
    private boolean mNoMore;
    private boolean mAbnormal;

    public BaseQuickAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    protected abstract int attachLayoutRes();

    protected abstract void convert(BaseViewHolder holder, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * The new row takes index size-1: a third item lands at 2, still before the footer.
     */
    public void addLastItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setRequestDataListener(OnRequestDataListener listener) {
        mRequestDataListener = listener;
    }

    public void setRemoveDataListener(OnRemoveDataListener listener) {
        mRemoveDataListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        mItemMoveListener = listener;
    }

    public void setDragDrawable(Drawable dragDrawable) {
        mDragDrawable = dragDrawable;
    }

    /** The footer spinner's style; the footer shows it by name while loading. */
    public void setLoadStyle(Style style) {
        mLoadStyle = style;
    }

    /** A page arrived: the footer may ask for the next one. */
    public void loadComplete() {
        mRequesting = false;
        mAbnormal = false;
        // Rebinding the footer with every flag clear lets it post the next request.
        notifyFooter();
    }

    /** The last page arrived: the footer says so and asks for no more. */
    public void noMoreData() {
        mNoMore = true;
        notifyFooter();
    }

    /** The page failed: the footer offers a retry. */
    public void loadAbnormal() {
        mRequesting = false;
        mAbnormal = true;
        notifyFooter();
    }

    /** Loading starts over from the first page. */
    public void initLoad() {
        // Rows and footer view are left as they are; once the caller refreshes the data, the next
        // footer bind asks for a page.
        mRequesting = false;
        mNoMore = false;
        mAbnormal = false;
    }

    private boolean hasFooter() {
        // With an empty list there is no footer, so an empty list never asks for more pages by
        // itself.
        return mRequestDataListener != null && !mData.isEmpty();
    }

    private void notifyFooter() {
        if (hasFooter()) {
            // The footer's position equals the row count: 20 rows put it at 20.
            notifyItemChanged(mData.size());
        }
    }

    @Override
    public int getItemCount() {
        // Ten rows with a request listener give 11 items; ten rows without one, or an empty list,
        // give just the rows.
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position mData.size() exists only when hasFooter() added that extra item, so it is
        // always the footer.
        return position == mData.size() ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is built in code with ids from the app's resources, so onBindViewHolder
            // can find its spinner and text through getView.
            LinearLayout footer = new LinearLayout(mContext);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(mContext);
            progressBar.setId(R.id.load_more_pb);
            footer.addView(progressBar);
            TextView text = new TextView(mContext);
            text.setId(R.id.load_more_tv);
            footer.addView(text);
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(attachLayoutRes(), parent, false));
        // Every row holder gets the drag background when it is made, before any drag starts.
        holder.mDragDrawable = mDragDrawable;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is made, because rows
                // are moved and removed later; NO_POSITION means the row is on its way out.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Rows only get convert; everything below binds the footer.
        if (getItemViewType(position) != TYPE_FOOTER) {
            convert(holder, mData.get(position));
            return;
        }
        ProgressBar progressBar = holder.getView(R.id.load_more_pb);
        TextView text = holder.getView(R.id.load_more_tv);
        // The spinner shows only while loading; at the end of the data, or after a failure, the
        // text stands alone.
        progressBar.setVisibility(mNoMore || mAbnormal ? View.GONE : View.VISIBLE);
        progressBar.setContentDescription(mLoadStyle.name());
        text.setText(mNoMore ? R.string.load_more_none : mAbnormal ? R.string.load_more_retry : R.string.load_more_loading);
        // Only the failed state is clickable: a tap clears mAbnormal and rebinds the footer, which
        // then passes the check below and asks again.
        holder.itemView.setOnClickListener(mAbnormal ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAbnormal = false;
                notifyFooter();
            }
        } : null);
        // A request starts only when the footer is idle, so repeated binds while a page is pending
        // do not ask twice.
        if (!mNoMore && !mAbnormal && !mRequesting) {
            mRequesting = true;
            // Posted rather than called, so the listener does not change the adapter while
            // RecyclerView is binding, which RecyclerView forbids.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    mRequestDataListener.onLoadMore();
                }
            });
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the rows in between: moving 1 to 3 in [a,b,c,d] gives
        // [a,c,d,b].
        mData.add(toPosition, mData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (mItemMoveListener != null) {
            // The listener gets the same from and to after mData already holds the new order.
            mItemMoveListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The adapter removes nothing here: the listener must take the row out of mData, and the
        // full refresh then redraws; without a listener the swiped row comes back.
        if (mRemoveDataListener != null) {
            mRemoveDataListener.onRemove(position);
        }
        notifyDataSetChanged();
    }
}
