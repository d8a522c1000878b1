/*
 * A Wi-Fi toggle button. Construction reads whether Wi-Fi is on to set the selected state. A click
 * asks WifiManager to turn Wi-Fi on from disabled or off from enabled. A WifiStateReceiver
 * registered while the view is attached updates the selection when the change is broadcast, so the
 * click itself never touches the selection.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class WifiView extends ImageButton implements View.OnClickListener {
    private WifiStateReceiver wifiStateReceiver;
    private WifiManager mWifiManager;
    /**
     * Read once at construction; later changes reach the button through the receiver.
     */
    private boolean mIsSelected;

    public WifiView(Context context) {
        super(context);
        initWifiManager(context);
    }

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWifiManager(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each attach registers a new receiver, which this call removes, so attach and detach must
        // come in pairs.
        getContext().unregisterReceiver(wifiStateReceiver);
    }

    private void registerReceiver() {
        wifiStateReceiver = new WifiStateReceiver(getContext(), this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getContext().registerReceiver(wifiStateReceiver, intentFilter);
    }

    private void initWifiManager(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mIsSelected = mWifiManager.isWifiEnabled();
        // Writes back the state just read, so the Wi-Fi state itself does not change. While Wi-Fi
        // is enabling, isWifiEnabled reads false, so nothing is written then.
        if (mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
            mWifiManager.setWifiEnabled(mIsSelected);
        }
        setSelected(mIsSelected);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While Wi-Fi is enabling, disabling or in an unknown state, a click matches no case and
        // does nothing, so taps during a change are ignored.
        switch (mWifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLED:
                mWifiManager.setWifiEnabled(true);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                mWifiManager.setWifiEnabled(false);
                break;
        }
    }
}
