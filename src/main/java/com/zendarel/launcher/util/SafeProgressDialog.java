/*
 * Extends ProgressDialog so that show, hide and dismiss log and swallow any exception instead of
 * throwing, for example a window error after the owning activity has finished. Static helpers
 * create and show a dialog with an optional title and message. Others null-check a dialog before
 * hiding or dismissing it.
 */
package com.zendarel.launcher.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class SafeProgressDialog extends ProgressDialog {
    private static final String TAG = "SafeProgressDialog";

    public SafeProgressDialog(Context context) {
        // Theme 0 leaves the choice of theme to the platform default.
        this(context,0);
    }

    public SafeProgressDialog(Context context, int theme){
        super(context,theme);
    }

    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Log.e(TAG, "Fail show progress dialog");
        }
    }

    public void hide () {
        try {
            super.hide();
        }
        catch (Exception e) {
            Log.e(TAG, "Fail hide progress dialog");
        }
    }

    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "Fail dismiss progress dialog");
        }
    }

    /**
     * A null or empty title or message is skipped and stays unset. Because show goes through the
     * guarded override, a failed show still returns the dialog.
     */
    public static SafeProgressDialog show(Context context, int theme, String title, String message) {
        SafeProgressDialog dialog = SafeProgressDialog.makeDialog(context, theme);
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        if (message != null && !message.isEmpty()) {
            dialog.setMessage(message);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Also calls show, so it both changes the text of a visible dialog and brings back one that
     * was hidden.
     */
    public void updateTips (String title, String message) {
        try {
            if (title != null && !title.isEmpty()) {
                this.setTitle(title);
            }
            if (message != null && !message.isEmpty()) {
                this.setMessage(message);
            }
            this.show();
        } catch (Exception e) {
            Log.w (TAG, "Fail update tips");
        }
    }

    /**
     * Static, so show(...) above always builds a plain SafeProgressDialog.
     */
    protected static SafeProgressDialog makeDialog(Context context, int theme) {
        return new SafeProgressDialog(context, theme);
    }

    /**
     * Accepts any ProgressDialog; only a SafeProgressDialog passed here gets the exception guard.
     */
    public static void hideProgressDialog(ProgressDialog pd) {
        if (pd != null) {
            pd.hide();
        }
    }

    public static void dismissProgressDialog(ProgressDialog pd) {
        if (pd != null) {
            pd.dismiss();
        }
    }
}
