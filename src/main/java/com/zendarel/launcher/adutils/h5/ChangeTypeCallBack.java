/*
 * Reports a labeled app's state change or its download percentage.
 */
package com.zendarel.launcher.adutils.h5;

public interface ChangeTypeCallBack {
    void change(String label,int state);
    void progress(String label,int progress);
}
