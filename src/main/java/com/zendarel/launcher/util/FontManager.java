/*
 * Keeps the launcher's custom font as one Typeface, loaded from a file path kept in a private
 * "font" preference file. The constructor reloads the saved path. createTypeface loads a file and
 * saves its path only if loading yields a typeface. Paths come from the install referrer through
 * processFirstStartFromHiFont, or from an intent extra through hiFontApply, which also reloads the
 * model and reapplies the font to the launcher menus. updateChildViewFont sets the current
 * typeface on the direct TextView children of a group.
 */
package com.zendarel.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.base.LauncherContextMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class FontManager {

    private static FontManager sFontManager;

    private static final String HIFONT_SOURCE = "gp_kika_hifont";
    private static final String PREF_FONT_DIR = "font";
    private static final String PREF_CURRENT_FONT_PATH = "current_font";
    private String mFontPath = null;
    private Context mContext;
    private Typeface mTypeface = null;

    public FontManager(Context context) {
        // Keeps the application context, so the shared instance does not hold an activity.
        mContext = context.getApplicationContext();
        initFontTypeface();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static FontManager getInstance(Context context) {
        if (sFontManager == null) {
            sFontManager = new FontManager(context);
        }

        return sFontManager;
    }

    private void initFontTypeface() {
        mFontPath = getCurrentFontPathFromPref();
        // With no saved path, mTypeface stays null and updateChildViewFont leaves views unchanged.
        if (mFontPath != null) {
            createTypeface(mFontPath);
        }
    }

    public void processFirstStartFromHiFont(HashMap<String, String> referrer) {

        if (referrer != null) {
            try {
                String source = referrer.get("utm_source");
                String contentPath = referrer.get("utm_content");
                // Acts only on utm_source equal to HIFONT_SOURCE. Encoded slashes are restored, so
                // "%2Fsdcard%2Ff.ttf" becomes "/sdcard/f.ttf"; a missing utm_content throws and is
                // swallowed below.
                if (source != null && HIFONT_SOURCE.equals(source)) {
                    contentPath = contentPath.replaceAll("%2F", "/");
                    createTypeface(contentPath);
                }
            } catch (Exception e) {

            }

        }

    }

    public void saveFontPath(String fontPath) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_FONT_DIR, Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = sharedPreferences.edit();
        sEditor.putString(PREF_CURRENT_FONT_PATH, fontPath);
        sEditor.commit();
    }

    public static void hiFontApply(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String content_path = intent
                    .getStringExtra("com.abc.launcher.extra.FONT_FILE");
            // The event is logged whenever an intent exists, even if it carries no font extra.
            MobclickAgent.onEvent(activity, "font_apply");
            if (content_path != null) {
                try {
                    FontManager fontModel = FontManager.getInstance(activity);
                    fontModel.createTypeface(content_path);
                    fontModel.typeFaceRefresh();
                } catch (Exception e) {
                    Log.w("Font Model", "Fail apply font");
                }
            }
        }
    }

    public void createTypeface(String path) {
        if (path != null) {
            File typeFaceFile = new File(path);
            // A missing file or a failed load leaves the previous typeface and the saved path
            // untouched.
            if (typeFaceFile.exists()) {
                try {
                    mTypeface = Typeface.createFromFile(typeFaceFile.getPath());
                    if (mTypeface != null) {
                        saveFontPath(path);
                    }
                } catch (Exception e) {
                    Log.w(FontManager.class.getSimpleName(), "fail create typeface");
                }

            }
        }

    }

    private void typeFaceRefresh() {
        LauncherAppState appState = LauncherAppState.getInstance();
        // Asks the model to reload, then updates the two menus directly, because they are not
        // rebuilt by that reload.
        appState.getModel().forceReload();
        Launcher launcher = appState.getLauncher();
        if (launcher != null) {
            ViewGroup launcherMenu = (ViewGroup) launcher.getLauncherMenu().findViewById(R.id.menu_launcher);
            updateChildViewFont(mContext, launcherMenu);
            LauncherContextMenu launcherContextMenu = launcher.getLauncherContextMenu();
            updateChildViewFont(mContext, launcherContextMenu);
        }
    }

    private String getCurrentFontPathFromPref() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_FONT_DIR, Context.MODE_PRIVATE);
        // Also caches the value in mFontPath as a side effect.
        mFontPath = sharedPreferences.getString(PREF_CURRENT_FONT_PATH, null);
        return mFontPath;
    }

    public static void updateChildViewFont(Context context, ViewGroup viewGroup) {
        try {
            Typeface tf = FontManager.getInstance(context).getTypeface();
            if (tf != null) {
                // Only direct children are visited; a TextView nested inside a child layout is
                // skipped. A null typeface changes nothing, so the default font is not restored.
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View v = viewGroup.getChildAt(i);
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        tv.setTypeface(tf);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("updateChildViewFont", "fail set typeface");
        }
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}
