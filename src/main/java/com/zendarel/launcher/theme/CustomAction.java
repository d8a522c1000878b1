package com.zendarel.launcher.theme;

/**
 * Theme broadcasts must use exactly this action string for senders and receivers to match.
 */
public interface CustomAction {
    public static final String ACTION_THEME_BROADCAST = "com.zendarel.launcher.themes.themeaction";
}
