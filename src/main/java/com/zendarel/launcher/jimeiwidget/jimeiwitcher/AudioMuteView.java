/*
 * A ringer toggle button. A click reads the current ringer mode from AudioManager, switches normal
 * to vibrate, and switches silent or vibrate back to normal. The click sets no icon; an
 * AudioMuteStateReceiver registered while the view is attached updates the icon when the mode
 * change is broadcast, and it is unregistered on detach.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class AudioMuteView extends ImageButton implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "AudioMuteView";
    private AudioMuteStateReceiver audioMuteStateReceiver;
    private AudioManager audioManager;

    public AudioMuteView(Context context) {
        super(context);
        initAudioManager(context);
        setOnClickListener(this);
    }

    public AudioMuteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAudioManager(context);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver made by the latest onAttachedToWindow. Each attach creates a
        // new receiver, so attach and detach must come in pairs.
        getContext().unregisterReceiver(audioMuteStateReceiver);
    }

    private void registerReceiver(Context context) {
        audioMuteStateReceiver = new AudioMuteStateReceiver(context, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(audioMuteStateReceiver, intentFilter);
    }

    private void initAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void switchCurRingMode(int tempRingMode) {
        // Vibrate goes back to normal, so repeated clicks cycle normal, vibrate, normal. Silent
        // also goes to normal, and any other mode is left alone.
        switch (tempRingMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switchCurRingMode(audioManager.getRingerMode());
    }

}
