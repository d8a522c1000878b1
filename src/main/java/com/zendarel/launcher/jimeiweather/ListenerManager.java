/*
 * Keeps one lazily created instance holding registered screens in a list; sendBroadCast passes the
 * city to each of them in registration order.
 */
package com.zendarel.launcher.jimeiweather;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a newly chosen city to every registered weather screen.
 */
public class ListenerManager {

    private static ListenerManager sInstance;
    private final List<IListener> iListenerList = new ArrayList<IListener>();

    public static ListenerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ListenerManager();
        }
        return sInstance;
    }

    public void registerListener(IListener iListener) {
        // Duplicates are kept, so a screen registered twice is notified twice; each remove drops
        // one entry.
        iListenerList.add(iListener);
    }

    public void unRegisterListener(IListener iListener) {
        iListenerList.remove(iListener);
    }

    public void sendBroadCast(String city) {
        // Iterating over a copy lets a listener unregister itself during notification without a
        // ConcurrentModificationException.
        for (IListener iListener : new ArrayList<IListener>(iListenerList)) {
            iListener.notifyAllActivity(city);
        }
    }
}
