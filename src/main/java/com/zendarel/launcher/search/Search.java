/*
 * A frame layout that supports insets and serves as the search container; both constructors pass
 * their arguments straight to the superclass.
 */
package com.zendarel.launcher.search;

import android.content.Context;
import android.util.AttributeSet;

import com.zendarel.launcher.InsettableFrameLayout;

public class Search extends InsettableFrameLayout {
    public Search(Context context , AttributeSet attrs){
        super(context, attrs);

    }

    public Search(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
}
