package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ConvenientBanner 2.0.5's Holder (com.bigkoo:convenientbanner, not on Maven
 * Central): makes one banner page and fills it with its item.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
