package com.zendarel.launcher.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views through Glide.
 */
public class GlideUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Shows a tenth-size version first while the full image loads. */
    public static void loadImageViewThumbnail(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
    }

    public static void GuideClearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
