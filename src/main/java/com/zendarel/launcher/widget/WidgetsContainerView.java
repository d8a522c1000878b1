package com.zendarel.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.BaseContainerView;
import com.zendarel.launcher.CustomAppWidget;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppWidgetInfo;
import com.zendarel.launcher.R;

/**
 * The widgets panel: the tool buttons and switches, then the launcher's own widgets by their
 * previews; a tap on a preview puts that widget on the first free cells of the pages.
 */
public class WidgetsContainerView extends BaseContainerView implements View.OnClickListener {

    public WidgetsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup list = (ViewGroup) findViewById(R.id.widgets_list);
        for (CustomAppWidget widget : Launcher.CUSTOM_WIDGETS) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.widgets_list_item, list, false);
            ((ImageView) item.findViewById(R.id.widget_preview)).setImageResource(widget.getPreviewImage());
            ((TextView) item.findViewById(R.id.widget_label)).setText(widget.getLabel());
            item.setTag(widget);
            item.setOnClickListener(this);
            list.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        CustomAppWidget widget = (CustomAppWidget) v.getTag();
        Launcher launcher = (Launcher) getContext();
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo();
        info.customWidget = widget.getLabel();
        info.spanX = Math.min(widget.getSpanX(), launcher.getDeviceProfile().numColumns);
        info.spanY = widget.getSpanY();
        launcher.showWidgetsView(false);
        launcher.addItemToWorkspace(info);
    }
}
