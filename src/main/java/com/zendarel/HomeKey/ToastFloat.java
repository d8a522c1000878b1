package com.zendarel.HomeKey;

import com.zendarel.launcher.JiMeiApplication;
import com.zendarel.launcher.util.ExToast;

/**
 * The floating hint shown over another app's screen when the home key did not lead to this
 * launcher: it asks the user to choose it.
 */
public class ToastFloat {
    private static final ToastFloat sInstance = new ToastFloat();

    public static ToastFloat getInstance() {
        return sInstance;
    }

    public void show() {
        ExToast toast = ExToast.makeText(JiMeiApplication.getInstance(), "按Home键，选择“极美桌面”并设为默认", 5);
        toast.show();
    }
}
