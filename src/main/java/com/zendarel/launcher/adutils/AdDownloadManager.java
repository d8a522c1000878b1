/*
 * Downloads an ad's app package into the ad folder with xUtils, shows progress on the ad's icon,
 * and queues installation once the file arrives. down checks the target path with isInAdFolder
 * before any request is made. The callback then drives the icon's percent and sets the ad's
 * canClick back to true when the download ends.
 */
package com.zendarel.launcher.adutils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendarel.launcher.LauncherSettings;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AdDownloadManager{
	
	/**
	 * 下载广告应用,并且安装
	 */
	public static void down(final Context context, final AdInfo adInfo, final AdIcon adicon){
		// The file name is the ad title appended to AD_PATH. A title that leads out of the folder,
		// such as one with '..' parts, fails the check below, and the only effect is that clicking
		// is re-enabled.
		String savePath = LauncherSettings.Path.AD_PATH + adInfo.title;
		if (!isInAdFolder(savePath)) {
			adInfo.setCanClick(true);
			return;
		}
		// Shows 1% at once, so the icon displays progress before the first onLoading callback
		// arrives.
		adicon.setPercent(1);
		RequestParams params = new RequestParams(adInfo.getDownurl());
        params.setSaveFilePath(savePath);
        x.http().get(params, new ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            	// Multiplies before dividing, in long arithmetic, so small fractions survive: 512
            	// of 2048 bytes gives 51200/2048 = 25.
            	int percent = (int) (current*100/total);
            	adicon.setPercent(percent);
            	Log.e("updateWallpaper", percent+"");
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSuccess(final File result) {
            	adicon.setClickable(true);
                // Waits 1000 ms before calling installApp with the saved file's absolute path, on
                // the looper of the thread that runs onSuccess.
                new Handler(){
                	@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						AdUtils.installApp(result.getAbsolutePath());
					}
                }.sendEmptyMessageDelayed(0, 1000);
                
                AdUtils.setAdPackage2SP(adInfo.packageName,adInfo.getId(), "3", "0", "0");
                AdUtils.putInfo2Service(context, "3", adInfo.getId(), "", "2");
            }

            @Override
            public void onFinished() {
            	// xUtils calls onFinished after a success as well as after an error or a cancel,
            	// so the click lock is cleared in every case.
            	adInfo.setCanClick(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	adInfo.setCanClick(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            	adInfo.setCanClick(true);
            }
        });
	}

	/**
	 * 判断保存路径是否位于广告目录内
	 */
	private static boolean isInAdFolder(String path) {
		try {
			// Appending a name and taking its parent yields the directory that AD_PATH names:
			// '/a/ad/' gives '/a/ad'. Without a trailing separator, the parent of AD_PATH itself
			// is used instead.
			File folder = new File(LauncherSettings.Path.AD_PATH + "_").getParentFile();
			if (folder == null) {
				folder = new File(".");
			}
			String base = folder.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Canonical paths resolve '..' and links before the comparison. The trailing separator
			// keeps a sibling such as 'ad2' from matching the base 'ad'.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A failure to resolve either path counts as being outside the folder.
			return false;
		}
	}
}
