/*
 * Bound service that downloads theme packages through the system DownloadManager and copies
 * finished files into the zip theme folder. Clients bind to one shared DownloadBinder, which keeps
 * a single download id. queryDownloadFiles or startDownload must run first, because they set the
 * manager and that id. queryProgress, getUriForDownloadedFile and zipThemeCopy then act on that
 * id, and queryProgress runs the copy itself once the download succeeds.
 */
package com.zendarel.launcher.theme;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.theme.bean.ThemeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AbcDownloadService extends Service {
    private DownloadManager mDownloadManager;
    private DownloadBinder mDownloadBinder = new DownloadBinder();
    /**
     * Maximum age, in seconds, for a finished download to still count in queryDownloadFiles.
     */
    public static final int DOWNLOAD_FILE_EXPIRE_TIME = 500; //seconds
    private static final String TAG = "AbcDownloadService";

    public class DownloadBinder extends Binder {
        /**
         * Id of the download last found or enqueued; because onBind returns the same binder, every
         * client shares this one value.
         */
        private long mDownloadId;

        /**
         * Returns 1 while the tracked download has not succeeded or has no row, and 2 once its
         * status is STATUS_SUCCESSFUL. In that case the file is also copied as pkgName plus
         * ".apk", again on every poll that sees success.
         */
        public int queryProgress(ThemeInfo themeInfo) {
            int progress = 1;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    progress = 2;
                    zipThemeCopy(themeInfo.pkgName);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return progress;
        }

        /**
         * Scans every download the manager knows and stops at the first whose local file name
         * contains the last dot-separated part of the package name. For example,
         * "com.example.theme.blue" matches on "blue", and a name without dots matches on the whole
         * name.
         */
        public DownloadApkInfo queryDownloadFiles(String themePackageName) {
            if(mDownloadManager == null) {
                mDownloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
            }
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = mDownloadManager.query(query);
            // status keeps its default 0 when nothing matches; 1 means running or pending, and
            // only then is uri set.
            DownloadApkInfo downloadFileStatus = new DownloadApkInfo();
            while (cursor.moveToNext()) {
                String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                String filepath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long lastModified = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                String lastSegment = themePackageName.substring(themePackageName.lastIndexOf(".") + 1);
                if (filename != null && filename.contains(lastSegment)) {
                    if(status == DownloadManager.STATUS_RUNNING
                            || status == DownloadManager.STATUS_PENDING) {
                        downloadFileStatus.status = 1;
                        downloadFileStatus.uri = Uri.parse(filepath);
                        mDownloadId = id;
                        break;
                    } else if(status == DownloadManager.STATUS_SUCCESSFUL) {
                        // Age comes from the last-modified time: a file finished 120000 ms ago is
                        // 120 s old, under 500, so status is 2, while a file 600 s old is skipped
                        // and the scan goes on.
                        long now = System.currentTimeMillis();
                        int expire_time = (int)((now - lastModified)/1000);
                        if(expire_time < DOWNLOAD_FILE_EXPIRE_TIME) {
                            downloadFileStatus.status = 2;
                            mDownloadId = id;
                            break;
                        }
                    }
                }
            }
            cursor.close();
            return downloadFileStatus;
        }

        /**
         * Enqueues zipUrl and returns the new id, which also replaces mDownloadId. The file lands
         * in the public "download" directory, named after the last path part of pkgName; a package
         * name with no slash is used whole.
         */
        public long startDownload(ThemeInfo themeInfo) {
            Toast.makeText(getApplicationContext(),  "start download ", Toast.LENGTH_LONG).show();
            mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(themeInfo.zipUrl));
            request.setTitle(themeInfo.title);
            request.setDescription("Downloading Theme " + themeInfo.title);
            request.setMimeType("application/vnd.android.package-archive");
            File file = new File(themeInfo.pkgName);
            String downloadFileName = file.getName();
            request.setDestinationInExternalPublicDir("download", downloadFileName);
            // Mobile or Wi-Fi networks are allowed, but not while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|
                    DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            mDownloadId = mDownloadManager.enqueue(request);
            return mDownloadId;
        }

        /**
         * Returns null until a query or download has set the manager.
         */
        public Uri getUriForDownloadedFile() {
            Uri uri = null;
            if (mDownloadManager != null) {
                uri = mDownloadManager.getUriForDownloadedFile(mDownloadId);
            }
            return uri;
        }

        /**
         * The AutoCloseInputStream closes the descriptor when the stream closes. A
         * FileNotFoundException is printed and not rethrown, so this method returns normally
         * either way.
         */
        public void zipThemeCopy(String packageName) {
            try {
                ParcelFileDescriptor parcelFileDescriptor = mDownloadManager.openDownloadedFile(mDownloadId);
                if (parcelFileDescriptor != null) {
                    FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
                    Utilities.fileCopy(inputStream, LauncherSettings.Path.ZIP_THEMES_PATH , packageName + ".apk");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of queryDownloadFiles: status 0 means no usable download, 1 means in progress, and 2
     * means recently finished.
     */
    public static class DownloadApkInfo {
        public int status;
        public Uri  uri;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"service is started");
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mDownloadBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG,"Service is unbinded");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
