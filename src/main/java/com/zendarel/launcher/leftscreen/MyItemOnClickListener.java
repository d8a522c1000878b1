package com.zendarel.launcher.leftscreen;

import android.view.View;

public interface MyItemOnClickListener {
    /**
     * 接口里的方法,用于注册监听时的回调
     * @param view
     * @param position
     */
    public void onClick(View view, int position);
}
