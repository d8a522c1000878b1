package com.github.ybq.android.spinkit;

/**
 * Stands in for SpinKit's Style (com.github.ybq:Android-SpinKit, not served by Maven Central):
 * the loading-animation styles the code names.
 */
public enum Style {
    THREE_BOUNCE
}
