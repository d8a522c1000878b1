package com.zendarel.launcher;

import android.content.Context;
import android.widget.GridLayout;

/**
 * The icons of an open folder, in rows of the home screen's column count.
 */
public class FolderPagedView extends GridLayout {

    public FolderPagedView(Context context) {
        super(context);
    }
}
