package com.zendarel.launcher.adutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ad's icon that shows its download progress: while the percent is between 1 and 99 the icon is
 * dimmed and a ring fills clockwise.
 */
public class CircleLoadingView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int percent;

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 = download started, 100 = done (no ring). */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percent <= 0 || percent >= 100) {
            return;
        }
        float stroke = getWidth() / 12f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x88000000);
        canvas.drawOval(mOval, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawArc(mOval, -90, 360 * percent / 100f, false, mPaint);
    }
}
