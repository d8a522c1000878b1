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

    public void initBaseHolder(PromotionAppResult promotionAppResult,
                               FlikerProgressBar2 progressBar, Context context) {
        this.context = context;
        mPromotionAppResult = promotionAppResult;
        this.progressBar = progressBar;
        if (!OtherUtils.isEmpty(mPromotionAppResult)
                && AdUtils.isPkgInstalled(mPromotionAppResult.getPackname(), JiMeiApplication.getInstance())) {
            setTGAppStatus(104);
        } else {
            DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mPromotionAppResult);
            if (!OtherUtils.isEmpty(downloadinfo)) {
                int stateValue = downloadinfo.getState().value();
                if (stateValue == 3) {
                    progressBar.reset();
                } else {
                    progressBar.setStop(false);
                }
                if (stateValue == 2) {
                    progressBar.setText("安装");
                    progressBar.finishLoad();
                } else
                    setTGAppStatus(stateValue);
                DownloadManager.getInstance().setHolder(downloadinfo, this);
            } else {
                progressBar.reset();
                setTGAppStatus(100);
            }
            super.init(mPromotionAppResult);
        }
    }

    public void setTGAppStatus(int status) {
        switch (status) {
            case 0:
                progressBar.setText("等待中");
                break;
            case 2:

                progressBar.setText("安装");
                progressBar.finishLoad();
                DownloadManager.getDownloadInfo(mPromotionAppResult).setState(DownloadState.FINISHED);
                String filepath = LauncherSettings.Path.TGAPP_PATH + mPromotionAppResult.getPackname() + ".apk";
                AdUtils.installApp(filepath);
                AdUtils.setAdPackage2SP(mPromotionAppResult.getPackname(), mPromotionAppResult.getAppid(), "3", "1",mPromotionAppResult.getAppname());
                AdUtils.putInfoSearchapp(LauncherAppState.getInstance().getContext(),mPromotionAppResult.getAppid(),mPromotionAppResult.getPackname(),mPromotionAppResult.getAppname(),"2");
                break;
            case 3:
                progressBar.setText("继续");
                break;
            case 4:
                progressBar.setText("下载错误");
                progressBar.finishLoad();
                break;
            case 5:
                progressBar.setText("打开");
                progressBar.finishLoad();
                break;
            case 100:
                progressBar.setText(context.getString(R.string.theme_control_download));
                break;
            case 101:
                progressBar.setText(context.getString(R.string.theme_control_downloading));
                break;
            case 102:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.theme_control_apply));
                break;
            case 103:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.theme_control_apply));
                break;
            case 104:
                progressBar.finishLoad();
                progressBar.setText(context.getString(R.string.search_tgapp_open));
                break;
        }
        mPromotionAppResult.setThemestatus(status);
    }

    @Override
    public void onWaiting() {
        setTGAppStatus(0);
    }

    @Override
    public void onStarted() {
        setTGAppStatus(1);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onSuccess(File result) {
        setTGAppStatus(2);
    }

    @Override
    public void onLoading(long total, long current) {
        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(mPromotionAppResult);
        if (!OtherUtils.isEmpty(downloadinfo)){
            progressBar.setProgress(current * 100 / total);
            progressBar.setText("下载中 ");
            setTGAppStatus(1);
        } else {
            progressBar.reset();
            setTGAppStatus(100);
        }
    }
}
