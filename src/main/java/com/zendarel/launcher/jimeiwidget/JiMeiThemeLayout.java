/*
 * Launcher tile that shows the current theme's "maps" drawable above its label and, when tapped,
 * records an analytics event and opens the launcher's theme screen. Both constructors run init,
 * which sizes the icon from the launcher's DeviceProfile.
 */
package com.zendarel.launcher.jimeiwidget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zendarel.launcher.BubbleTextView;
import com.zendarel.launcher.DeviceProfile;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.umeng.analytics.MobclickAgent;

public class JiMeiThemeLayout extends BubbleTextView implements View.OnClickListener {
    private Context mContext;

    public JiMeiThemeLayout(Context context) {
        super(context);
        init(context);
    }

    public JiMeiThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Casts the context to Launcher, so this view can only be created with the launcher as its
     * context. The drawable is bounded to an iconSizePx square and placed on top; a null drawable
     * leaves the tile without an icon.
     */
    private void init(Context context) {
        setOnClickListener(this);
        mContext = context;
        Launcher launcher = (Launcher) getContext();
        DeviceProfile grid = launcher.getDeviceProfile();
        int iconSizePx = grid.iconSizePx;
        String iconName = "maps";
        Drawable themeDrawable = LauncherAppState.getInstance().getThemeManager().getDrawableByName(iconName, true);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        if (themeDrawable != null) {
            themeDrawable.setBounds(0, 0, iconSizePx, iconSizePx);
        }
        setCompoundDrawables(null, themeDrawable, null, null);
    }


    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(mContext,"widgets_open_theme");
        Intent intent=new Intent();
        // Starts ThemeMainActivity by explicit component, with the MenuChoice extra set to
        // "theme".
        ComponentName cn=new ComponentName("com.zendarel.launcher","com.zendarel.launcher.theme.ui.activity.ThemeMainActivity");
        intent.putExtra("MenuChoice","theme");
        intent.setComponent(cn);
        mContext.startActivity(intent);
    }


}
