package com.zendarel.launcher;

/**
 * A shortcut built into the launcher; layout 0 means the default icon view.
 */
public interface CustomShortcut {
    String getTitle();

    int getIcon();

    int getShortcutLayout();
}
