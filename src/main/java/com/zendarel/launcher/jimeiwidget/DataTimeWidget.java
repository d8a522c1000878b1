/*
 * Describes a fixed date-and-time widget for the launcher's custom widget list: its label, preview
 * image, layout resource and a span that cannot change.
 */
package com.zendarel.launcher.jimeiwidget;

import android.appwidget.AppWidgetProviderInfo;

import com.zendarel.launcher.CustomAppWidget;
import com.zendarel.launcher.R;

public class DataTimeWidget implements CustomAppWidget {

    @Override
    public String getLabel() {
        return "DateTime";
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.swidget_datetime_preview;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.jimeiwidget_datetime;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    /**
     * Minimum spans equal the default spans and resizing is disabled, so the widget always
     * occupies exactly four cells by one.
     */
    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return AppWidgetProviderInfo.RESIZE_NONE;
    }
}
