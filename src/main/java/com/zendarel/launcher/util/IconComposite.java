/*
 * Builds square launcher icons by layering a background, the app bitmap clipped by a mask, and a
 * cover overlay onto a new pixels-by-pixels bitmap. The static init sets the size, scale,
 * drawables and SRC_IN paint, which every instance shares, so a later init changes icons from all
 * instances. The constructor allocates the mask bitmap and computes the inset center rectangle,
 * and getIcon draws the layers in order.
 */
package com.zendarel.launcher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class IconComposite {
	private static Context mContext;
	private static float mScale;
	private static Rect mIconRect;
	private static Rect mCenterRect;
	private Bitmap mMaskBitmap;

	private Canvas mMaskCanvas;
	private Canvas mIconCanvas;
	private static Paint mInPaint = new Paint();
	private static Drawable mMaskDrawable;
	private static Drawable mCoverDrawable;
	private static Drawable mBgDrawable;
	private static DrawFilter mAntiAliasDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public IconComposite(Context context, int pixels, float scale, Drawable defaultDrawable, Drawable maskDrawable, Drawable coverDrawable) {
		// With a null context init is skipped, so an earlier init must already have set mIconRect.
		if (context != null) {
			init(context, pixels, scale, defaultDrawable, maskDrawable, coverDrawable);
		}
		mMaskBitmap = Bitmap.createBitmap(mIconRect.width(), mIconRect.height(), Bitmap.Config.ARGB_8888);
		mMaskCanvas = new Canvas(mMaskBitmap);
		mMaskCanvas.setDrawFilter(mAntiAliasDrawFilter);
		mIconCanvas = new Canvas();
		mCenterRect = getScaleRect(mIconRect, mScale);
	}

	public static void init(Context context, int pixels, float scale, Drawable defaultDrawable, Drawable maskDrawable, Drawable coverDrawable) {
		mContext = context;
		mScale = scale;
		mIconRect = new Rect(0, 0, pixels, pixels);
		mMaskDrawable = getDrawable(maskDrawable);
		mCoverDrawable = getDrawable(coverDrawable);
		mBgDrawable = getDrawable(defaultDrawable);
		// SRC_IN keeps icon pixels only where the mask drawn first has alpha.
		mInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	public Bitmap getIcon(Drawable icon) {
		// Only a BitmapDrawable is accepted here; other drawable types fail at the cast.
		Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
		return getIcon(bitmap);
	}

	public Bitmap getIcon(Bitmap icon) {
		Rect iconSrcRect = new Rect();
		iconSrcRect.set(0, 0, icon.getWidth(), icon.getHeight());
		// A fresh bitmap is made on each call and handed to the caller.
		Bitmap buff = Bitmap.createBitmap(mIconRect.width(), mIconRect.height(), Bitmap.Config.ARGB_8888);
		mIconCanvas.setBitmap(buff);
		mIconCanvas.setDrawFilter(mAntiAliasDrawFilter);


		if (mBgDrawable != null) {
			mBgDrawable.draw(mIconCanvas);
		}

		if (mMaskDrawable != null) {
			// The mask is drawn into the center rectangle of mMaskBitmap, then the icon is drawn
			// over it with SRC_IN, and the result is copied onto the output.
			mMaskDrawable.setBounds(mCenterRect);
			mMaskDrawable.draw(mMaskCanvas);
			mMaskCanvas.drawBitmap(icon, iconSrcRect, mCenterRect, mInPaint);
			mIconCanvas.drawBitmap(mMaskBitmap, 0, 0, null);
		} else {
			// Without a mask the icon is simply scaled into the center rectangle.
			mIconCanvas.drawBitmap(icon, iconSrcRect, mCenterRect, null);
		}
		if (mCoverDrawable != null) {
			mCoverDrawable.draw(mIconCanvas);
		}
		return buff;
	}

	public void release() {
	}

	private static Drawable getDrawable(Drawable drawable) {
		if (drawable != null) {
			// Bounds use mIconRect, so init must set it before calling this.
			drawable.setBounds(mIconRect);
		}
		return drawable;
	}

	private Rect getScaleRect(Rect rect, float scale) {
		// Example: 96 pixels at scale 0.75 gives a margin of 96 × 0.25 / 2 = 12, so the rectangle
		// is (12, 12, 84, 84). A scale above 1 gives a negative margin, which enlarges the
		// rectangle.
		int margin = (int) (rect.width() * (1 - scale) / 2);
		return new Rect(rect.left + margin, rect.top + margin, rect.right - margin, rect.bottom - margin);
	}

}
