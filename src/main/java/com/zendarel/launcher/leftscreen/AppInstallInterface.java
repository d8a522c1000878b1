/*
 * Callback that receives a package name and an added flag on success.
 */
package com.zendarel.launcher.leftscreen;

public interface AppInstallInterface {
    void onSuccess(String packageName,boolean added);
}
