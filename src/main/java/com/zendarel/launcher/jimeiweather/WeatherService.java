package com.zendarel.launcher.jimeiweather;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The weather views' bound service; it lives while a weather view is attached.
 */
public class WeatherService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
