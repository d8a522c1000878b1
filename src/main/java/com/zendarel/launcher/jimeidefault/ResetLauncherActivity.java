/*
 * Finishes as soon as it is created; its enabled state is changed by
 * DefaultLauncherResolver.resetDefaultLauncher.
 */
package com.zendarel.launcher.jimeidefault;

import android.app.Activity;
import android.os.Bundle;

public class ResetLauncherActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
