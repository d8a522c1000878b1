/*
 * The constructor fills one WindowManager.LayoutParams with defaults: wrapped size, bottom-centre
 * at 100 px up, and no focus or touch. setGravity and setAnimations overwrite parts of it before
 * show. Each call to show adds a new TextView with these params and schedules its removal.
 */
package com.zendarel.launcher.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that stays the given number of seconds, also over other apps' screens (it floats in an
 * overlay window with its own gravity and animation). Without the overlay permission it falls
 * back to a plain long toast.
 */
public class ExToast {
    private final Context context;
    private final CharSequence text;
    private final int seconds;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

    private ExToast(Context context, CharSequence text, int seconds) {
        // The application context is kept so the window manager and the removal callback do not
        // depend on the calling activity staying alive.
        this.context = context.getApplicationContext();
        this.text = text;
        this.seconds = seconds;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android O on; older versions use
        // the toast window type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable and not touchable, so keys and touches keep going to whatever is
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.y = 100;
    }

    public static ExToast makeText(Context context, CharSequence text, int seconds) {
        return new ExToast(context, text, seconds);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
    }

    public void setAnimations(int styleRes) {
        params.windowAnimations = styleRes;
    }

    public void show() {
        if (!Settings.canDrawOverlays(context)) {
            // The fallback uses none of the set duration, gravity, offsets or animation.
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            return;
        }
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC333333);
        // Padding is 12 dp in pixels; for example, density 2 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        wm.addView(view, params);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                wm.removeView(view);
            }
        }, seconds * 1000L);
    }
}
