package com.zendarel.launcher.jimeiweather;

/**
 * A screen that shows the weather of the chosen city.
 */
public interface IListener {
    void notifyAllActivity(String city);
}
