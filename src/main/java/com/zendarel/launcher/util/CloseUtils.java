package com.zendarel.launcher.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes each one that is not null, ignoring failures. */
    public static void closeIO(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
