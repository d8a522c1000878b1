package com.bigkoo.convenientbanner.listener;

/**
 * Stand-in for ConvenientBanner 2.0.5's OnItemClickListener: told the position of a tapped page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
