/*
 * Shows the all-apps view from activity_all_apps and forwards its clicks to the launcher held by
 * LauncherAppState, acting like the launcher's own all-apps button.
 */
package com.zendarel.launcher.allapps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;

public class AllAppsActivity extends Activity implements View.OnClickListener{

	
	AllAppsContainerView allAppsContainerView;
	private  Context mContext;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_apps);
		allAppsContainerView = (AllAppsContainerView)findViewById(R.id.apps_view);
		// onClick casts this to Launcher, so it must be set here before any click arrives.
		mContext = LauncherAppState.getInstanceSafely(this).getLauncher();
	}

	@Override
	public void onClick(View v) {
		((Launcher) mContext).onClickAllAppsButton(v);
		
	}
	
}
