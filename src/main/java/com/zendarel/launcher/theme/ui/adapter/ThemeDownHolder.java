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
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Binds one theme's state to a FlikerProgressBar label. Each status code is also stored on the
 * ThemeInfo through setThemestatus.
 */
public class ThemeDownHolder extends DownloadViewHolder {
    private ThemeInfo mThemeInfo;
    private FlikerProgressBar progressBar;

    private Activity activity;

    public void initBaseHolder(ThemeInfo mThemeInfo, FlikerProgressBar progressBar,Activity activity) {
        this.activity = activity;
        this.mThemeInfo = mThemeInfo;
        this.progressBar = progressBar;

        // Order matters. "In use" (104) wins over "available" (103), and both return before the
        // download lookup, so super.init is never reached for them.
        ThemeManager themeManager = LauncherAppState.getInstanceSafely(activity).getThemeManager();
        String currentTheme = themeManager.getCurThemeName();
        if (!OtherUtils.isEmpty(mThemeInfo)) {
            if (currentTheme.equals(mThemeInfo.getPackagename())) {
                setThemeStatus(104);
                return;
            }
            // A theme counts as available when either a zip theme or an installed package exists
            // under its package name.
            if (ZipResources.isZipThemeExist(activity, mThemeInfo.getPackagename())||Utilities.isPackageInstalled(activity,mThemeInfo.getPackagename())) {
                setThemeStatus(103);
                return;
            }
        }

        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mThemeInfo);
        if (!OtherUtils.isEmpty(downloadinfo)) {
            // The stored download state value goes straight into setThemeStatus. Registering this
            // holder with DownloadManager lets later callbacks update this bar.
            int stateValue = downloadinfo.getState().value();
            setThemeStatus(stateValue);
            DownloadManager.getInstance().setHolder(downloadinfo, this);
        } else {
            // 100 means there is no download record for this theme.
            setThemeStatus(100);
        }
        super.init(mThemeInfo);

    }

    /**
     * Codes 0 to 4 are download states from DownloadInfo and the callbacks below. Codes 100 to 104
     * are this class's own. A code with no case, such as 1, leaves the label unchanged.
     */
    public void setThemeStatus(int status) {
        switch (status) {
            case 0:
                progressBar.setText("等待中");
                break;
            case 2:
                progressBar.setText("应用");
                progressBar.finishLoad();
                break;
            case 3:
                progressBar.setText("继续");
                break;
            case 4:
                progressBar.setText("下载错误");
                progressBar.finishLoad();
                break;

            // 自定义下载状态
            case 100:
                progressBar.setText(activity.getString(R.string.theme_control_download));
                break;
            case 101:
                progressBar.setText(activity.getString(R.string.theme_control_downloading));
                break;
            case 102:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_apply));

                break;
            case 103:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_apply));
                break;
            case 104:
                progressBar.finishLoad();
                progressBar.setText(activity.getString(R.string.theme_control_using));


                break;
        }
        // Runs for every code, including those with no case.
        mThemeInfo.setThemestatus(status);
    }


    @Override
    public void onWaiting() {
        setThemeStatus(0);
    }

    @Override
    public void onStarted() {
        // Code 1 has no case, so only the stored status changes.
        setThemeStatus(1);
    }

    @Override
    public void onLoading(long total, long current) {
        // Integer percentage: current 512 of total 2048 gives 25. The text is set first because
        // setThemeStatus(1) leaves the label alone.
        progressBar.setProgress(current * 100 / total);
        progressBar.setText("下载中 " + current * 100 / total + "%");
        setThemeStatus(1);
    }

    @Override
    public void onSuccess(File result) {
        // Code 2 shows the apply text from a literal, not the string resource that 102 uses.
        setThemeStatus(2);

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        setThemeStatus(4);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        setThemeStatus(3);
    }
}
