/*
 * Describes the launcher's built-in search widget: its label, preview image and layout, and a
 * fixed size of 4 by 1 cells.
 */
package com.zendarel.launcher.jimeiwidget;

import android.appwidget.AppWidgetProviderInfo;

import com.zendarel.launcher.CustomAppWidget;
import com.zendarel.launcher.R;

public class SearchWidget implements CustomAppWidget {

    @Override
    public String getLabel() {
        return "SearchWidget";
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.swidget_search_preview;
    }

    @Override
    public int getIcon() {
        // 0 is returned here in place of an icon resource.
        return 0;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.swidget_search;
    }

    @Override
    public int getSpanX() {
        // Span and minimum span are equal, and together with RESIZE_NONE they keep the widget 4
        // cells wide and 1 high.
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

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
