/*
 * Static helpers with no shared state: starting activities without letting launch errors escape,
 * unit conversion, icon bitmaps, package lookups, memory-saving bitmap decoding, URL query text,
 * file copying, the soft keyboard and keyword highlighting.
 */
package com.zendarel.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendarel.launcher.util.IconComposite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared across the launcher.
 */
public final class Utilities {
    private static final String TAG = "Launcher.Utilities";

    /** Starts the activity, reporting a missing or forbidden one instead of throwing. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs a new task; the flag is added to
        // the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Unable to launch " + intent, e);
        } catch (SecurityException e) {
            Log.e(TAG, "Launcher does not have the permission to launch " + intent, e);
        }
        return false;
    }

    public static int pxFromDp(float size, DisplayMetrics metrics) {
        // Rounded to the nearest pixel, e.g. 10dp at density 2.0 gives 20.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics));
    }

    /** The drawable drawn into a bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // A 52dp square, e.g. 156 pixels at density 3.0.
        int size = Math.round(context.getResources().getDisplayMetrics().density * 52);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, which keeps these bounds afterwards.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }

    /** The icon drawn over the theme's base, scaled by scale and clipped by mask (if any), under cover (if any). */
    public static Bitmap createIconBitmap(Drawable icon, Drawable base, Drawable mask, Drawable cover, float scale,
                                          Context context) {
        // The composite is given the plain bitmap's width as its size.
        Bitmap bitmap = createIconBitmap(icon, context);
        return new IconComposite(context, bitmap.getWidth(), scale, base, mask, cover).getIcon(bitmap);
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The image decoded at the smallest power-of-two sample that keeps it at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in the image's size; the second decodes pixels at the chosen
        // sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while both halved dimensions still reach the request: 4000x3000 with
            // 1000x1000 gives 2, since at 4 the height would be 750. Without a positive request
            // the image decodes at full size.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Only ActivityNotFoundException is caught here.
     */
    public static boolean startActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Unable to launch " + intent, e);
        }
        return false;
    }

    /** The pairs as URL query text: "k=v&k=v". */
    public static String getChannelString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are URL-encoded as UTF-8 and joined by "&", e.g. {"a b"="1"}
                // gives "a+b=1"; a null value becomes "null". Pairs follow the map's iteration
                // order.
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // On failure it returns null rather than partial text.
            return null;
        }
        return sb.toString();
    }

    /** The device and app as URL query text. */
    public static String getPhoneInfoParamsStr(Activity activity) {
        // LinkedHashMap keeps the output in the order brand, model, sdk, lang, version.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        params.put("lang", Locale.getDefault().getLanguage());
        PackageInfo info = getPackageInfo(activity, activity.getPackageName());
        // version is left empty when the launcher's own package info is not found.
        params.put("version", info == null ? "" : String.valueOf(info.versionCode));
        return getChannelString(params);
    }

    /** Copies the stream to dir/name; false when it fails. */
    public static boolean fileCopy(InputStream in, String dir, String name) {
        try {
            // Creates missing folders; if that fails, opening the file throws and false is
            // returned.
            new File(dir).mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, name));
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                // in is closed here, so the caller hands the stream over.
                in.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy to " + dir + name + " failed", e);
            return false;
        }
    }

    public static boolean fileCopy(String srcPath, String dir, String name) {
        try {
            // The catch also covers a missing source file.
            return fileCopy(new FileInputStream(srcPath), dir, name);
        } catch (IOException e) {
            Log.e(TAG, "copy of " + srcPath + " failed", e);
            return false;
        }
    }

    public static void hideSoftInput(InputMethodManager imm, View view) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(InputMethodManager imm, View view) {
        // The view takes focus first, since the keyboard is shown for the focused view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The text with every occurrence of keyword in color; ignoreCase matches regardless of case. */
    public static SpannableString highlightKeywords(int color, String text, String keyword, boolean ignoreCase) {
        SpannableString span = new SpannableString(text);
        // A null or empty keyword returns the text with no highlight.
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        // With ignoreCase both strings are lowercased in the default locale, and positions found
        // there are applied to the original text.
        String hay = ignoreCase ? text.toLowerCase() : text;
        String needle = ignoreCase ? keyword.toLowerCase() : keyword;
        // The search resumes after each match, so matches never overlap: "aaa" with "aa" colours
        // only the first two letters.
        for (int i = hay.indexOf(needle); i >= 0; i = hay.indexOf(needle, i + needle.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
