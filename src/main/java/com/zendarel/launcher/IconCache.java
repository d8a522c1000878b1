package com.zendarel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * App icons and labels, made once per component.
 */
public class IconCache {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, Bitmap> mIcons = new HashMap<ComponentName, Bitmap>();

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    public synchronized Bitmap getIcon(ResolveInfo info) {
        ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        Bitmap icon = mIcons.get(cn);
        if (icon == null) {
            icon = Utilities.createIconBitmap(info.loadIcon(mPackageManager), mContext);
            mIcons.put(cn, icon);
        }
        return icon;
    }

    public CharSequence getTitle(ResolveInfo info) {
        CharSequence label = info.loadLabel(mPackageManager);
        return label == null ? info.activityInfo.packageName : label.toString();
    }

    /** Drops every icon, so that they are made again (after a theme change). */
    public synchronized void clear() {
        mIcons.clear();
    }
}
