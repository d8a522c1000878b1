/*
 * Marks a mobile data toggle button selected while the mobile network is connected or connecting,
 * and unselected while it is disconnected or disconnecting, on each connectivity change broadcast.
 * The state comes from ConnectivityManager's mobile NetworkInfo, not from the intent's extras.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ImageButton;

public class DataRoamStateReceiver extends BroadcastReceiver {
    private final ImageButton mImageButton;

    public DataRoamStateReceiver(Context context, ImageButton imageButton) {
        // The context argument is not kept.
        this.mImageButton = imageButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Other states, such as suspended or unknown, leave the selection unchanged.
                if (gprs.getState() == NetworkInfo.State.CONNECTED
                        || gprs.getState() == NetworkInfo.State.CONNECTING) {
                    mImageButton.setSelected(true);
                } else if (gprs.getState() == NetworkInfo.State.DISCONNECTED
                        || gprs.getState() == NetworkInfo.State.DISCONNECTING) {
                    mImageButton.setSelected(false);
                }
            }
        } catch (Exception e) {
            // Any exception, such as getNetworkInfo returning null for a missing mobile network,
            // is logged and the button keeps its state.
            Log.d("DataRoamStateReceiver", "fail receive data roam state");
        }

    }
}
