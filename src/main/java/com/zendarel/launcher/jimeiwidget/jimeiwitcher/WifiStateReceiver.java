/*
 * Keeps a Wi-Fi toggle button in step with Wi-Fi state broadcasts. Enabled selects the button and
 * disabled clears it, while the enabling and disabling steps show a short toast instead.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageButton;
import android.widget.Toast;

public class WifiStateReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiStateReceiver";
    private final ImageButton mImageButton;
    private final Context mContext;

    public WifiStateReceiver(Context context, ImageButton imageButton) {
        this.mContext = context;
        this.mImageButton = imageButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra counts as disabled and clears the selection. The unknown state
            // matches no branch and changes nothing.
            int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_DISABLED);
            if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                mImageButton.setSelected(true);
            } else if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                mImageButton.setSelected(false);
            } else if (wifistate == WifiManager.WIFI_STATE_ENABLING) {
                Toast.makeText(context, "opening..", Toast.LENGTH_SHORT).show();
            } else if (wifistate == WifiManager.WIFI_STATE_DISABLING) {
                Toast.makeText(context, "closing..", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
