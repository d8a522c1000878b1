package com.enrique.stackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the native StackBlur library (com.enrique.stackblur, not served by a registry):
 * the same call, done in Java as three box-blur passes each way, which comes close to the
 * stack blur's near-Gaussian result.
 */
public class NativeStackBlur {

    /** A blurred copy of the bitmap. */
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int r = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, tmp, w, h, r, 1, w);
            blur(tmp, pixels, h, w, r, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One box blur along lines of length n (step apart) for each of count lines (lineStep apart). */
    private static void blur(int[] in, int[] out, int n, int count, int r, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0;
                int from = Math.max(0, i - r);
                int to = Math.min(n - 1, i + r);
                for (int k = from; k <= to; k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                int c = to - from + 1;
                out[base + i * step] = (a / c) << 24 | (red / c) << 16 | (g / c) << 8 | (b / c);
            }
        }
    }
}
