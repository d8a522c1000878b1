/*
 * Shows a single-line white label under an icon, sized by the Launcher's DeviceProfile and set in
 * the app font when FontManager has one. applyFromShortcutInfo() sets the icon, the shown title
 * and the info as tag; CellLayout later reads that tag back as the item's ItemInfo.
 */
package com.zendarel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.zendarel.launcher.util.FontManager;

/**
 * An icon with its label below: an app on a page, in the hotseat or in a folder.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 1, 0xB0000000);
        // Only a Launcher context supplies a DeviceProfile; other contexts keep the TextView
        // defaults for text size and padding.
        if (context instanceof Launcher) {
            DeviceProfile grid = ((Launcher) context).getDeviceProfile();
            setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
            setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        }
        Typeface typeface = FontManager.getInstance(getContext().getApplicationContext()).getTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        setIcon(new BitmapDrawable(getResources(), info.iconBitmap));
        setText(info.getShownTitle());
        setTag(info);
    }

    /** Sets the icon above the label, at the profile's icon size. */
    protected void setIcon(Drawable icon) {
        // Unlike the constructor, this casts without a check, so the view needs a Launcher context
        // here.
        int size = ((Launcher) getContext()).getDeviceProfile().iconSizePx;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first to the
        // profile's icon size.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
    }

    static Bitmap iconOf(ItemInfo info) {
        return info instanceof ShortcutInfo ? ((ShortcutInfo) info).iconBitmap : null;
    }
}
