/*
 * Draws two polylines from the arrays the setters supply: highs and lows share one vertical scale
 * spanning the highest high to the lowest low. Each day gets an equal-width column with its point
 * at the column centre. The setters only store the arrays and do not invalidate, so callers must
 * request a redraw themselves; only the first min(lengths) entries are drawn.
 */
package com.zendarel.launcher.jimeiweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The forecast chart: the days' highs and lows as two lines of labelled points, one column per day,
 * under the forecast cells.
 */
public class JiMeiWeatherChartView extends View {

    /**
     * Both arrays start empty so onDraw draws nothing before data arrives.
     */
    private int[] tempDay = new int[0];
    private int[] tempNight = new int[0];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JiMeiWeatherChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTempDay(int[] tempDay) {
        this.tempDay = tempDay;
    }

    public void setTempNight(int[] tempNight) {
        this.tempNight = tempNight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int days = Math.min(tempDay.length, tempNight.length);
        if (days == 0) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        // The top of the scale comes from the highs and the bottom from the lows, which assumes
        // each day's high is at least its low.
        for (int i = 0; i < days; i++) {
            max = Math.max(max, tempDay[i]);
            min = Math.min(min, tempNight[i]);
        }
        float text = textPaint.getTextSize();
        // Two text heights of margin at top and bottom leave room for the labels above the high
        // line and below the low line.
        float top = 2 * text;
        // At least 1, so equal values everywhere do not make the scale divide by zero.
        float range = Math.max(1, max - min);
        // Example: height 400, text size 30, max 30 and min 10 give scale (400-120)/20 = 14 px per
        // degree, so 30° sits at y = 60 and 10° at y = 340.
        float scale = (getHeight() - 4 * text) / range;
        float column = (float) getWidth() / days;
        drawLine(canvas, tempDay, days, 0xFFFFA726, top, max, scale, column, -text);
        // Labels go one text height above the high points and two below the low points, because
        // drawText places text by its baseline.
        drawLine(canvas, tempNight, days, 0xFF4FC3F7, top, max, scale, column, 2 * text);
    }

    private void drawLine(Canvas canvas, int[] temps, int days, int color, float top, int max,
                          float scale, float column, float labelOffset) {
        linePaint.setColor(color);
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < days; i++) {
            float x = column * (i + 0.5f);
            float y = top + (max - temps[i]) * scale;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            // The dot uses the line paint, whose default fill style draws a solid disc, with twice
            // the stroke width as radius.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 2, linePaint);
            canvas.drawText(temps[i] + "°", x, y + labelOffset, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
