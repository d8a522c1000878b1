package com.zendarel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.zendarel.launcher.theme.ThemeManager;

import java.util.HashMap;

/**
 * App icons (drawn by the current theme) and labels, made once per component.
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
            icon = ThemeManager.getInstance(mContext).getThemeIcon(cn);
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
