/*
 * Builds a two-row recommendation list: row 0 shows up to six themes with names and row 1 up to
 * six wallpapers without names. getView inflates a row, a ListHolder finds its six slots with
 * their image and title views, and update fills the slots from the theme or wallpaper list by
 * position. Tapping a filled slot opens an online detail screen through OtherUtils, for a theme by
 * its label and for a wallpaper by its thumb and id. Both lists are held by reference, so their
 * contents at bind and click time decide what appears and opens.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;
import com.zendarel.launcher.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendListViewAdapter extends BaseAdapter {


    private Context context;
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it.
     */
    List<PaperInfo> papers_list;
    private List<ThemeInfo> themes_list;

    public RecommendListViewAdapter(Context context, List<ThemeInfo> themes_list, List<PaperInfo> papers_list) {
        this.context = context;
        this.themes_list = themes_list;
        this.papers_list = papers_list;
    }

    @Override
    public int getCount() {
        // Fixed at two rows, one per case in ListHolder.update, whatever the list sizes.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position; no item object or id backs them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and the recycled convertView is not used, so each
        // bind starts from the bare layout with no image, text or listener carried over from
        // another row.
        convertView = View.inflate(context, R.layout.layout_recommend_list_item, null);
        ListHolder holder = new ListHolder(convertView);
        holder.update(position);
        return convertView;
    }

    /**
     * Holds the row title and three parallel lists: items, images and titles share an index, so
     * images.get(i) and titles.get(i) sit inside items.get(i).
     */
    class ListHolder {

        TextView title;
        List<View> items = new ArrayList<>();
        List<ImageView> images = new ArrayList<>();
        List<TextView> titles = new ArrayList<>();

        public ListHolder(View v) {
            title = ViewUtils.find(v, R.id.recommend_title_tv);

            View item0 = ViewUtils.find(v, R.id.theme_item0);
            View item1 = ViewUtils.find(v, R.id.theme_item1);
            View item2 = ViewUtils.find(v, R.id.theme_item2);
            View item3 = ViewUtils.find(v, R.id.theme_item3);
            View item4 = ViewUtils.find(v, R.id.theme_item4);
            View item5 = ViewUtils.find(v, R.id.theme_item5);

            // Insertion order fixes the slot index: theme_item0 is index 0 through theme_item5 at
            // index 5.
            items.add(item0);
            items.add(item1);
            items.add(item2);
            items.add(item3);
            items.add(item4);
            items.add(item5);

            for (View view : items) {
                // Each slot layout must contain theme_base_item_iv and theme_base_item_title, and
                // looking them up in item order keeps the three lists aligned.
                ImageView image = ViewUtils.find(view, R.id.theme_base_item_iv);
                // This local title hides the holder's row title field within the loop.
                TextView title = ViewUtils.find(view, R.id.theme_base_item_title);
                images.add(image);
                titles.add(title);
            }

        }

        public void update(int position) {
            switch (position) {
                case 0:
                    title.setText(context.getString(R.string.theme_recommend_list_themetitle));
                    // Slots past the end of the list keep their inflated state: with three themes,
                    // slots 3 to 5 get no image, text or listener.
                    for (int i = 0; i < items.size(); i++) {
                        // j is a final copy of i so the click listener can capture the slot index.
                        final int j = i;
                        if (themes_list.size() > i) {
                            GlideUtils.loadImageViewThumbnail(context, themes_list.get(i).getThumb(), images.get(i));
                            String title = themes_list.get(i).getName();
                            titles.get(i).setText(title);
                            titles.get(i).setVisibility(View.VISIBLE);
                            items.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // themes_list is read again when the click happens, so the
                                    // label comes from whatever is at index j then.
                                    OtherUtils.gotoThemeOnlineDetail(context,
                                            themes_list.get(j).getLabel()
                                    );
                                }
                            });
                        }
                    }
                    break;
                case 1:
                    title.setText(context.getString(R.string.theme_recommend_list_papertitle));
                    for (int i = 0; i < items.size(); i++) {
                        final int j = i;
                        if (papers_list.size() > i) {
                            GlideUtils.loadImageViewThumbnail(context, papers_list.get(i).getShort_thumb(), images.get(i));
                            // Wallpaper slots hide their title view completely, so it takes no
                            // space.
                            titles.get(i).setVisibility(View.GONE);
                            items.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // As with themes, the thumb and id are read from papers_list
                                    // at click time.
                                    OtherUtils.gotoWallpaperOnlineDetail(context,
                                            papers_list.get(j).getThumb(),
                                            papers_list.get(j).getId()
                                    );
                                }
                            });
                        }
                    }

                    break;


            }
        }
    }
}
