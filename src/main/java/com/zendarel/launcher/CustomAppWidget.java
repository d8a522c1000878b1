package com.zendarel.launcher;

/**
 * A widget built into the launcher: its layout is inflated with the Launcher as context into
 * spanX by spanY cells (itemType 5, found again by its label).
 */
public interface CustomAppWidget {
    String getLabel();

    int getPreviewImage();

    int getIcon();

    int getWidgetLayout();

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    int getResizeMode();
}
