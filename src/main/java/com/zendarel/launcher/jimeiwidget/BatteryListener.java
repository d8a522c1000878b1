package com.zendarel.launcher.jimeiwidget;

/**
 * The date/time widget's battery listener slot; nothing is told through it yet.
 */
public interface BatteryListener {
}
