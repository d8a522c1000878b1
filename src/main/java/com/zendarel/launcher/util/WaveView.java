/*
 * Draws two filled sine bands rising from the bottom edge. Each onDraw advances a shared phase and
 * asks for the next frame, so the waves animate for as long as the view keeps drawing.
 */
package com.zendarel.launcher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A header that draws two moving waves along its bottom edge, in translucent white over its
 * background.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, phase, 0.25f);
        // The second wave runs 1.5 times as fast, starts 1 radian later and is lower, so the two
        // waves drift apart.
        drawWave(canvas, phase * 1.5f + 1, 0.18f);
        phase += 0.08f;
        postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, float shift, float heightPart) {
        int w = getWidth();
        int h = getHeight();
        // For example, h=200 and heightPart 0.25 centre the wave 50 px above the bottom, swinging
        // 25 px either way.
        float amplitude = h * heightPart / 2;
        path.reset();
        path.moveTo(0, h);
        // The curve is sampled every 8 px; the final lineTo to (w, h) closes the shape even when w
        // is not a multiple of 8.
        for (int x = 0; x <= w; x += 8) {
            path.lineTo(x, h - h * heightPart - amplitude * (float) Math.sin(2 * Math.PI * x / w + shift));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
