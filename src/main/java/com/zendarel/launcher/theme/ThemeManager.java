/*
 * Picks the launcher's active theme and turns its drawables into icon bitmaps for apps, shortcuts
 * and folders. At construction it takes the theme from saved preferences, then from a recently
 * written text file on external storage, and otherwise from the launcher's own package as the
 * default. Component icons first try the theme's custom icon; if there is none, the system icon is
 * composed with the theme's base, mask and cover drawables. Applying a theme saves its name, may
 * start a background wallpaper update, then clears the icon cache and reloads the launcher. All of
 * this state lives in one lazily created shared instance.
 */
package com.zendarel.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.zendarel.launcher.AppInfo;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.ShortcutInfo;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.util.WallpaperUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeManager {
    private static final String TAG = ThemeManager.class.getSimpleName();

    private static final String PREF_THEME_DIR = "theme";
    private static final String PREF_THEME_CURRENT_THEME_NAME = "current_theme";

    /**
     * Created by the first getInstance call and then kept; later calls ignore their context
     * argument.
     */
    private static ThemeManager sThemeManager = null;
    private Context mContext;
    private PackageManager mPackageManager;

    private ThemeModel mThemeModel;
    private String mDefaultTheme;
    /**
     * Installed packages whose names start with this prefix are counted as themes by
     * findAllInstalledThemes.
     */
    private static String THEME_PACKAGE_PREFIX = "com.zendarel.theme";
    /**
     * findAllInstalledThemes clears and refills this list, and findAllZipThemes then appends to
     * it, so the installed scan must run first.
     */
    private ArrayList<String> mAllThemePackages = new ArrayList<String>();
    /**
     * When true, the next applyTheme that changes the theme skips the wallpaper update; applyTheme
     * clears it again afterwards.
     */
    private boolean mKeepWallpaper = false;

    /**
     * Resolved against the external storage root; the file's text names a theme for initTheme to
     * use when no theme is saved.
     */
    public static final String OUTER_APP_THEME_APPLY_FILE = "/zendarel/theme_apply.txt";
    /**
     * In seconds. A file modified 1200 s ago gives 1200 > 1000 and is ignored; one modified 300 s
     * ago is read.
     */
    public static final int OUTER_APP_THEME_EXPIRE_TIME = 1000; //1000s;

    private HashMap<String, ThemeModel> mThemes = new HashMap<String, ThemeModel>();
    private Launcher mLauncher;
    private String mCurThemeName;

    public static ThemeManager getInstance(Context context) {
        if (sThemeManager == null) {
            sThemeManager = new ThemeManager(context);
        }
        return sThemeManager;
    }

    private ThemeManager(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mDefaultTheme = context.getPackageName();
        // Resolves mThemeModel before any getter can run, since most methods use it without a null
        // check.
        initTheme();
    }

    private ThemeModel getDefaultThemeModel(){
        return ThemeModel.getInstance(mContext,mDefaultTheme);
    }

    /**
     * If a saved name yields a null model, the code falls through to the apply file rather than
     * stopping. Only a theme taken from the file is written back, so the next start finds it in
     * preferences.
     */
    private void initTheme() {
        String currentTheme = getCurrentThemeNameFromPref();
        if (currentTheme != null) {
            mThemeModel = ThemeModel.getInstance(mContext,currentTheme);
            if (mThemeModel != null) {
                return;
            }
        }
        String appThemeApply = getThemeApplyOuter();
        Log.d(TAG, "appThemeApply:" + appThemeApply);
        if (appThemeApply != null) {
            mThemeModel = ThemeModel.getInstance(mContext, appThemeApply);
            if (mThemeModel != null) {
                saveCurrentTheme(appThemeApply);
                return;
            }
        }
        // Last resort; the result is not checked for null.
        mThemeModel = ThemeModel.getInstance(mContext,mDefaultTheme);
    }


    /**
     * Also caches the stored name in mCurThemeName; returns null when nothing has been saved yet.
     */
    private String getCurrentThemeNameFromPref() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PREF_THEME_DIR, Context.MODE_PRIVATE);
        mCurThemeName = sharedPref.getString(PREF_THEME_CURRENT_THEME_NAME, null);
        return mCurThemeName;
    }

    public void setLauncher(Launcher l) {
        mLauncher = l;
    }

    public void saveCurrentTheme(String themeName) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_THEME_DIR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_THEME_CURRENT_THEME_NAME, themeName);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    /**
     * getter for current theme name.
     */
    public String getCurThemeName() {
        // Reports the loaded model's name, which can differ from the saved preference after a
        // fallback to the default.
        return mThemeModel.getName();
    }

    private static final String CFG_THEME_APP_COVER_ICON = "app_cover_icon";
    private static final String CFG_THEME_APP_BASE_ICON = "base_app_icon";
    private static final String CFG_THEME_APP_MASK_ICON = "app_mask_icon";
    /**
     * Drawable names looked up in the current theme; applyThemeToIcon passes the first three to
     * createIconBitmap as background, mask and cover.
     */
    private static final String CFG_THEME_FOLDER_BASE_ICON = "base_folder_icon";

    public ThemeModel getCurrentThemeModel() {
        return mThemeModel;
    }

    public Drawable getAppIconBackgroundDrawable() {
        return mThemeModel.getDrawable(CFG_THEME_APP_BASE_ICON, false);
    }

    public Drawable getAppMaskIconDrawable() {
        return mThemeModel.getDrawable(CFG_THEME_APP_MASK_ICON, false);
    }

    public Drawable getAppCoverIconDrawable() {
        return mThemeModel.getDrawable(CFG_THEME_APP_COVER_ICON, false);
    }

    public Drawable getFolderBackgroundDrawable() {
        // Only the folder background passes true as the second getDrawable argument.
        return mThemeModel.getDrawable(CFG_THEME_FOLDER_BASE_ICON, true);
    }

    public Drawable getDrawableByName(String drawableName) {
        return getDrawableByName(drawableName, false);
    }

    /**
     * A drawable supplied by the theme only goes through createIconBitmap, so applyTheme has no
     * effect on it. Otherwise the default drawable is used, and it gets the theme's base, mask and
     * cover layers only when applyTheme is true.
     */
    public Drawable getDrawableByName(String drawableName, boolean applyTheme) {
        Drawable drawable = mThemeModel.getDrawable(drawableName, false);
        if (drawable == null) {
            drawable = mThemeModel.getDefaultDrawable(drawableName);
            if (applyTheme) {
                drawable = new BitmapDrawable(applyThemeToIcon(drawable));
            }
        } else {
            drawable = new BitmapDrawable(Utilities.createIconBitmap(drawable, mContext));
        }
        return drawable;
    }

    /**
     * Returns null when the theme has no custom icon for this key; unlike the ComponentName
     * overload, it does not fall back to the system icon.
     */
    public Bitmap getThemeIcon(String component) {
        Drawable drawable = mThemeModel.getCustomIconDrawable(component);
        if (drawable != null) {
            return Utilities.createIconBitmap(drawable, mContext);
        }
        return null;
    }

    /**
     * Lookup order: the theme's custom icon, sized by createIconBitmap; otherwise the activity
     * icon, then the application icon, composed with the theme layers.
     */
    public Bitmap getThemeIcon(ComponentName componentName) {
        Drawable drawable = mThemeModel.getCustomIconDrawable(componentName);
        if (drawable != null) {
            return Utilities.createIconBitmap(drawable, mContext);
        }
        try {
            drawable = mPackageManager.getActivityIcon(componentName);
            if (drawable == null) {
                PackageInfo packageInfo = mPackageManager.getPackageInfo(componentName.getPackageName(), 0);
                ApplicationInfo info = packageInfo.applicationInfo;
                if (info == null) {
                    // Sends a missing ApplicationInfo down the same not-installed path as an
                    // unknown package.
                    throw new PackageManager.NameNotFoundException("ApplicationInfo is null");
                }
                drawable = info.loadIcon(mPackageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Application not installed " + componentName);
            e.printStackTrace();
        }
        return applyThemeToIcon(drawable);
    }

    /**
     * Only AppInfo and ShortcutInfo are read for a component; any other ItemInfo type gives null.
     */
    public Bitmap getThemeIcon(ItemInfo info) {
        ComponentName componentName = null;
        if (info instanceof AppInfo) {
            componentName = ((AppInfo) info).intent.getComponent();
            Log.d(TAG, "componentName:" + componentName + " appinfo");
        } else if (info instanceof ShortcutInfo) {
            componentName = (((ShortcutInfo) info).intent).getComponent();
            Log.d(TAG, "shortcut componentName:" + componentName + " shortcut");
        }
        // an item with no component (e.g. a shortcut with an implicit intent) has no icon to theme
        return componentName == null ? null : getThemeIcon(componentName);
    }

    /**
     * The theme layers are applied only when the theme has a base icon, and the mask and cover may
     * be null. Without a base, the icon gets only the plain createIconBitmap treatment.
     */
    public Bitmap applyThemeToIcon(Drawable drawable) {
        Drawable backDrawable = getAppIconBackgroundDrawable();
        Drawable maskDrawable = getAppMaskIconDrawable();
        Drawable coverDrawable = getAppCoverIconDrawable();
        if (backDrawable != null) {
            return Utilities.createIconBitmap(drawable, backDrawable, maskDrawable, coverDrawable, mThemeModel.getAppScale(), mContext);
        } else {
            return Utilities.createIconBitmap(drawable, mContext);
        }
    }

    /**
     * Scans every installed application on each call; clearing first keeps repeated calls from
     * adding duplicate entries.
     */
    public void findAllInstalledThemes(Context context) {
        mAllThemePackages.clear();
        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName.startsWith(THEME_PACKAGE_PREFIX)) {
                mAllThemePackages.add(packageName);
            }
        }
    }

    private void findAllZipThemes() {
        String[] fileList = com.zendarel.launcher.theme.ZipResources.getSdThemeFileList();
        if (fileList != null) {
            for (String file : fileList) {
                // Drops the extension after the last dot, so "a.b.zip" becomes "a.b".
                String packageName = file.substring(0, file.lastIndexOf("."));
                mAllThemePackages.add(packageName);
            }
        }
    }

    /**
     * Rebuilds the package list on each call and skips the default theme and any key in mThemes.
     * Themes whose model is null or has no preview resources are dropped, and the default is then
     * inserted at index 0 so it comes first.
     */
    public ArrayList<ThemeModel> getLocalThemeModels() {
        ArrayList<ThemeModel> result = new ArrayList<ThemeModel>();
        findAllInstalledThemes(mContext);
        findAllZipThemes();
        for (String packageName : mAllThemePackages) {
            if (!packageName.equals(mDefaultTheme) && !mThemes.containsKey(packageName)) {
                ThemeModel exModel = ThemeModel.getInstance(mContext, packageName);
                if (exModel != null && exModel.getPreviewResIds().size() != 0) {
                    result.add(exModel);
                }
            }
        }
        result.add(0, ThemeModel.getInstance(mContext,mDefaultTheme));
        return result;
    }

    /**
     * Joins all lines of the file with no separator. Returns null if the file is older than
     * OUTER_APP_THEME_EXPIRE_TIME seconds or cannot be opened.
     */
    public String getThemeApplyOuter() {
        File sdcard = Environment.getExternalStorageDirectory();
        File themeApplyFile = new File(sdcard, OUTER_APP_THEME_APPLY_FILE);
        StringBuffer content = null;
        try {
            // lastModified gives 0 for a missing file, so the age is far above the limit and the
            // method returns before opening the file.
            int appThemeApplyTime = (int) ((System.currentTimeMillis() - themeApplyFile.lastModified()) / 1000L);
            if (appThemeApplyTime > OUTER_APP_THEME_EXPIRE_TIME) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new FileReader(themeApplyFile));
            String line;
            content = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // content is still null if opening the file failed; if reading fails partway, the lines
        // read so far are returned.
        return content == null ? null : content.toString();
    }

    /**
     * Static entry point for an intent with a "theme_apply" extra. It goes through
     * LauncherAppState's manager, and any exception is logged rather than thrown.
     */
    public static void applyTheme(Intent intent) {
        String themeApply = intent.getStringExtra("theme_apply");
        if (themeApply != null) {
            try {
                LauncherAppState.getInstance().getThemeManager().applyTheme(themeApply);
            } catch (Exception e) {
                Log.w(TAG, "theme apply error:" + e.getMessage());
            }
        }
    }

    /**
     * For the same name, the theme is reloaded only if the model reports needReload, and a failed
     * reload falls back to the default. For a different name, the switch happens only if the new
     * model loads. If nothing changes, nothing is saved or reloaded and the keep-wallpaper flag
     * stays set.
     */
    public void applyTheme(String packageName) {
        Log.d(TAG, "try to apply theme:" + packageName + " old theme is:" + mThemeModel.getName());
        boolean shouldUpdateIcons = false;
        if (packageName.equals(mThemeModel.getName())) {
            if (mThemeModel.needReload()) {
                try {
                    mThemeModel.reload();
                    shouldUpdateIcons = true;
                } catch (Exception e) {
                    //reload failed, we recover system theme.
                    mThemeModel = getDefaultThemeModel();
                    shouldUpdateIcons = true;
                }
            }
        } else {
            ThemeModel modle = ThemeModel.getInstance(mContext, packageName);
            if (modle != null) {
                shouldUpdateIcons = true;
                // The old model is destroyed only after the new one has loaded, so a failed load
                // leaves the current theme in use.
                mThemeModel.destroy();
                mThemeModel = modle;
            }
        }
        if (shouldUpdateIcons) {
            // Saves the name actually in effect, which after a failed reload is the default's
            // rather than packageName.
            saveCurrentTheme(mThemeModel.getName());
            if (!mKeepWallpaper) {
                Log.w("ThemeManager", "" + mKeepWallpaper);
                startUpdateWallpaperTask();
            }
            updateThemeIcons();
            // Ends the one-shot keepWallpaper request once this change has been applied.
            releaseKeepWallpaper();
        }
    }

    /**
     * On removal it switches to the default and refreshes icons, but leaves the saved preference
     * unchanged.
     */
    public void checkThemeChange() {
        //if the current theme was removed, we use default theme to draw our icons.
        if (mThemeModel.isRemoved()) {
            mThemeModel.destroy();
            mThemeModel = getDefaultThemeModel();
            updateThemeIcons();
        }
    }

    public void updateThemeIcons() {
        LauncherAppState app = LauncherAppState.getInstance();
        // The cache is cleared before the reload so that items rebuild their icons from the new
        // theme instead of reusing old bitmaps.
        app.getIconCache().clear();
        app.reloadLauncher();
    }

    /**
     * Runs on a new thread and passes mLauncher as set by setLauncher. A resource id of 0 means
     * the theme has no wallpaper, so nothing is changed; other failures are only logged.
     */
    public void startUpdateWallpaperTask() {
        new Thread(new Runnable() {
            public void run() {
                // one read, so the id and the resources come from the same theme
                ThemeModel themeModel = mThemeModel;
                int resId = themeModel.getWallPaperBackgroundResId();
                if (resId != 0) {
                    try {
                        Log.w(TAG, "updateWallpaperupdateWallpaperupdateWallpaper");
                        WallpaperUtils.updateWallpaper(
                                mLauncher,
                                themeModel.getResource(),
                                resId);
                    } catch (Exception e) {
                        Log.w(TAG, "fail when change wallpaper");
                    }
                }
            }
        }).start();
    }

    /**
     * Call before applyTheme to keep that one theme change from replacing the wallpaper.
     */
    public void keepWallpaper() {
        mKeepWallpaper = true;
    }

    public void releaseKeepWallpaper() {
        mKeepWallpaper = false;
    }

}
