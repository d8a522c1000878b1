/*
 * Base class for the views that show one download. init() stores the record for subclasses, and
 * DownloadManager forwards each xUtils event to the six abstract methods, passing total and
 * current bytes to onLoading.
 */
package com.zendarel.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Shows one download on screen; DownloadManager calls it on the main thread.
 */
public abstract class DownloadViewHolder {
    protected DownloadInfo downloadInfo;

    public void init(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
