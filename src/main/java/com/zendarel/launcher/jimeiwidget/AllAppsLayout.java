/*
 * A workspace cell that shows the theme's all-apps icon at the grid icon size and opens the
 * launcher's app drawer when tapped, recording an analytics event first. Both constructors route
 * through init, which requires the context to be the Launcher activity because it casts it to read
 * the device profile.
 */
package com.zendarel.launcher.jimeiwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zendarel.launcher.BubbleTextView;
import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.DeviceProfile;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.umeng.analytics.MobclickAgent;

public class AllAppsLayout extends BubbleTextView implements View.OnClickListener{
    private Context mContext;
    public AllAppsLayout(Context context) {
        super(context);
        init(context);
    }
    public AllAppsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(final Context context){
        setOnClickListener(this);
        mContext = context;
        CellLayout cellLayout = new CellLayout(this.getContext());
        cellLayout.appnameGone();
        DeviceProfile grid = ((Launcher) this.getContext()).getDeviceProfile();
        int iconSizePx = grid.iconSizePx;
        Drawable allappsDrawable = LauncherAppState.getInstance().getThemeManager().getDrawableByName("all_apps",true);
        setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
        // Bounds are a square of the grid icon size so the themed image matches other icons; if
        // the theme has no "all_apps" drawable the view shows no top icon.
        if(allappsDrawable != null)
            allappsDrawable.setBounds(0, 0, iconSizePx, iconSizePx);
        setCompoundDrawables(null, allappsDrawable, null, null);
    }
    @Override
    public void onClick(View v) {
        // The event is sent before the drawer opens, using the context captured in init.
        MobclickAgent.onEvent(mContext, "widgets_open_all_apps");
        ((Launcher) mContext).onClickAllAppsButton(v);
    }
}
