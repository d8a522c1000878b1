package com.zendarel.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views through Glide.
 */
public class GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /** Shows a tenth-size version first while the full image loads. */
    public static void loadImageViewThumbnail(Context context, String url, ImageView imageView) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
    }

    /** A network reply may come after its screen is gone: there is nothing left to fill then. */
    private static boolean isDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public static void GuideClearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
