/*
 * Casts the result of findViewById to whatever View type the caller's variable asks for.
 */
package com.zendarel.launcher.theme.ui.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the view's own type.
 */
public class ViewUtils {

    /**
     * The cast is unchecked: if the view is not of type T, the ClassCastException is raised where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
