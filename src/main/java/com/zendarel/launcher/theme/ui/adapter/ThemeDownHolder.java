/*
 * Drives the label of a theme's download button. initBaseHolder picks the starting status from the
 * current theme, whether the theme is present locally and any existing download record, and
 * registers this holder with DownloadManager for that record. The download callbacks then move it
 * through waiting, progress, finished, error or stopped. Every change goes through setThemeStatus,
 * which updates the FlikerProgressBar text and stores the code in the ThemeInfo. initBaseHolder
 * must run before any callback, because setThemeStatus uses the progress bar, the activity and the
 * info set there.
 */
package com.zendarel.launcher.theme.ui.adapter;

import android.app.Activity;

import com.zendarel.download.DownloadInfo;
import com.zendarel.download.DownloadManager;
import com.zendarel.download.DownloadViewHolder;
import com.zendarel.download.view.FlikerProgressBar;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.theme.ThemeManager;
import com.zendarel.launcher.theme.ZipResources;
import com.zendarel.launcher.theme.ui.activity.ThemeOnlineDetailActivity;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;

public class ThemeDownHolder extends DownloadViewHolder {
    /**
     * Shared with the caller; setThemeStatus writes each new status code into it.
     */
    private ThemeInfo mThemeInfo;
    private FlikerProgressBar progressBar;

    private Activity activity;

    public void initBaseHolder(ThemeInfo themeInfo, FlikerProgressBar progressBar,Activity activity) {
        this.activity = activity;
        this.mThemeInfo = themeInfo;
        this.progressBar = progressBar;

        // Order matters. "In use" wins over "available", and both return before the download
        // lookup, so super.init is never reached for them.
        ThemeManager themeManager = LauncherAppState.getInstanceSafely(activity).getThemeManager();
        String currentTheme = themeManager.getCurThemeName();
        if (!OtherUtils.isEmpty(mThemeInfo)) {
            // The theme manager's current name is compared with the package name, so a theme that
            // is both current and present shows as in use.
            if (currentTheme.equals(mThemeInfo.getPackagename())) {
                setThemeStatus(ThemeOnlineDetailActivity.THEME_USING);
                return;
            }
            // An extracted zip theme and an installed package both count as present.
            if (ZipResources.isZipThemeExist(activity, mThemeInfo.getPackagename())||Utilities.isPackageInstalled(activity,mThemeInfo.getPackagename())) {
                setThemeStatus(ThemeOnlineDetailActivity.THEME_INSTALLED_BUT_NOT_USING);
                return;
            }
        }

        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mThemeInfo);
        if (!OtherUtils.isEmpty(downloadinfo)) {
            // The state's numeric value goes straight to setThemeStatus, so DownloadInfo's state
            // values must equal the matching codes on ThemeOnlineDetailActivity.
            int stateValue = downloadinfo.getState().value();
            setThemeStatus(stateValue);
            // Registers this holder so DownloadManager reports this record's later progress to it.
            DownloadManager.getInstance().setHolder(downloadinfo, this);
        } else {
            // There is no download record for this theme.
            setThemeStatus(ThemeOnlineDetailActivity.THEME_NOT_INSTALLED);
        }
        // Reached for both a found download record and a missing one.
        super.init(mThemeInfo);

    }

    /**
     * Codes 0 to 4 are download states from DownloadInfo and the callbacks below. Codes 100 to 104
     * are this class's own. A code with no case, such as STARTED, leaves the label unchanged.
     */
    public void setThemeStatus(int status) {
        switch (status) {
            case ThemeOnlineDetailActivity.WAITING:
                progressBar.setText("等待中");
                break;
            case ThemeOnlineDetailActivity.FINISHED:
                progressBar.setText("应用");
                progressBar.finishLoad();
                break;
            case ThemeOnlineDetailActivity.STOPPED:
                progressBar.setText("继续");
                break;
            case ThemeOnlineDetailActivity.ERROR:
                progressBar.setText("下载错误");
                progressBar.finishLoad();
                break;

            // 自定义下载状态
            case ThemeOnlineDetailActivity.THEME_NOT_INSTALLED:
                progressBar.setText(activity.getString(R.string.theme_control_download));
                break;
            case ThemeOnlineDetailActivity.THEME_DOWNLOADING:
                progressBar.setText(activity.getString(R.string.theme_control_downloading));
                break;
            case ThemeOnlineDetailActivity.THEME_DOWNLOADED_BUT_NOT_INSTALL:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_apply));

                break;
            case ThemeOnlineDetailActivity.THEME_INSTALLED_BUT_NOT_USING:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_apply));
                break;
            case ThemeOnlineDetailActivity.THEME_USING:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_using));


                break;
        }
        // Stored after the switch, so a code with no case is still recorded on the ThemeInfo.
        mThemeInfo.setThemestatus(status);
    }


    @Override
    public void onWaiting() {
        setThemeStatus(ThemeOnlineDetailActivity.WAITING);
    }

    @Override
    public void onStarted() {
        // STARTED has no case, so only the stored status changes.
        setThemeStatus(ThemeOnlineDetailActivity.STARTED);
    }

    @Override
    public void onLoading(long total, long current) {
        // Integer percentage: current 512 of total 2048 gives 25. The text is set first because
        // setThemeStatus(STARTED) leaves the label alone.
        progressBar.setProgress(current * 100 / total);
        progressBar.setText("下载中 " + current * 100 / total + "%");
        setThemeStatus(ThemeOnlineDetailActivity.STARTED);
    }

    @Override
    public void onSuccess(File result) {
        // FINISHED shows the apply text from a literal, not the string resource of
        // THEME_DOWNLOADED_BUT_NOT_INSTALL.
        setThemeStatus(ThemeOnlineDetailActivity.FINISHED);

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The error and isOnCallback are not inspected; every failure shows the same label.
        setThemeStatus(ThemeOnlineDetailActivity.ERROR);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // A cancelled download shows the resume label, the same as the stopped state restored in
        // initBaseHolder.
        setThemeStatus(ThemeOnlineDetailActivity.STOPPED);
    }
}
