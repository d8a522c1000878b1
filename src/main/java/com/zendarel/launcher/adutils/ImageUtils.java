package com.zendarel.launcher.adutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Loads an ad's icon; the callback hears when it is shown (or failed), so the ad is placed only
 * with its image.
 */
public class ImageUtils {

    public static void setImage(ImageView v, String imageurl, final HttpCallBackInterface callBack) {
        x.image().bind(v, imageurl, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                callBack.onSuccess("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onFailure("");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onFailure("");
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
