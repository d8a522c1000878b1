/*
 * A brightness button that steps through low, mid and high manual brightness and then automatic
 * mode, writing each choice to the system settings and showing a matching icon. brightnessLevel
 * decides the next step, and setCurBrightness maps a brightness value to a level and icon.
 * setCurBrightnessMode writes the mode setting. The XML constructor reads the settings once and
 * then polls them every 500 ms, so manual changes made elsewhere also update the icon and level.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.zendarel.launcher.R;

public class BrightnessView extends ImageButton implements View.OnClickListener {
    private ContentResolver contentResolver;
    private static final int MANUAL_BRIGHTNESS = 0;
    private static final int AUTO_BRIGHTNESS = 1;
    private static final int LOW_BRIGHTNESS = 2;
    private static final int MID_BRIGHTNESS = 3;
    private static final int HIGH_BRIGHTNESS = 4;
    /**
     * brightMode holds MANUAL_BRIGHTNESS or AUTO_BRIGHTNESS. brightnessLevel holds LOW, MID or
     * HIGH, or -1 in automatic mode, and picks the next step on click.
     */
    private int brightMode;
    private int brightnessLevel = -1;
    /**
     * Last brightness value read or written. The poll compares against it, so the icon is redone
     * only when the setting changes.
     */
    private int curBrightness;
    /**
     * Fallback used when SCREEN_BRIGHTNESS has no value.
     */
    private int defVal = 125;

    public BrightnessView(Context context) {
        // Built in code, the view gets no click listener, no settings read and no poll; only the
        // XML constructor sets these up.
        super(context);
    }

    public BrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenBrightness();
        setOnClickListener(this);
        // Starts the 500 ms poll, which schedules itself again on each run.
        updateBrightness();
    }

    private void updateBrightness() {
        try {
            // getInt without a default throws SettingNotFoundException when the mode is missing.
            // The poll is still scheduled again after the catch.
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            int tempBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, defVal);
            // Only in manual mode does the polled value update the icon and brightnessLevel, so
            // changes made elsewhere also steer the next click.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                if (tempBrightness != curBrightness) {
                    curBrightness = tempBrightness;
                    setCurBrightness(tempBrightness);
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBrightness();
            }
        }, 500);
    }

    private void initScreenBrightness() {
        contentResolver = getContext().getContentResolver();
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                brightMode = AUTO_BRIGHTNESS;
                setImageResource(R.drawable.swidget_switcher_auto_bright);
            } else {
                curBrightness = getCurBrightness();
                // brightMode is still its default 0 (MANUAL_BRIGHTNESS) here, so this writes
                // manual mode back.
                setCurBrightnessMode(brightMode);
                setCurBrightness(curBrightness);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter hides the field, so the brightMode assignments inside change only the local
     * copy. Callers set the field themselves.
     */
    private void setCurBrightnessMode(int brightMode) {
        switch (brightMode) {
            // Manual mode sets no icon here, so callers follow with setCurBrightness.
            case MANUAL_BRIGHTNESS:
                brightMode = MANUAL_BRIGHTNESS;
                try {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AUTO_BRIGHTNESS:
                brightMode = AUTO_BRIGHTNESS;
                try {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setImageResource(R.drawable.swidget_switcher_auto_bright);
                break;
        }
    }

    /**
     * Maps a value to a level and icon: below 80 is low, 80 to 159 is mid, and anything else,
     * negatives included, is high. For example 150 gives mid, so the next click writes 250.
     */
    private void setCurBrightness(int curBrightness) {
        if (curBrightness >= 0 && curBrightness < 80) {
            brightnessLevel = LOW_BRIGHTNESS;
            setImageResource(R.drawable.swidget_switcher_low_bright);
        } else if (curBrightness >= 80 && curBrightness < 160) {
            brightnessLevel = MID_BRIGHTNESS;
            setImageResource(R.drawable.swidget_switcher_mid_bright);
        } else {
            brightnessLevel = HIGH_BRIGHTNESS;
            setImageResource(R.drawable.swidget_switcher_high_bright);
        }
    }

    private int getCurBrightness() {
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, defVal);
    }

    @Override
    public void onClick(View v) {
        switchBrightMode();
    }

    private void switchBrightMode() {
        // Low writes 150, which setCurBrightness maps to mid. Mid writes 250, which maps to high.
        // High switches to automatic and sets -1, and -1 writes 70, which maps to low. Each manual
        // step writes manual mode before the value.
        switch (brightnessLevel) {
            case LOW_BRIGHTNESS:
                brightMode = MANUAL_BRIGHTNESS;
                curBrightness = 150;
                setCurBrightnessMode(brightMode);
                try {
                    // A failed write is printed, and the icon and level still change to the new
                    // step.
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, curBrightness);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCurBrightness(curBrightness);
                break;
            case MID_BRIGHTNESS:
                curBrightness = 250;
                brightMode = MANUAL_BRIGHTNESS;
                setCurBrightnessMode(brightMode);
                try {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, curBrightness);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCurBrightness(curBrightness);
                break;
            case HIGH_BRIGHTNESS:
                // -1 sends the next click to the default branch.
                brightnessLevel = -1;
                brightMode = AUTO_BRIGHTNESS;
                setCurBrightnessMode(brightMode);
                break;
            default:
                brightMode = MANUAL_BRIGHTNESS;
                curBrightness = 70;
                setCurBrightnessMode(brightMode);
                try {
                    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, curBrightness);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setCurBrightness(curBrightness);
                break;
        }

    }
}
