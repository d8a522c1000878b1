/*
 * Static helpers that build intents and icons for the launcher's built-in shortcuts. The all-apps
 * shortcut is recognised by its short class name, which maps both to a custom show-all-apps intent
 * and to a themed icon. A separate install-shortcut intent asks a launcher to place an icon that
 * opens AllAppsActivity.
 */
package com.zendarel.launcher.allapps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.zendarel.launcher.LauncherAppState;

public class CreateShortcutActivity extends Activity {
	
	
	public static Intent shortcutintent(){
		Intent intent = new Intent();
		intent.setAction("com.abclauncher.showallapps");
		intent.putExtra("abclauncher_shortcut", ".AbcAllApps");
		return intent;
	}
	
	/**
	 * Only ".AbcAllApps" maps to an intent; any other short class name returns null, so callers
	 * must check the result.
	 */
	public static Intent shortcutintent(ComponentName componentName, Context context){
		Intent intent = null;
		String name = componentName.getShortClassName();
		if(".AbcAllApps".equals(name)){
			intent = shortcutintent();
		}
		return intent;
	}
	
	public static Intent createShortCutallapp(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortCutIntent = new Intent();
		shortCutIntent.setClassName("com.zendarel.launcher",
				"com.zendarel.launcher.allapps.AllAppsActivity");
		// The nested intent is what the placed icon launches; NEW_TASK lets it start from outside
		// an existing activity task.
		intent.putExtra("android.intent.extra.shortcut.INTENT", shortCutIntent);
		shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// False asks the receiving launcher not to add a second icon if one already exists.
		intent.putExtra("duplicate", false);
		return intent;
	}

	// Themed icon for a built-in launcher shortcut class name, or null if unknown
	public static Drawable getDrawableForPackage(String shortClassName) {
		Drawable d = null;
		if (".AbcWallpaper".equals(shortClassName)) {
			d = LauncherAppState.getInstance().getThemeManager().getDrawableByName("wallpaper", true);
		} else if (".AbcTheme".equals(shortClassName)) {
			d = LauncherAppState.getInstance().getThemeManager().getDrawableByName("theme", true);
		} else if (".AbcAllApps".equals(shortClassName)) {
			d = LauncherAppState.getInstance().getThemeManager().getDrawableByName("all_apps", true);
		} else if (".AbcFontSetting".equals(shortClassName)) {
			d = LauncherAppState.getInstance().getThemeManager().getDrawableByName("font_setting", true);
		}
		return d;
	}
	
}
