/*
 * Activity base that hands itself back as both its Context and its Activity.
 */
package com.zendarel.launcher.base;

import android.app.Activity;
import android.content.Context;

public class BaseActivity extends Activity {
	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}
}
