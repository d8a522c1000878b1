/*
 * Maps a package name to a file in the themes folder and reads a theme's resources in two ways:
 * the ApplicationInfo overload asks PackageManager for an installed package, while the String
 * overload builds an AssetManager on the file itself. isZipThemeExist, deleteTheme and that
 * overload share the same name-to-file mapping.
 */
package com.zendarel.launcher.theme;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zendarel.launcher.LauncherSettings;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Theme packages kept as files, ZIP_THEMES_PATH/&lt;package&gt;.apk, and the Resources of a theme,
 * whether such a file or an installed package.
 */
public class ZipResources {

    private static File getThemeFile(String packageName) {
        // Package com.example.theme maps to com.example.theme.apk inside ZIP_THEMES_PATH.
        return new File(LauncherSettings.Path.ZIP_THEMES_PATH, packageName + ".apk");
    }

    public static String[] getSdThemeFileList() {
        // File.list returns null, not an empty array, when the folder is missing or unreadable;
        // the names it returns keep the .apk suffix.
        return new File(LauncherSettings.Path.ZIP_THEMES_PATH).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".apk");
            }
        });
    }

    public static boolean isZipThemeExist(Context context, String packageName) {
        return getThemeFile(packageName).isFile();
    }

    public static Resources getThemeResourcesFromReflect(Context context, ApplicationInfo info)
            throws PackageManager.NameNotFoundException {
        // Works for installed packages; a missing one throws NameNotFoundException.
        return context.getPackageManager().getResourcesForApplication(info);
    }

    public static Resources getThemeResourcesFromReflect(Context context, String packageName) throws Exception {
        AssetManager assets = AssetManager.class.newInstance();
        // addAssetPath is not in the public API, so it is reached by reflection; it points the new
        // AssetManager at the theme file.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, getThemeFile(packageName).getPath());
        Resources host = context.getResources();
        // The host's display metrics and configuration make the theme's resources resolve for the
        // current screen and locale.
        return new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
    }

    public static void deleteTheme(Context context, String packageName) {
        getThemeFile(packageName).delete();
    }
}
