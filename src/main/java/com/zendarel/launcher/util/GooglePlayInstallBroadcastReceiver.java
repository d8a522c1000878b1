/*
 * Handles the Play Store install-referrer broadcast: it parses the referrer query into a map,
 * passes it to FontManager so a referred font can be applied, and logs the referrer to Umeng
 * analytics. Any exception while handling is logged and dropped.
 */
package com.zendarel.launcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendarel.launcher.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class GooglePlayInstallBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "GPInstallReceiver";
    public static final int UMENG_CHANNEL_MAX_LENGTH = 126;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            try {
                String referrer = intent.getStringExtra("referrer");
                HashMap<String, String> params = extractReferrer(referrer);

                FontManager fontModel = FontManager.getInstance(context.getApplicationContext());
                fontModel.processFirstStartFromHiFont(params);

                // Umeng length
                if (referrer != null && referrer.length() > UMENG_CHANNEL_MAX_LENGTH) {
                    referrer = referrer.substring(0, UMENG_CHANNEL_MAX_LENGTH);
                }
                MobclickAgent.onEvent(context, "gp_install_referrer", referrer);

                String channel = Utilities.getChannelString(params);
                if (channel != null && channel.startsWith("gp_kika_hifont")) {
                }

            } catch (Exception e) {
                Log.w(TAG, "install referrer not handled", e);
            }

        }
    }

    /**
     * Returns null for a null or empty referrer or a decoding failure. Otherwise the whole string
     * is URL-decoded, then split on "&" and "=". For example "utm_source=x&utm_content=%2Fa.ttf"
     * gives {utm_source=x, utm_content=/a.ttf}. Pieces without exactly one "=", such as "flag" or
     * "a=b=c", are dropped, and a repeated key keeps its last value.
     */
    private HashMap<String, String> extractReferrer(String utmParam) {
        if (utmParam == null || utmParam.length() == 0) {
            return null;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            utmParam = URLDecoder.decode(utmParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "fail decoder gp install params");
            return null;
        }

        String[] pairs = utmParam.split("&");
        for (String pair : pairs) {
            String[] entry = pair.split("=");
            if (entry.length == 2) {
                result.put(entry[0], entry[1]);
            }
        }

        return result;
    }

}
