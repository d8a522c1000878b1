/*
 * Draws one grid screen by placing each cell with interpolate between its grid slot and a slot
 * centered on (mCenterX, mCenterY), using a factor from the scroll offset clamped to 0..1.
 */
package com.zendarel.launcher.tools.gridscreen;

import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

class BinaryStarEffector extends MGridScreenEffector {

    static Interpolator INTERPOLATOR = new AccelerateInterpolator();

    float mRatio;

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // With w 720, offset ±180 gives 0.5; 360 or more clamps to 1.
        mRatio = 2.0f / w;
    }

    @Override
    public void onDrawScreen(Canvas canvas, int screen, int offset) {
        GridScreenContainer container = mContainer;
        int row = container.getCellRow();
        int col = container.getCellCol();
        // With 4 rows, 4 columns and screen 2, i starts at 32 and maxIndex is min(cellCount, 48),
        // so a short last screen stops early.
        int i = row * col * screen;
        int maxIndex = Math.min(container.getCellCount(), i + row * col);

        float s = offset * mRatio;
        if (s < 0) {
            s = -s;
        }
        if (s > 1.0f) {
            s = 1.0f;
        }
        // The accelerating curve applies only while the scroller reports isScrollAtEnd; otherwise
        // s stays linear.
        if (mScroller.isScrollAtEnd()) {
            s = INTERPOLATOR.getInterpolation(s);
        }

        int dw = container.getCellWidth();
        int dh = container.getCellHeight();
        int dx = container.getPaddingLeft();
        int dy = container.getPaddingTop();
        // Top-left corner that centers one cell on the center point.
        float dx1 = mCenterX - 0.5f * dw;
        float dy1 = mCenterY - 0.5f * dh;
        float cx1 = 0;
        float cy1 = 0;
        int y = dy;
        for (int r = 0; r < row && i < maxIndex; r++) {
            int x = dx;
            for (int c = 0; c < col && i < maxIndex; c++, i++) {
                float cx = interpolate(x, dx1, s);
                float cy = interpolate(y, dy1, s);
                // Canvas translations add up, so each step moves only by the difference from the
                // previous cell.
                canvas.translate(cx - cx1, cy - cy1);
                container.drawGridCell(canvas, i);
                cx1 = cx;
                cy1 = cy;
                x += dw;
            }
            y += dh;
        }
    }
}
