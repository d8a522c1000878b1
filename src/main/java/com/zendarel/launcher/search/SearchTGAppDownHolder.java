/*
 * Binds a promoted app from search results to a progress bar and follows its download through the
 * download callbacks. initBaseHolder picks the starting state: an installed package shows the open
 * label; a stored DownloadInfo restores its state and registers this holder with DownloadManager;
 * otherwise the not-installed label shows. setTGAppStatus maps status codes from
 * SearchResultAdapter to the bar's label and state and stores the code on the result. Its FINISHED
 * case also installs the APK and records the package. The waiting, started, loading and success
 * callbacks all go through it.
 */
package com.zendarel.launcher.search;

import android.content.Context;

import com.zendarel.download.DownloadInfo;
import com.zendarel.download.DownloadManager;
import com.zendarel.download.DownloadState;
import com.zendarel.download.DownloadViewHolder;
import com.zendarel.launcher.JiMeiApplication;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.search.bean.PromotionAppResult;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.widget.FlikerProgressBar2;

import java.io.File;

import org.xutils.common.Callback;

public class SearchTGAppDownHolder extends DownloadViewHolder {

    private FlikerProgressBar2 progressBar;
    private PromotionAppResult mPromotionAppResult;
    private Context context;

    /**
     * The context is kept for the string resources in setTGAppStatus. super.init runs only when
     * the package is not installed.
     */
    public void initBaseHolder(PromotionAppResult promotionAppResult,
                               FlikerProgressBar2 progressBar, Context context) {
        this.context = context;
        mPromotionAppResult = promotionAppResult;
        this.progressBar = progressBar;
        if (!OtherUtils.isEmpty(mPromotionAppResult)
                && AdUtils.isPkgInstalled(mPromotionAppResult.getPackname(), JiMeiApplication.getInstance())) {
            setTGAppStatus(SearchResultAdapter.TGAPP_OPEN);
        } else {
            DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mPromotionAppResult);
            if (!OtherUtils.isEmpty(downloadinfo)) {
                int stateValue = downloadinfo.getState().value();
                // A stopped download resets the bar; every other stored state marks it as not
                // stopped.
                if (stateValue == SearchResultAdapter.STOPPED) {
                    progressBar.reset();
                } else {
                    progressBar.setStop(false);
                }
                // FINISHED is handled here without setTGAppStatus, so rebinding a finished
                // download does not run that method's install and record steps again.
                if (stateValue == SearchResultAdapter.FINISHED) {
                    progressBar.setText("安装");
                    progressBar.finishLoad();
                } else
                    setTGAppStatus(stateValue);
                DownloadManager.getInstance().setHolder(downloadinfo, this);
            } else {
                progressBar.reset();
                setTGAppStatus(SearchResultAdapter.APP_NOT_INSTALLED);
            }
            super.init(mPromotionAppResult);
        }
    }

    /**
     * Codes with no case, such as STARTED, leave the bar as it is, but the code is still stored on
     * the result.
     */
    public void setTGAppStatus(int status) {
        switch (status) {
            case SearchResultAdapter.WAITING:
                progressBar.setText("等待中");
                break;
            case SearchResultAdapter.FINISHED:

                progressBar.setText("安装");
                progressBar.finishLoad();
                // The APK path is TGAPP_PATH followed by the package name and ".apk", for example
                // "com.example.app.apk" under that directory.
                DownloadManager.getDownloadInfo(mPromotionAppResult).setState(DownloadState.FINISHED);
                String filepath = LauncherSettings.Path.TGAPP_PATH + mPromotionAppResult.getPackname() + ".apk";
                AdUtils.installApp(filepath);
                // Records the package, app id and name through AdUtils with fixed code arguments,
                // then stores the search-app info.
                AdUtils.setAdPackage2SP(mPromotionAppResult.getPackname(), mPromotionAppResult.getAppid(), "3", "1",mPromotionAppResult.getAppname());
                AdUtils.putInfoSearchapp(LauncherAppState.getInstance().getContext(),mPromotionAppResult.getAppid(),mPromotionAppResult.getPackname(),mPromotionAppResult.getAppname(),"2");
                break;
            case SearchResultAdapter.STOPPED:
                progressBar.setText("继续");
                break;
            case SearchResultAdapter.ERROR:
                progressBar.setText("下载错误");
                progressBar.finishLoad();
                break;
            case SearchResultAdapter.INSTALLED:
                progressBar.setText("打开");
                progressBar.finishLoad();
                break;
            case SearchResultAdapter.APP_NOT_INSTALLED:
                progressBar.setText(context.getString(R.string.theme_control_download));
                break;
            case SearchResultAdapter.APP_DOWNLOADING:
                progressBar.setText(context.getString(R.string.theme_control_downloading));
                break;
            case SearchResultAdapter.APP_DOWNLOADED_BUT_NOT_INSTALL:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.theme_control_apply));
                break;
            case SearchResultAdapter.APP_INSTALLED_BUT_NOT_USING:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.theme_control_apply));
                break;
            case SearchResultAdapter.TGAPP_OPEN:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.search_tgapp_open));
                break;
        }
        mPromotionAppResult.setThemestatus(status);
    }

    @Override
    public void onWaiting() {
        setTGAppStatus(SearchResultAdapter.WAITING);
    }

    @Override
    public void onStarted() {
        setTGAppStatus(SearchResultAdapter.STARTED);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onSuccess(File result) {
        setTGAppStatus(SearchResultAdapter.FINISHED);
    }

    /**
     * Progress is an integer percentage; for example, 512 of 2048 bytes gives 25. The STARTED code
     * that follows has no case in setTGAppStatus, so the label set here stays. Without a stored
     * DownloadInfo the bar falls back to the not-installed state.
     */
    @Override
    public void onLoading(long total, long current) {
        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mPromotionAppResult);
        if (!OtherUtils.isEmpty(downloadinfo)){
            progressBar.setProgress(current * 100 / total);
            progressBar.setText("下载中 ");
            setTGAppStatus(SearchResultAdapter.STARTED);
        } else {
            progressBar.reset();
            setTGAppStatus(SearchResultAdapter.APP_NOT_INSTALLED);
        }
    }
}
