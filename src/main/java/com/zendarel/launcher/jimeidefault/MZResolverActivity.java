/*
 * Meizu chooser subclass that sets the home intent before super.onCreate, then attaches the shared
 * ResolverTips to its window's first global layout pass.
 */
package com.zendarel.launcher.jimeidefault;

import android.os.Bundle;

import com.android.internal.app.MzResolverActivity;

public class MZResolverActivity extends MzResolverActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIntent(ResolverTips.getHomeIntent());
		
		super.onCreate(savedInstanceState);
		
		ResolverTips rt = ResolverTips.getInstance();
		rt.setResolverActivity(this);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(rt);
	}
}
