/*
 * Places forty dots at random horizontal fractions with random phases once, in the constructor.
 * startAnim drives mProgress from 0 to 1 over five seconds and redraws on each update. onDraw
 * turns progress plus phase into each dot's height and opacity, so a dot rises from the bottom
 * while fading and wraps around.
 */
package com.zendarel.launcher.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The loading guide's particles: small dots that rise and fade, for the guide's five seconds.
 */
public class ParticleView extends View {
    private static final int COUNT = 40;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mX = new float[COUNT];
    private final float[] mPhase = new float[COUNT];
    private float mProgress;

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        Random random = new Random();
        for (int i = 0; i < COUNT; i++) {
            mX[i] = random.nextFloat();
            mPhase[i] = random.nextFloat();
        }
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < COUNT; i++) {
            // Doubling the progress makes each dot complete two rises during the animation, and
            // the modulo wraps it back to the bottom. Example: phase 0.7 at progress 0.2 gives t =
            // 1.1 % 1 = 0.1, a dot near the bottom drawn at alpha 229.
            float t = (mPhase[i] + 2 * mProgress) % 1f;
            mPaint.setAlpha((int) (255 * (1 - t)));
            // The radius depends on the phase, between 3 and 6 px.
            canvas.drawCircle(mX[i] * getWidth(), getHeight() * (1 - t), 3 + 3 * mPhase[i], mPaint);
        }
    }
}
