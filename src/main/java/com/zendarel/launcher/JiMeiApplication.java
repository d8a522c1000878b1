package com.zendarel.launcher;

import android.app.Application;

import com.zendarel.launcher.theme.ui.http.HttpManger;

import org.xutils.x;

/**
 * The launcher's process: sets up the HTTP helpers and the launcher's shared state.
 */
public class JiMeiApplication extends Application {
    private static JiMeiApplication sInstance;

    public static JiMeiApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        x.Ext.init(this);
        // The first getInstance decides the Looper of the callbacks: the main thread's.
        HttpManger.getInstance().init();
        LauncherAppState.init(this);
    }
}
