package com.zendarel.launcher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** The tests' waits: the main looper runs in steps of 100 ms while the app's other threads (HTTP, downloads) work. */
public final class Wait {
    private Wait() {
    }

    public static void steps(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Steps until what gives a value (asked once per step) and returns it; fails after 200 steps. */
    public static <T> T get(Supplier<T> what) throws InterruptedException {
        T value = what.get();
        for (int i = 0; i < 200 && value == null; i++) {
            steps(1);
            value = what.get();
        }
        assertNotNull(value);
        return value;
    }

    /** Draws the window between steps of 100 ms of the main looper, as a device's frames do: scrolls run to their end. */
    public static void frames(View decor, int n) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger on the middle of the view, through its window (drawn first), held for the given time. */
    public static void touch(View v, long holdMillis) {
        View decor = v.getRootView();
        frames(decor, 5);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        get(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** The next started activity that matches (others, such as permission requests, are passed over), or null. */
    public static Intent started(Predicate<Intent> match) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (match.test(i)) {
                return i;
            }
        }
        return null;
    }
}
