/*
 * Downloads a promoted theme package through the platform download manager and applies it once it
 * arrives. startDownload enqueues one request, stores its id and starts a timer that calls
 * queryProgress every two seconds after a half-second delay. When the download has finished,
 * queryProgress copies the apk into the zip themes path under the package name, and the timer task
 * then asks the theme manager to apply that package and stops itself. The download id and the
 * manager are set by startDownload, so queryProgress and the uri lookup rely on it having run
 * first. A separate static helper turns a launch link's query parameters into a channel string.
 */
package com.zendarel.launcher.theme;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ThemePromote {
    private static final String TAG = "ThemePromote";

    private static final String PREF_THEME_PROMOTE_DIR = "theme_promote";
    private static final String PREF_THEME_PROMOTE_PKG = "theme_promote_pkg";

    private Context mContext;

    /**
     * Set only in startDownload, so queryProgress must not run before it; getUriForDownloadedFile
     * returns null while it is unset.
     */
    private DownloadManager mDownloadManager;
    private String mThemePromotePkg;
    /**
     * Zero until startDownload enqueues a request; the returned id then blocks a second download
     * and selects the row that queryProgress reads.
     */
    private long mDownloadId;

    public ThemePromote(Context context, String promotePkgName) {
        mContext = context;
        mThemePromotePkg = promotePkgName;
    }

    /**
     * query the download status, copying the downloaded apk to the themes path once it succeeded
     *
     * @return DownloadManager.STATUS_SUCCESSFUL, DownloadManager.STATUS_RUNNING, or
     * DownloadManager.STATUS_FAILED when it failed or its entry is gone (cancelled or removed)
     */
    public int queryProgress() {
        // Starts as running so that pending, paused or running rows, which match neither branch
        // below, are reported as still in progress.
        int status = DownloadManager.STATUS_RUNNING;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        Cursor cursor = mDownloadManager.query(query);
        // A row reporting success leads to the copy; the apk is written each time this branch is
        // reached, and the timer limits that to once by cancelling after success.
        if (cursor != null && cursor.moveToFirst()
                && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                == DownloadManager.STATUS_SUCCESSFUL) {
            status = DownloadManager.STATUS_SUCCESSFUL;

            Uri uri = getUriForDownloadedFile();
            if (uri != null) {
                try {
                    // the manager may give a content address, so the file is read through it
                    Utilities.fileCopy(new ParcelFileDescriptor.AutoCloseInputStream(
                                    mDownloadManager.openDownloadedFile(mDownloadId)),
                            LauncherSettings.Path.ZIP_THEMES_PATH, mThemePromotePkg + ".apk");
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "Promote theme download missing");
                }
            }
        } else if (cursor == null || cursor.getCount() == 0
                || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                == DownloadManager.STATUS_FAILED) {
            // A missing cursor, or a cursor with no rows because the entry was removed, counts as
            // failed just like a failed status.
            status = DownloadManager.STATUS_FAILED;
        }
        if (cursor != null) {
            cursor.close();
        }

        return status;
    }

    /**
     * start download theme apk file
     */
    public void startDownload() {
        // if a download was already started return directly, or begin to download
        if (mDownloadId <= 0) {

            Toast.makeText(mContext, "start download ", Toast.LENGTH_LONG).show();
            // The manager is fetched here, on the first start only, which is why the other methods
            // depend on this call.
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            String url = "http://downloads.example/wood_grain-1.3.0-12.apk";
            final DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(url));
            request.setTitle(mThemePromotePkg);
            request.setDescription("Downloading Theme " + mThemePromotePkg);
            request.setMimeType("application/vnd.android.package-archive");

            // getName keeps only the part after the last slash, so a plain package name is used
            // whole as the file name in the public download directory.
            String destDownloadFilePath
                    = new File(mThemePromotePkg).getName();
            // set destination
            request.setDestinationInExternalPublicDir("download",
                    destDownloadFilePath);

            // set download params
            int netType = DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE;
            // Both flags are OR-ed so either Wi-Fi or mobile data may carry the download.
            request.setAllowedNetworkTypes(netType);
            // no download over roaming networks
            request.setAllowedOverRoaming(false);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);

            // do download
            mDownloadId = mDownloadManager.enqueue(request);

            // start to check download status
            startTimeStatusTask(500);
        }
    }

    /**
     * get the downloaded file uri from platform manager
     *
     * @return Uri
     */
    public Uri getUriForDownloadedFile() {
        Uri downloadUri = null;

        if (mDownloadManager != null) {
            downloadUri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
        }

        return downloadUri;
    }

    /**
     * start a timer to detect the download status
     *
     * @param delayTime the timer task delay time
     */
    private void startTimeStatusTask(long delayTime) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // get download status
                int downloadStatus = queryProgress();

                // Runs on the timer's background thread, so the theme manager is called off the
                // main thread; an exception there is logged and the timer still stops.
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        Log.d(TAG, "Promote theme download complete");
                        LauncherAppState.getInstance().getThemeManager().applyTheme(mThemePromotePkg);
                    } catch (Exception e) {
                        Log.e(TAG, "Fail apply promote apply");
                    }
                    timer.cancel();
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                    // A failed or vanished download also stops polling, leaving the theme
                    // unapplied.
                    timer.cancel();
                }

            }
        };
        // First check after delayTime milliseconds, then every two seconds until the task cancels
        // the timer.
        timer.schedule(task, delayTime, 2000);
    }

    /**
     * Acts only on a launch intent whose data uri starts with the custom start scheme, gathering
     * utm_source and utm_content into a map for Utilities.getChannelString; a missing or empty
     * source falls back to a fixed default, while a missing content stays null.
     */
    public static void customProtocolProcess(Launcher launcher) {
        Intent intent = launcher.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                if (uri.toString().startsWith("zendarel://start")) {
                    String utm_source = uri.getQueryParameter("utm_source");
                    String utm_content = uri.getQueryParameter("utm_content");

                    if (utm_source == null || utm_source.isEmpty()) {
                        utm_source = "facebook";
                    }

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("utm_source", utm_source);
                    params.put("utm_content", utm_content);

                    String url = Utilities.getChannelString(params);

                    Log.d("aaaaaa", url);

                }
            }
        }
    }

}
