package com.zendarel.launcher.jimeiweather.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager for lists inside wrap_content parents: the list takes the size of all its
 * items (RecyclerView 28 measures every child when its size is wrap_content).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
