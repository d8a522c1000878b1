/*
 * Binds a theme's download to a FlikerProgressBar1 by turning download callbacks into status
 * codes. Each code sets the bar's label and is stored on the ThemeInfo. initBaseHolder must run
 * first. It stores the bar, activity and theme, and shows the state of any existing download
 * record, or code 100 when there is none. When a record exists, it also attaches itself to the
 * DownloadManager for that download. Download callbacks map to codes 0–4 through setThemeStatus,
 * and a success also notifies the listener given to setFinish.
 */
package com.zendarel.launcher.update;

import android.app.Activity;

import com.zendarel.download.DownloadInfo;
import com.zendarel.download.DownloadManager;
import com.zendarel.download.DownloadViewHolder;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.widget.FlikerProgressBar1;

import java.io.File;

import org.xutils.common.Callback;

public class UpdateHolder extends DownloadViewHolder{
    private ThemeInfo mThemeInfo;
    private FlikerProgressBar1 progressBar;
    private UpdateDoen updateDoen;
    private Activity activity;

    public void initBaseHolder(ThemeInfo themeInfo, FlikerProgressBar1 progressBar, Activity activity) {
        this.activity = activity;
        this.mThemeInfo=themeInfo;
        this.progressBar=progressBar;

        // A found record supplies its own state code and gets this holder attached; with no
        // record, code 100 shows the download label.
        DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(themeInfo);
        if (!OtherUtils.isEmpty(downloadInfo)) {
            final int state = downloadInfo.getState().value();
            setThemeStatus(state);
            DownloadManager.getInstance().setHolder(downloadInfo,UpdateHolder.this);
        } else {
            setThemeStatus(100);
        }
        super.init(themeInfo);
    }

    /**
     * Only consulted in case 2, so a listener set after a success callback is never notified of
     * it.
     */
    public void setFinish(UpdateDoen updateDoen){
        this.updateDoen=updateDoen;
    }

    // 0-4 are download states, 100-104 are theme states
    public void setThemeStatus(int state) {
        // Codes 1 and 101 differ: 1 has no case and only gets recorded, because onLoading writes
        // the progress text itself.
        switch (state) {
            case 0:
                progressBar.setText("等待中");
                break;
            case 3:
                progressBar.setText("继续");
                break;
            case 4:
                progressBar.setText("下载错误");
                progressBar.finishLoad();
                break;
            case 2:
                if (updateDoen!=null)
                    updateDoen.upFinish();
                progressBar.finishLoad();
                break;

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
        // Every code is stored on the theme, including codes with no case.
        mThemeInfo.setThemestatus(state);
    }

    @Override
    public void onWaiting() {
        setThemeStatus(0);
    }

    @Override
    public void onStarted() {
        setThemeStatus(1);
    }

    @Override
    public void onLoading(long total, long current) {
        // Percent uses long arithmetic; e.g. current 512 of total 2048 gives 51200 / 2048 = 25.
        progressBar.setProgress(current * 100 / total);
        progressBar.setText("下载中 "+current*100/total+"%");
        // Called after the label is set, and code 1 has no case, so the percent text stays
        // visible.
        setThemeStatus(1);
    }

    @Override
    public void onSuccess(File result) {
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



    public interface  UpdateDoen{
        void upFinish();
    }
}
