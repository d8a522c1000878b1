/*
 * Draws a rounded outline, then the same shape filled but clipped to the progress fraction of the
 * width, then the label centred, turning white once the bar is half filled. Progress is clamped to
 * 0–100, and each change repaints.
 */
package com.zendarel.download.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button-like progress bar: an outlined bar that fills with the download progress and shows a
 * label in its middle. finishLoad() fills it, reset() empties it.
 */
public class FlikerProgressBar extends View {
    private static final int COLOR = Color.rgb(0x1e, 0x88, 0xe5);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text = "";
    private float progress;

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label is 16sp, scaled by the user's font size setting.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public void setText(String text) {
        this.text = text;
        setContentDescription(text);
        invalidate();
    }

    /** progress in percent, 0 to 100 */
    public void setProgress(float progress) {
        // Example: 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void finishLoad() {
        setProgress(100);
    }

    public void reset() {
        setProgress(0);
    }

    /** wrap_content height: two lines of the label. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width stays as measured. The height asks for two font spacings, which resolveSize
        // caps under an AT_MOST spec or replaces under an EXACTLY one.
        setMeasuredDimension(getMeasuredWidth(), resolveSize((int) (paint.getFontSpacing() * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one dp, and the rect is inset by it so the outline is not cut off at the
        // view's edges.
        float stroke = getResources().getDisplayMetrics().density;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Half the height as the radius gives fully round ends.
        float radius = rect.height() / 2;
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // Example: width 300 and progress 40 clip at x 120, so only the left 40% of the filled
        // shape shows.
        canvas.clipRect(0, 0, getWidth() * progress / 100, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.restore();
        paint.setColor(progress >= 50 ? Color.WHITE : COLOR);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the text vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
