/*
 * Amigo chooser subclass that replaces its intent with the home intent before super.onCreate, then
 * registers the shared ResolverTips to draw tips on first layout.
 */
package com.zendarel.launcher.jimeidefault;

import android.os.Bundle;

import com.amigo.internal.app.AmigoResolverActivity;

public class GineeResolverActivity extends AmigoResolverActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIntent(ResolverTips.getHomeIntent());
		
		super.onCreate(savedInstanceState);
		
		ResolverTips rt = ResolverTips.getInstance();
		rt.setResolverActivity(this);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(rt);
	}
	
}
