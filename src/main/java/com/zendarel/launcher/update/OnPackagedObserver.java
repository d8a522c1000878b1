/*
 * Callbacks reporting a package install or deletion by package name with a return code.
 */
package com.zendarel.launcher.update;

public interface OnPackagedObserver {


    void packageInstalled(String pckNm, int returnCode);

    void packageDeleted(String pckNm, int returnCode);
}
