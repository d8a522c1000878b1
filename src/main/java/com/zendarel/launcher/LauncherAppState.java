package com.zendarel.launcher;

import android.content.Context;

import com.zendarel.launcher.theme.ThemeManager;

/**
 * The launcher's process-wide state: the model, the icon cache and the running Launcher, if any.
 */
public class LauncherAppState {
    private static LauncherAppState sInstance;
    private static LauncherProvider sLauncherProvider;

    private final Context mContext;
    private final IconCache mIconCache;
    private final LauncherModel mModel;
    private Launcher mLauncher;

    private LauncherAppState(Context context) {
        mContext = context.getApplicationContext();
        mIconCache = new IconCache(mContext);
        mModel = new LauncherModel(this, mIconCache);
    }

    public static LauncherAppState getInstance() {
        return sInstance;
    }

    public static synchronized LauncherAppState getInstanceSafely(Context context) {
        if (sInstance == null) {
            init(context);
        }
        return sInstance;
    }

    /** The state of a new process: a provider made for another application object is not this one's. */
    static synchronized void init(Context context) {
        sInstance = new LauncherAppState(context);
        if (sLauncherProvider != null && sLauncherProvider.getContext() != sInstance.mContext) {
            sLauncherProvider = null;
        }
    }

    public static String getSharedPreferencesKey() {
        return "com.zendarel.launcher.prefs";
    }

    static void setLauncherProvider(LauncherProvider provider) {
        sLauncherProvider = provider;
    }

    /** The favorites provider; made here when the platform has not created it yet. */
    public static synchronized LauncherProvider getLauncherProvider() {
        if (sLauncherProvider == null) {
            new LauncherProvider().attachInfo(sInstance.mContext, null);
        }
        return sLauncherProvider;
    }

    public Context getContext() {
        return mContext;
    }

    public Launcher getLauncher() {
        return mLauncher;
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
        mModel.setLauncher(launcher);
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public void reloadLauncher() {
        mModel.forceReload();
    }

    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance(mContext);
    }
}
