/*
 * Empty activity that adds nothing to the platform Activity.
 */
package com.zendarel.launcher.base;

import android.app.Activity;

public class FeedbackActivity extends Activity {
}
