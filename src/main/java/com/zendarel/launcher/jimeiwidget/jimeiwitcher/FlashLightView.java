/*
 * A torch toggle button built on the Camera API. A click flips isOpen, then switchFlashLightTo
 * either opens the camera, sets torch flash mode and starts preview, or turns the flash off, stops
 * preview and releases the camera. The selected state follows whether the torch is on, and
 * detaching the view turns a lit torch off.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class FlashLightView extends ImageButton implements View.OnClickListener {
    /**
     * Set before switchFlashLightTo runs, which reads it to choose on or off. It goes back to
     * false when torch mode is unsupported.
     */
    private boolean isOpen;
    /**
     * Each instance holds the camera it opened.
     */
    private Camera camera;

    public FlashLightView(Context context) {
        super(context);
        initLightService();
    }

    public FlashLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLightService();
    }

    private void initLightService() {
        setSelected(false);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A torch left on is turned off, so the camera is free for other apps.
        if (isOpen) {
            isOpen = false;
            switchFlashLightTo();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isOpen) {
            isOpen = true;
            switchFlashLightTo();
        } else {
            isOpen = false;
            switchFlashLightTo();
        }
    }

    private void switchFlashLightTo() {
        try {
            Camera.Parameters params;
            if (isOpen) {
                camera = Camera.open();
                params = camera.getParameters();
                // Without torch support the camera is released at once and a toast is shown, and
                // the button stays unselected.
                if (params.getSupportedFlashModes().contains(
                        Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    Toast.makeText(getContext(),
                            "it's not supported flashlight", Toast.LENGTH_SHORT)
                            .show();
                    camera.release();
                    isOpen = false;
                    return;
                }
                camera.setParameters(params);
                camera.startPreview();
                isOpen = true;
                setSelected(true);
            } else {
                // Null when the torch was never turned on, so there is nothing to close.
                if (camera != null) {
                    Camera.Parameters closeParameters = camera.getParameters();
                    closeParameters
                            .setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(closeParameters);
                    camera.stopPreview();
                    camera.release();
                    isOpen = false;
                    setSelected(false);
                }
            }
        } catch (Exception e) {
            // If Camera.open throws, for example because another app holds the camera, the error
            // is printed and isOpen keeps the value set before the call.
            e.printStackTrace();
        }
    }
}
