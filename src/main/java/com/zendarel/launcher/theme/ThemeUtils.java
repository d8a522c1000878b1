/*
 * Static helpers for the theme screens: they send the theme broadcast read by ThemeReceiver, test
 * whether a theme package can be launched, switch an activity to full screen and append screen
 * size and phone details to a url.
 */
package com.zendarel.launcher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import com.zendarel.launcher.Utilities;

public class ThemeUtils {
    private static final String TAG = "ThemeUtils";
    public  static final String THEME_APPLY_KEY = "theme_apply";
    public  static final String FONT_APPLY_KEY = "com.abc.launcher.extra.FONT_FILE";

    /**
     * send intent to apply the theme from inside the app, without showing progress
     * @param context: activity
     * @param themePackageName: theme to be applied
     * @return void
     */
    public static void sendApplyThemeBroadcastInApp(Context context, String themePackageName) {
        // No type extra is added, so ThemeReceiver treats this as an apply request; show_progress
        // is sent as false.
        Intent intent = new Intent(CustomAction.ACTION_THEME_BROADCAST);
        intent.putExtra("theme_package_name", themePackageName);
        intent.putExtra("show_progress", false);
        context.sendBroadcast(intent);
    }
    
    /**
     * Leaves out show_progress, so ThemeReceiver reads its default of true.
     */
    public static void sendApplyThemeBroadcast(Context context, String themePackageName) {
        Intent intent = new Intent(CustomAction.ACTION_THEME_BROADCAST);
        intent.putExtra("theme_package_name", themePackageName);
        context.sendBroadcast(intent);
    }

    /**
     * check if input theme package has installed
     * @param context: activity object
     * @param themePackageName: theme package name
     * @return true if the theme package installed
     */
    public static boolean isThemePackageInstalled(Context context, String themePackageName) {
        // A package counts as installed only if it has a launcher entry; an installed package
        // without one yields false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(themePackageName);
        return (intent != null);
    }

    public static void fullScreenCall(Activity activity) {
        // Versions above Honeycomb and below KitKat take the first branch; Honeycomb and older
        // change nothing.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            // Immersive sticky keeps the navigation bar hidden after a swipe briefly reveals it.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static String wrapUrlWithPhoneInfo(String url, Activity activity) {
        String phoneInfo = Utilities.getPhoneInfoParamsStr(activity);

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        // The query always starts with '?', so url must carry no query of its own. For example,
        // "u" on a 1080x1920 display gives "u?width=1080&height=1920", followed by "&" and the
        // phone info when that is not null.
        String paramsStr = "?width=" + size.x +
                            "&height=" + size.y;
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(paramsStr);


        if (phoneInfo != null) {
            sb.append("&");
            sb.append(phoneInfo);
        }

        return sb.toString();

    }
}
