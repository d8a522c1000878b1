/*
 * Builds every page up front from a fresh holder per item and hands the views to a plain
 * ViewPager; setPageIndicator adds one dot per page already set, so it must follow setPages;
 * startTurning reposts a task that moves one page per interval, wrapping from the last page back
 * to the first.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ConvenientBanner 2.0.5 (com.bigkoo:convenientbanner, not on Maven Central): a
 * banner of pages made by holders, with a page indicator, turning by itself and telling taps.
 * Only the members the launcher calls.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final List<View> mPages = new ArrayList<View>();
    private int[] mIndicatorIds;
    private OnItemClickListener mListener;
    private long mInterval;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (!mPages.isEmpty()) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
            }
            postDelayed(this, mInterval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mPages.clear();
        for (int i = 0; i < datas.size(); i++) {
            @SuppressWarnings("unchecked")
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            mPages.add(page);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** Drawables of an indicator dot: {not selected, selected}. */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        mIndicatorIds = page_indicatorId;
        mIndicator.removeAllViews();
        for (int i = 0; i < mPages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 10);
            mIndicator.addView(dot);
        }
        showIndicator(mPager.getCurrentItem());
        return this;
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        mInterval = autoTurningTime;
        removeCallbacks(mTurn);
        postDelayed(mTurn, autoTurningTime);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
        return this;
    }
}
