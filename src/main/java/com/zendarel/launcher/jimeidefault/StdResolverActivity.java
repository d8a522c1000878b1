/*
 * Standard chooser subclass that applies the Holo alert dialog theme before Jelly Bean when that
 * theme exists, then registers with ResolverTips and swaps in the home intent before
 * super.onCreate.
 */
package com.zendarel.launcher.jimeidefault;

import android.os.Build;
import android.os.Bundle;

import com.android.internal.app.ResolverActivity;

public class StdResolverActivity extends ResolverActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			int dialogTheme = getResources().getIdentifier("Theme.Holo.Dialog.Alert", "style", "android");
			
			if (dialogTheme > 0) {
				this.setTheme(dialogTheme);
			}
		}
		
		ResolverTips rt = ResolverTips.getInstance();
		rt.setResolverActivity(this);
		// setResolverActivity must come first, because getResolverIntent reads this activity's
		// superclass name.
		setIntent(rt.getResolverIntent());
		
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(rt);
    }
}
