/*
 * Keeps a ringer toggle button's icon in step with the ringer mode by handling ringer mode change
 * broadcasts. Normal mode shows the ringer icon, while silent and vibrate both show the silent
 * icon.
 */
package com.zendarel.launcher.jimeiwidget.jimeiwitcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageButton;

import com.zendarel.launcher.R;

public class AudioMuteStateReceiver extends BroadcastReceiver {
    private final ImageButton mImageButton;
    private final Context mContext;

    public AudioMuteStateReceiver(Context context, ImageButton imageButton) {
        super();
        this.mContext = context;
        this.mImageButton = imageButton;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            // A missing extra falls back to normal mode, so the normal icon is shown then. Any
            // other value matches no case and leaves the icon as it is.
            int audioMuteState = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE,
                    AudioManager.RINGER_MODE_NORMAL);
            switch (audioMuteState) {
                case AudioManager.RINGER_MODE_NORMAL:
                    mImageButton.setImageResource(R.drawable.swidget_switcher_ringer_normal);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                case AudioManager.RINGER_MODE_VIBRATE:
                    mImageButton.setImageResource(R.drawable.swidget_switcher_ringer_silent);
                    break;
            }
        }
    }
}
