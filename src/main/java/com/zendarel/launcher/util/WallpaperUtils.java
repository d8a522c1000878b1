package com.zendarel.launcher.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.zendarel.launcher.LauncherSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the system wallpaper, keeps downloaded wallpapers in WALLPAPERS_PATH and reads the store's
 * cached lists.
 */
public class WallpaperUtils {

    /** The drawable resId of the given (theme) resources as the wallpaper. */
    public static void updateWallpaper(Context context, Resources res, int resId) throws IOException {
        Drawable drawable = res.getDrawable(resId);
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, dm.widthPixels, dm.heightPixels);
            drawable.draw(new Canvas(bitmap));
        }
        WallpaperManager.getInstance(context).setBitmap(bitmap);
    }

    /** The image file at path as the wallpaper. */
    public static void updateWallpaper(Context context, String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            WallpaperManager.getInstance(context).setStream(in);
        } finally {
            in.close();
        }
    }

    /** Saves the bitmap as WALLPAPERS_PATH/name.png. */
    public static File saveImage(Bitmap bitmap, String name) throws IOException {
        File dir = new File(LauncherSettings.Path.WALLPAPERS_PATH);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** The text of the app's private file, or null when there is none. */
    public static String getDataFromInternalApp(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The image files in WALLPAPERS_PATH; null when the folder does not exist. */
    public static File[] getLocalWallpapers() {
        return new File(LauncherSettings.Path.WALLPAPERS_PATH).listFiles();
    }
}
