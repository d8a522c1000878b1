/*
 * Turns the download callbacks for one H5 app into ChangeTypeCallBack calls, using AdH5Activity's
 * state constants. AdH5Activity calls initBaseHolder once per app. That call stores the info and
 * callback that every later download callback reports through, then sends the starting state.
 */
package com.zendarel.launcher.adutils.h5;

import android.app.Activity;

import com.zendarel.download.DownloadInfo;
import com.zendarel.download.DownloadManager;
import com.zendarel.download.DownloadViewHolder;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;

public class AdH5DownHolder  extends DownloadViewHolder {
    private AdH5Info info;
    private Activity activity;
    private ChangeTypeCallBack changeTypeCallBack;
    public void initBaseHolder(AdH5Info information, Activity activity,ChangeTypeCallBack callback){
        this.activity=activity;
        info=information;
        changeTypeCallBack=callback;
        // The starting state is chosen in this order: an installed package, then a downloaded apk
        // on disk, then an existing download record. For a download record, its raw state value is
        // sent and its updates are rebound to this holder; otherwise the state is WAITING.
        DownloadInfo downloadinfo=DownloadManager.getDownloadInfo(information);
        if (AdUtils.isPkgInstalled(information.getPackagename(),activity)){ //已安装
            callback.change(information.getLabel(), AdH5Activity.INSTALLED);
        }else if (H5Utils.isFileExists(LauncherSettings.Path.AD_PATH+information.getPackagename()+".apk")){  //有安装包，但是没有安装
            callback.change(information.getLabel(),AdH5Activity.FINISHED);
        }else if (!OtherUtils.isEmpty(downloadinfo)) {
            int state = downloadinfo.getState().value();
            callback.change(downloadinfo.getLabel(), state);
            DownloadManager.getInstance().setHolder(downloadinfo, this);
        }else {
            callback.change(information.getLabel(),AdH5Activity.WAITING);
        }
        super.init(information);
    }


    @Override
    public void onWaiting() {
        changeTypeCallBack.change(info.getLabel(), AdH5Activity.WAITING);
    }

    @Override
    public void onStarted() {
        changeTypeCallBack.change(info.getLabel(),AdH5Activity.STARTED);

    }

    @Override
    public void onLoading(long total, long current) {
        changeTypeCallBack.change(info.getLabel(),AdH5Activity.STARTED);
        // The percentage is computed in long before the int cast: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. Each chunk also repeats STARTED, so a resumed download shows as started
        // again.
        changeTypeCallBack.progress(info.getLabel(), (int) (current * 100 / total));
    }

    @Override
    public void onSuccess(File result) {
        // The installer is started before FINISHED is reported.
        AdUtils.installApp(result.getAbsolutePath());
        changeTypeCallBack.change(info.getLabel(), AdH5Activity.FINISHED);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        changeTypeCallBack.change(info.getLabel(),AdH5Activity.ERROR);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        changeTypeCallBack.change(info.getLabel(),AdH5Activity.STOPPED);
    }
}
