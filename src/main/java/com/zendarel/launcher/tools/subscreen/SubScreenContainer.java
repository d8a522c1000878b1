/*
 * Contract for drawing a numbered screen onto a canvas, optionally with an extra position
 * argument.
 */
package com.zendarel.launcher.tools.subscreen;

import android.graphics.Canvas;

public interface SubScreenContainer {
    public void drawScreen(Canvas canvas, int screen);

    public void drawScreen(Canvas canvas, int screen, int pos);


}
