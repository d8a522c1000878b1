/*
 * Keeps a list of download records and a map from each running record to its xUtils callback.
 * startDownload() first looks for the record with the same label and URL. If that record still has
 * a callback, it only rebinds the holder; otherwise it replaces the record, starts an HTTP GET
 * that saves to the given path, and maps the callback. The callback updates the record's state and
 * forwards each event to its holder. onFinished() drops the map entry, so a later start begins
 * anew while the record keeps its last state.
 */
package com.zendarel.download;

import android.text.TextUtils;

import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.search.bean.PromotionAppResult;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one download manager of theme, search, update and H5 ad downloads. It keeps one record per
 * label and URL, downloads over HTTP(S) with xUtils to the file its caller expects, and reports each
 * step to the record's current holder on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager sInstance = new DownloadManager();

    private final List<DownloadInfo> records = new ArrayList<>();
    private final Map<DownloadInfo, DownloadCallback> callbacks = new HashMap<>();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** The record of the same download (same label and URL), or null if it was never started. */
    public static DownloadInfo getDownloadInfo(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        // This is a linear scan, and TextUtils.equals treats two null labels or two null URLs as
        // equal.
        for (DownloadInfo record : sInstance.records) {
            if (TextUtils.equals(record.getLabel(), info.getLabel()) && TextUtils.equals(record.getUrl(), info.getUrl())) {
                return record;
            }
        }
        return null;
    }

    public void setHolder(DownloadInfo info, DownloadViewHolder holder) {
        // The map is keyed by the stored record object, and DownloadInfo does not override equals,
        // so the lookup goes through getDownloadInfo to reach that exact object; with no running
        // download nothing changes.
        DownloadCallback callback = callbacks.get(getDownloadInfo(info));
        if (callback != null) {
            callback.holder = holder;
        }
    }

    public void startDownloadUpdate(ThemeInfo info, DownloadViewHolder holder) {
        startDownload(info, LauncherSettings.Path.UPDATE_PATH + info.getLabel() + ".apk", holder);
    }

    public void startDownloadTheme(ThemeInfo info, DownloadViewHolder holder) {
        startDownload(info, LauncherSettings.Path.ZIP_THEMES_PATH + info.getPackagename() + ".apk", holder);
    }

    public void startsearchTGApp(PromotionAppResult info, DownloadViewHolder holder) {
        startDownload(info, LauncherSettings.Path.TGAPP_PATH + info.getPackname() + ".apk", holder);
    }

    public void startDownloadH5(DownloadInfo info, DownloadViewHolder holder) {
        startDownload(info, LauncherSettings.Path.AD_PATH + info.getPackagename() + ".apk", holder);
    }

    public void stopDownload(DownloadInfo info) {
        DownloadCallback callback = callbacks.get(getDownloadInfo(info));
        if (callback != null) {
            // A cancel leads to onCancelled, which marks the record STOPPED.
            callback.cancelable.cancel();
        }
    }

    public void stopSearchTGAppDownload(PromotionAppResult info) {
        stopDownload(info);
    }

    private void startDownload(DownloadInfo info, String savePath, DownloadViewHolder holder) {
        DownloadInfo record = getDownloadInfo(info);
        DownloadCallback running = callbacks.get(record);
        // Example: the same label and URL are started twice; the second call finds the running
        // callback and only moves its events to the new holder, so no second request is made.
        if (running != null) {
            running.holder = holder;
            return;
        }
        // A finished or failed record is swapped for the caller's new object, which is the one
        // later events update; on a first start, remove(null) changes nothing.
        records.remove(record);
        records.add(info);
        // Creates the target folder in case it does not exist yet.
        new File(savePath).getParentFile().mkdirs();
        RequestParams params = new RequestParams(info.getUrl());
        params.setSaveFilePath(savePath);
        // Auto-resume continues a partial file at savePath, and turning off renaming keeps the
        // exact path callers expect to find.
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setCancelFast(true);
        DownloadCallback callback = new DownloadCallback(info, holder);
        // The callback is mapped before the request starts, so a repeat start during the request
        // already finds it.
        callbacks.put(info, callback);
        info.setState(DownloadState.WAITING);
        // stopDownload() uses this Cancelable.
        callback.cancelable = x.http().get(params, callback);
    }

    private class DownloadCallback implements Callback.ProgressCallback<File> {
        private final DownloadInfo info;
        private DownloadViewHolder holder;
        private Callback.Cancelable cancelable;

        DownloadCallback(DownloadInfo info, DownloadViewHolder holder) {
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void onWaiting() {
            info.setState(DownloadState.WAITING);
            holder.onWaiting();
        }

        @Override
        public void onStarted() {
            info.setState(DownloadState.STARTED);
            holder.onStarted();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Progress reports with isDownloading false, such as upload progress, are ignored.
            if (isDownloading) {
                info.setState(DownloadState.STARTED);
                holder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            info.setState(DownloadState.FINISHED);
            holder.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            info.setState(DownloadState.ERROR);
            holder.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            info.setState(DownloadState.STOPPED);
            holder.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            // The two-argument remove drops the entry only while it still maps to this callback,
            // so the next start sees no running download.
            callbacks.remove(info, this);
        }
    }
}
