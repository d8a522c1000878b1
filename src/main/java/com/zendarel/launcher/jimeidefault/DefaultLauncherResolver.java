/*
 * Starts the flow that lets the user pick this app as the home launcher. onCreate first runs the
 * home-preference reset, then probes for vendor settings or chooser classes to pick the screen to
 * open. The choices are the system home settings, a Huawei preferred-app settings page, a subclass
 * of an LG, Meizu or Amigo chooser, or by default the standard chooser subclass. The shared
 * ResolverTips gets its context here for the tips drawn later, and on Lollipop and up those tips
 * are closed after five seconds.
 */
package com.zendarel.launcher.jimeidefault;

import android.app.Activity;
import android.app.AppGlobals;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zendarel.launcher.R;
import com.zendarel.launcher.util.ExToast;

public class DefaultLauncherResolver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Done first, before any chooser or settings screen is started below.
		resetDefaultLauncher(getBaseContext());
		
		ResolverTips rt = ResolverTips.getInstance();
		// Must run before showLollipopTips or showHuaweiTips, which use this context for strings,
		// layouts and the window manager.
		rt.setContext(getBaseContext());
		// Used when none of the probes below match.
		Intent resolverIntent = new Intent(this, StdResolverActivity.class);

		// The do/while(false) runs once, and each break skips the remaining probes, so the first
		// match wins; a Huawei device on Lollipop with HomeSettingsActivity present takes the
		// first branch, not a Huawei one.
		do {
			// Xiaomi devices skip the home settings route even when the class exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isClassExist("com.android.settings", "com.android.settings.Settings$HomeSettingsActivity")
					&& !Build.MANUFACTURER.equals("Xiaomi")) {
				resolverIntent = ResolverTips.getLollipopResolverIntent();
				rt.showLollipopTips();
				
				break;
			}
			else if (Build.MANUFACTURER.equals("HUAWEI") && isClassExist("com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity")) {
				resolverIntent = ResolverTips.getHuaweiResolverIntent(this);
				rt.showHuaweiTips();
				
				break;
			}
			else if (Build.MANUFACTURER.equals("HUAWEI") && isClassExist("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity")) {
				resolverIntent = ResolverTips.getHuaweiResolverIntent(this);
				rt.showHuaweiTips();
				
				break;

			}
			else if (Build.MANUFACTURER.equals("HUAWEI") && isClassExist("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity")) {
				resolverIntent = ResolverTips.getHuaweiResolverIntent(this);
				rt.showHuaweiTips();
				
				break;
			}
			else if (isClassExist("com.android.internal.app.ResolverActivityEx")) {
				resolverIntent = new Intent(this, LGResolverActivity.class);
				break;
			}
			else if (isClassExist("com.android.internal.app.MzResolverActivity")) {
				resolverIntent = new Intent(this, MZResolverActivity.class);
				break;
			}
			else if (isClassExist("com.amigo.internal.app.AmigoResolverActivity")) {
				resolverIntent = new Intent(this, GineeResolverActivity.class);
				break;
			}
		} while (false);

		resolverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(resolverIntent);
		// Finishing right after the start means this activity shows no UI of its own.
		finish();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The delayed close message removes every overlay held in ResolverTips, including
			// chooser tips if they exist by then.
			rt.closeTipsDelay(5000);
		}
	}
	
	private boolean isClassExist(String className)	{
		return isClassExist(null, className);
	}
	
	/**
	 * Returns true when the class loads and false on any caught exception, such as a missing
	 * package or class, with a debug log. With a package name, the class is loaded from that
	 * package's code through a package context.
	 */
	private boolean isClassExist(String packageName, String className) {
		boolean result = true;
		
		try	{
			if (packageName != null) {
				Context ctx = createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
				Class.forName(className, true, ctx.getClassLoader());
			}
			else {
				Class.forName(className);
			}
		} catch (Exception e) {
			result = false;
			
			Log.d(getClass().getSimpleName(), e.toString());
		}
		
		return result;
	}

	/**
	 * Opens this activity in a new task, then shows an ExToast from the caller's context with
	 * two-step instructions, passing 10 as its duration.
	 */
	public static void start(Context context)	{
		Intent resolverIntent = new Intent(context, DefaultLauncherResolver.class);
		resolverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(resolverIntent);

		ExToast toast = ExToast.makeText(context, "第1步:点击屏幕上方“默认应用”\n第2步:点击“桌面”,再选中“极美桌面”", 10);
		toast.setAnimations(R.style.anim_view);
		
		toast.show();
	}
	
	/**
	 * Enables ResetLauncherActivity, resolves the home intent while it is enabled, then returns
	 * the component to its default enabled state; DONT_KILL_APP keeps this app running through
	 * both changes.
	 */
	public static void resetDefaultLauncher(Context context) {
		PackageManager pm = context.getPackageManager();
		ComponentName cn = new ComponentName(context, ResetLauncherActivity.class);
		pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		pm.resolveActivity(selector, 0);
		pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
	}
	
	/**
	 * Compares the system's last chosen home activity with this package, through the hidden
	 * getLastChosenActivity call. Returns false below KitKat and on any exception, including a
	 * null result.
	 */
	public static boolean isLastChosenActivity(Context context) {
		boolean isLastChosen = false;
		
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		selector.setComponent(null);
		// XOR toggles the flag; a new Intent starts with no flags, so this sets it.
		selector.setFlags(selector.getFlags() ^ Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				ResolveInfo lastChose = AppGlobals.getPackageManager().getLastChosenActivity(selector, selector.resolveTypeIfNeeded(context.getContentResolver()), PackageManager.MATCH_DEFAULT_ONLY);
				isLastChosen = context.getPackageName().equals(lastChose.activityInfo.packageName);
			}
			catch (Exception e) {
				Log.d(DefaultLauncherResolver.class.getSimpleName(), e.toString());
			}
		}
		
		return isLastChosen;
	}
}
