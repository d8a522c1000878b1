package com.zendarel.launcher.util;

import android.widget.Toast;

import com.zendarel.launcher.JiMeiApplication;

/**
 * Toasts that need no Context: they use the application's.
 */
public class ToastUtils {

    public static void showShort(CharSequence text) {
        Toast.makeText(JiMeiApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
