package com.zendarel.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zendarel.launcher.jimeidefault.DefaultLauncherResolver;

/**
 * The prompt that SetDefaultGuideUtil shows after some page flips: set this launcher as the default
 * home app (through DefaultLauncherResolver), or not now.
 */
public class SetDefaultLauncherActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_launcher);
        findViewById(R.id.set_default_ok).setOnClickListener(this);
        findViewById(R.id.set_default_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_default_ok) {
            DefaultLauncherResolver.start(getApplicationContext());
        }
        finish();
    }
}
