/*
 * Runs an auto-advancing, endlessly looping banner of theme icons on top of Gallery. The adapter
 * reports Integer.MAX_VALUE items and folds each position into 0..len-1 with modulo, so scrolling
 * wraps around the list given to setList; len is 5 until then. A Handler reposts slideRun, which
 * advances currentItem and flings one step right every 4 seconds after a 2-second first delay.
 * Pressing an item image cancels the pending slide, and lifting the finger restarts it when the
 * gallery sits in ThemeMainActivity.
 */
package com.zendarel.launcher.theme.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.activity.ThemeMainActivity;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.ImageUtils;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.theme.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends Gallery {

    private ImageAdapter adapter;
    private List<View> views;
    /**
     * Slide index in 0..len-1, advanced and wrapped by slideRun.
     */
    private int currentItem = 0;
    private Context context;
    private List<ThemeInfo> focus_list;
    /**
     * Divisor for every modulo fold; setList keeps it at 1 or more.
     */
    private int len = 5;
    /**
     * Press and release coordinates recorded in onTouchEvent.
     */
    private float x1, y1, x2, y2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;


    public MyGallery(Context context) {
        super(context);
        views = new ArrayList<View>();
        initView(context);
    }

    /**
     * Icons load only after this, since Holder.update reads focus_list; an empty list gives len 1.
     */
    public void setList(List<ThemeInfo> focus_list) {
        this.focus_list = focus_list;
        len = Math.max(1, focus_list.size());
    }

    /**
     * Each call posts another slideRun; removeCallbacks clears every pending post of it at once.
     */
    public void startSlide() {
        slideHandler.postDelayed(slideRun, 2000);
    }

    /**
     * With len 5, 7 returns 2 and 3 returns 3; values below len, negatives included, pass through
     * unchanged.
     */
    public int checkPosition(int position) {
        if (position >= len) {
            return position % len;
        }

        return position;
    }

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = new ArrayList<View>();
        initView(context);
    }

    public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        views = new ArrayList<View>();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setSpacing(0);
        adapter = new ImageAdapter();
        setAdapter(adapter);
        // Start near the middle of the virtual range so it can scroll both ways
        setSelection(1073741823 - 1073741823 % len);
        setOnItemSelectedListener(selectListener);
        setViews(views);
        startSlide();
    }

    /**
     * 设置图片控件集合
     *
     * @param views
     */
    public void setViews(List<View> views) {
        this.views = views;
    }

    private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only positions at or past len update currentItem, after folding; the starting
            // selection is already far past len.
            if (position >= len) {
                position %= len;
                currentItem = position;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public class ImageAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Effectively endless so the gallery can loop
            return views != null ? Integer.MAX_VALUE : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the folded index boxed as an Integer, not the ThemeInfo.
            if (position >= len) {
                position %= len;
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            if (position >= len) {
                position %= len;
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Folding here lets Holder.update index focus_list directly.
            if (position >= len) {
                position %= len;
            }
            Holder holder;
            // New rows get a Holder stored as the tag and fill the gallery cell; recycled rows
            // reuse that Holder.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_gallery_item, null);
                convertView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.update(position);
            return convertView;
        }

    }

    private final Handler slideHandler = new Handler();
    /**
     * One post keeps the loop alive: each run advances, wraps, flings right and reposts itself
     * until removed.
     */
    private final Runnable slideRun = new Runnable() {

        @Override
        public void run() {
            currentItem = currentItem + 1;
            currentItem = checkPosition(currentItem);
            slide(RIGHT);

            slideHandler.postDelayed(this, 4000);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event still goes to super, so normal Gallery scrolling keeps working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            if (y1 - y2 > 50) {

            } else if (y1 - y2 < -50) {

            } else if (x1 - x2 > 50) {

            } else if (x1 - x2 < -50) {

            }

            Context context = getContext();
            // Outside ThemeMainActivity a slideshow paused by a press on an image stays paused.
            if (context != null && context instanceof ThemeMainActivity) {
                startSlide();
            }

        }

        return super.onTouchEvent(event);
    }

    class Holder {
        ImageView imageView;

        public Holder(View view) {
            imageView = ViewUtils.find(view, R.id.gallery_item_iv);
            // Returning false lets the gallery still receive the touch for scrolling and
            // selection.
            imageView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {// 移除事件
                        slideHandler.removeCallbacks(slideRun);
                    }
                    return false;
                }
            });
        }

        public void update(int position) {
            // Positions past the end of focus_list leave the image as it was; empty URLs are
            // skipped and load errors are printed, not thrown.
            if (focus_list != null && focus_list.size() > position) {
                String url = focus_list.get(position).getIcon();
                if (!OtherUtils.isEmpty(url)) {
                    try {
                        ImageUtils.set(imageView, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Drives Gallery's own fling with null events and a fixed velocity: negative x for RIGHT,
     * positive for LEFT or any other value.
     */
    public void slide(int direction) {
        if (direction == RIGHT) {
            onFling(null, null, -3000, 0);
        } else {
            onFling(null, null, 3000, 0);
        }

    }

    /**
     * Stops auto-sliding until startSlide is called again.
     */
    public void removeCallback() {
        slideHandler.removeCallbacks(slideRun);
    }
}
