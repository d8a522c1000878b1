/*
 * Feeds a grid from a list of ThemeModel: getCount and getItem read the list, getItemId is the
 * position, and getView reuses a recycled cell when one is given and fills in its image and title.
 */
package com.zendarel.launcher.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;

import java.util.ArrayList;

/**
 * Cells of the local themes: the first preview and the title.
 */
public class LocalThemeAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<ThemeModel> mThemes;

    public LocalThemeAdapter(Context context, ArrayList<ThemeModel> themes) {
        mContext = context;
        mThemes = themes;
    }

    @Override
    public int getCount() {
        return mThemes.size();
    }

    @Override
    public ThemeModel getItem(int position) {
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell handed back by the grid skips inflation and is filled again below, so it
            // never keeps an earlier theme's picture or title.
            convertView = View.inflate(mContext, R.layout.local_theme_item, null);
        }
        // The image is the theme's first preview resource, read through the model; a theme with no
        // previews gets no drawable rather than an index error.
        ThemeModel model = getItem(position);
        ArrayList<Integer> previews = model.getPreviewResIds();
        ((ImageView) convertView.findViewById(R.id.local_theme_item_iv))
                .setImageDrawable(previews.isEmpty() ? null : model.getDrawable(previews.get(0)));
        ((TextView) convertView.findViewById(R.id.local_theme_item_title)).setText(model.getTitle());
        return convertView;
    }
}
