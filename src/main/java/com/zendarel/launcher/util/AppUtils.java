package com.zendarel.launcher.util;

import java.io.File;

/**
 * File helpers of the app.
 */
public class AppUtils {

    /** Deletes everything inside the directory dir; the directory itself stays. */
    public static void delAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
