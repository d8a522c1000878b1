/*
 * Binds a remote image into an ImageView through xUtils, sharing one lazily built options object
 * with the default theme background as the loading placeholder.
 */
package com.zendarel.launcher.theme.ui.utils;

import android.widget.ImageView;

import com.zendarel.launcher.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {

	public static ImageOptions options;

	public static void set(ImageView v, String imageurl){

		if(OtherUtils.isEmpty(options)){
			options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.theme_default_bg_1080_1920).build();
		}
		x.image().bind(v,imageurl,options);
	}

}
