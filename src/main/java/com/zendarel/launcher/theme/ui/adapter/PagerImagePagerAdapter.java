/*
 * Makes each page on demand: instantiateItem creates an ImageView, has ImageUtils.set load the URL
 * into it, adds it to the pager at full size and returns it as the page key. destroyItem removes
 * it, so a page is rebuilt when it comes back.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendarel.launcher.theme.ui.utils.ImageUtils;

/**
 * One full-screen image per URL.
 */
public class PagerImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] urls;

    public PagerImagePagerAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // FIT_CENTER shows the whole image, scaled to fit the page while keeping its proportions.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtils.set(image, urls[position]);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
