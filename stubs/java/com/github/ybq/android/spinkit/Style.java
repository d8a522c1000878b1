package com.github.ybq.android.spinkit;

/**
 * Stand-in for Android-SpinKit's Style (com.github.ybq:Android-SpinKit, not on Maven Central):
 * the loading animation a list's load-more footer shows. Only the style the launcher names.
 */
public enum Style {
    THREE_BOUNCE
}
