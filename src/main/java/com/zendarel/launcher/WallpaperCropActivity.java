/*
 * Decodes the image behind the launching intent's data URI once in onCreate and keeps it in
 * mBitmap. onClick then reads the display size, cuts the largest centred rectangle with the
 * screen's aspect ratio from that bitmap, hands it to WallpaperManager and finishes. If opening or
 * decoding fails, the activity finishes at once without registering the click listener, so onClick
 * only ever runs with a non-null bitmap.
 */
package com.zendarel.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image of the intent's data and, on "设为壁纸", sets its middle part in the screen's
 * proportions as the wallpaper and returns RESULT_OK.
 */
public class WallpaperCropActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WallpaperCropActivity";
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_crop);
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            // decodeStream returns null for data it cannot decode rather than throwing, so the
            // null check below catches that case as well as the caught exceptions.
            mBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot read " + getIntent().getData(), e);
        }
        // Reached both when opening threw and when decoding gave null; no result is set, so the
        // caller receives the default RESULT_CANCELED.
        if (mBitmap == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
        findViewById(R.id.crop_set).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // Compares aspect ratios by cross-multiplying, with no float division: a wider-than-screen
        // image has its width cut, otherwise its height. Example: a 2000x1000 image on a 1080x1920
        // screen gives 2000*1920 > 1000*1080, so w = 1000*1080/1920 = 562 and the crop starts at x
        // = (2000-562)/2 = 719.
        if (w * dm.heightPixels > h * dm.widthPixels) {
            w = h * dm.widthPixels / dm.heightPixels;
        } else {
            h = w * dm.heightPixels / dm.widthPixels;
        }
        try {
            WallpaperManager.getInstance(this).setBitmap(Bitmap.createBitmap(mBitmap,
                    (mBitmap.getWidth() - w) / 2, (mBitmap.getHeight() - h) / 2, w, h));
            // Reached only when setBitmap did not throw; on IOException the activity still
            // finishes, but without RESULT_OK.
            setResult(RESULT_OK);
        } catch (IOException e) {
            Log.e(TAG, "cannot set the wallpaper", e);
        }
        finish();
    }
}
