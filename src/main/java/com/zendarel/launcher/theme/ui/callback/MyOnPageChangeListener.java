/*
 * Moves a text indicator under a row of two to four tab labels as a ViewPager scrolls, and
 * recolors the labels when a page is selected. The pager calls onPageScrolled again and again
 * during a drag or settle, and each call recomputes the indicator's left margin from currIndex. It
 * calls onPageSelected once a page wins, which moves currIndex and highlights that tab. Every tab
 * is taken to share bar1's width, since each offset is a multiple of it.
 */
package com.zendarel.launcher.theme.ui.callback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Page that indicator offsets are measured from; set by the constructor and replaced in
     * onPageSelected.
     */
    private int currIndex;
    private TextView barText;
    private TextView bar1;
    private TextView bar2;
    private TextView bar3;
    private TextView bar4;
    private Context context;

    /**
     * Four-tab form; the shorter constructors leave bar3 and bar4 unset, which setColor2Main
     * checks for before resetting them.
     */
    public MyOnPageChangeListener(Context context, int currIndex, TextView barText, TextView bar1, TextView bar2, TextView bar3, TextView bar4) {
        this.context = context;
        this.currIndex = currIndex;
        this.barText = barText;
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar4 = bar4;
    }

    public MyOnPageChangeListener(Context context, int currIndex, TextView barText, TextView bar1, TextView bar2, TextView bar3) {
        this.context = context;
        this.currIndex = currIndex;
        this.barText = barText;
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
    }

    public MyOnPageChangeListener(Context context, int currIndex, TextView barText, TextView bar1, TextView bar2) {
        this.context = context;
        this.currIndex = currIndex;
        this.barText = barText;
        this.bar1 = bar1;
        this.bar2 = bar2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!OtherUtils.isEmpty(barText)) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
            // When position equals currIndex the drag heads to the next page, so the offset is
            // added; otherwise position is the page to the left and the margin moves back by the
            // share not yet scrolled. Example with tabs of 200 px, indicator 100 px, currIndex 1:
            // offset 0.5 gives 50 + 200 + 100 = 350; position 0 with offset 0.25 gives 50 + 200 -
            // 150 = 100.
            if (currIndex == position) {
                ll.leftMargin = (bar1.getWidth() - barText.getWidth()) / 2 + currIndex * bar1.getWidth() + (int) (bar1.getWidth() * positionOffset);
            } else {
                ll.leftMargin = (bar1.getWidth() - barText.getWidth()) / 2 + currIndex * bar1.getWidth() - (int) ((1 - positionOffset) * bar1.getWidth());
            }
            barText.setLayoutParams(ll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currIndex = position;
        setColor2Main(position);
    }

    /**
     * Resets every present tab to black first, so only the selected one ends blue.
     */
    private void setColor2Main(int position) {
        bar1.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_black));
        bar2.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_black));
        if (!OtherUtils.isEmpty(bar3)) {
            bar3.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_black));
        }
        if (!OtherUtils.isEmpty(bar4)) {
            bar4.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_black));
        }
        switch (position) {
            case 0:
                bar1.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_blue));
                break;
            case 1:
                bar2.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_blue));
                break;
            case 2:
                bar3.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_blue));
                break;
            case 3:
                bar4.setTextColor(ContextCompat.getColor(context, R.color.theme_main_tab_blue));
                break;
        }
    }
}
