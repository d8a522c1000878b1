/*
 * Checks a remote endpoint for a newer build of this app and, when one is found, shows a dialog
 * that downloads the APK and opens the system installer. getInstance stores the calling activity
 * in a static field, asks for phone-state permission and returns one shared instance. checkUpdate
 * sends the request only if that permission is already granted. A newer versionCode fills the
 * update fields, builds a ThemeInfo as the download descriptor, bumps and saves a counter label,
 * and shows the dialog. Dialog clicks then start, stop or restart the download according to the
 * ThemeInfo status, and the UpdateHolder finish callback opens the installer on the APK named by
 * that label.
 */
package com.zendarel.launcher.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zendarel.download.DownloadManager;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.theme.ui.enerty.ThemeInfo;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.update.OnMyDialogTwoListener;
import com.zendarel.launcher.update.UpdateHolder;
import com.zendarel.launcher.update.XDialogTwo;

import java.io.File;

import org.json.JSONObject;

public class CheckUpdateUtils implements OnMyDialogTwoListener {
    public static final int WAITING = 0;
    public static final int STARTED = 1;
    public static final int FINISHED = 2;
    public static final int STOPPED = 3;
    public static final int ERROR = 4;

    public static final int THEME_NOT_INSTALLED = 100;
    public static final int THEME_DOWNLOADING = 101;
    public static final int THEME_DOWNLOADED_BUT_NOT_INSTALL = 102;
    public static final int THEME_INSTALLED_BUT_NOT_USING = 103;
    public static final int THEME_USING = 104;

    /**
     * Shared instance, created lazily by getInstance and reused afterwards.
     */
    public static CheckUpdateUtils checkUpdateUtils;
    /**
     * The local code and the server code are compared as integers; an update is offered only when
     * the online code is strictly greater.
     */
    private int localVersionCode;
    private int online_version_code;

    private int force;
    private String url;
    /**
     * Shown in the dialog; replaced by the response's version field before the dialog is built.
     */
    private String versionName = "1.0beta";
    private String descript;
    /**
     * Preferences key under which the download counter label is stored between checks.
     */
    private String lab = "Update_Label";
    /**
     * Static and overwritten by every getInstance call, so all instance methods and the static
     * getPackageName act on the most recent activity.
     */
    private static Activity mActivity;
    private Context mContext;
    private long lastUpdateTime;
    private static boolean mIsManual;

    private XDialogTwo twoDialog;
    /**
     * Download descriptor; stays null until a newer version has been found, and the dialog
     * callbacks read it.
     */
    private ThemeInfo mThemeInfo ;
    /**
     * Created in toStartDown and then reused when a stopped or failed download is restarted.
     */
    private UpdateHolder downholder;


    private static final String CHECK_UP_VERSION_CODE = "check_up_version_code";
    private static final String LAUNCHER_DOWNLOAD_FILE_GREP = "zendarel.apk";


    /**
     * Private so the only way to obtain an instance is getInstance.
     */
    private CheckUpdateUtils() {

    }

    /**
     * 获取本类实例
     *
     * @param activity 进行控制的Activity
     */
    public static CheckUpdateUtils getInstance(Context activity) {
        // The context must really be an Activity, or this cast throws; it is stored before the
        // singleton check so each call rebinds to the latest activity.
        mActivity = (Activity) activity;
        // The permission request is asynchronous and the instance is returned either way, so a
        // checkUpdate made before the user answers sends no request.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    0);
        }
        if (OtherUtils.isEmpty(checkUpdateUtils)) {
            checkUpdateUtils = new CheckUpdateUtils();
        }
        return checkUpdateUtils;
    }


    /**
     * 开始检测
     */
    public void checkUpdate() {
         checkVersion();
    }

    private void checkVersion() {
        // Without READ_PHONE_STATE nothing is sent and no callback ever runs.
        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            getCheckUpdateRequest();
        }
    }

    private void getCheckUpdateRequest() {

        // The request body comes from Encrypt.encryptWithNom, called with key a and the package
        // name and key v and the local version code.
        HttpManger.getInstance().post("https://update.example/api/Index/update", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String ret) {
                try {
                    if (!TextUtils.isEmpty(ret)) {
                        // The body is passed through Encrypt.decode before JSON parsing; any parse
                        // or format failure falls into the catch below and is only printed.
                        JSONObject json = new JSONObject(Encrypt.decode(ret));
                        String error = json.getString("error");
                        // Only an error field equal to "0" counts as success; every other value is
                        // ignored without a message.
                        if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            if (jsonObject != null) {
                                // 解析数据
                                localVersionCode = Integer.parseInt(getVersionNum(mActivity));
                                // optInt gives 0 when the field is missing. Example: online 12
                                // against local 11 offers the update, while online 11 does
                                // nothing.
                                online_version_code = jsonObject.optInt("version_code");
                                // 判断要不要更新
                                if (online_version_code > localVersionCode) {
                                    // 获取到下载地址
                                    force = jsonObject.optInt("force");
                                    descript = jsonObject.optString("update_info");
                                    url = jsonObject.optString("down_url");
                                    versionName = jsonObject.optString("version");

                                    // 创建主题信息
                                    mThemeInfo = new ThemeInfo();
                                    mThemeInfo.setPackagename(getPackageName());
                                    mThemeInfo.setName("极美桌面");
                                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                        url = "http://" + url;
                                    }
                                    mThemeInfo.setUrl(url);

                                    // 删除缓存
                                    AppUtils.delAllFile(LauncherSettings.Path.UPDATE_PATH);
                                    // toSetLab needs the ThemeInfo created above, and toSavLab
                                    // then stores the label that toSetLab just set, so this order
                                    // matters.
                                    toSetLab();
                                    toSavLab();
                                    // Called last, because the dialog callbacks read mThemeInfo,
                                    // which is complete only at this point.
                                    showUpdateDialog();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(String errorID) {

            }
        }, Encrypt.encryptWithNom("a", getPackageName(), "v", getVersionNum(mActivity)));
    }

    /**
     * Reads the stored label, default "CheckUpdateTodown_0", splits it on "_" and adds one to the
     * numeric suffix. For example "CheckUpdateTodown_3" becomes "CheckUpdateTodown_4". A malformed
     * value such as "a_b_2" makes parseInt("b") throw, so the label falls back to
     * "CheckUpdateTodown_0". The label also names the APK file used by redirectToInstallPage.
     */
    private void toSetLab() {
        SharedPreferences settings = mActivity.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        String label = settings.getString(lab, "CheckUpdateTodown_0");
        String labs = "CheckUpdateTodown_0";
        try {
            String[] labsSpit = label.split("_");
            labs = labsSpit[0] + "_" + (Integer.parseInt(labsSpit[1]) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mThemeInfo.setLabel(labs);
    }

    /**
     * 保存提交
     */
    private void toSavLab() {
        SharedPreferences settings = mActivity.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(lab, mThemeInfo.getLabel());
        // commit writes synchronously, so the next check reads the incremented value.
        editor.commit();
    }


    /**
     * 开始下载
     */
    private void toStartDown() {
        //敏感权限检测
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The download starts only when PermissionUtils returns true; otherwise this call does
        // nothing more.
        boolean result = PermissionUtils.requestPermissions(mActivity, permission, PermissionUtils.EXTERNAL_STORAGE_REQ_CODE);
        if (result) {
            downholder = new UpdateHolder();
            // Must follow creation of the holder and needs twoDialog to exist, because it binds
            // the dialog's progress bar.
            initThemeStatus();
            downholder.setFinish(new UpdateHolder.UpdateDoen() {
                @Override
                public void upFinish() {
                    // On completion the dialog is dismissed before the installer is opened.
                    twoDialog.dismis();
                    // 安装APK
                    redirectToInstallPage();
                }
            });
            DownloadManager.getInstance().startDownloadUpdate(mThemeInfo, downholder);
        }
    }

    /**
     * Requires both downholder and twoDialog to be non-null.
     */
    public void initThemeStatus() {
        downholder.initBaseHolder(mThemeInfo, twoDialog.getFlikerProgressBar(), mActivity);
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionNum(Context context) {
        // Returns the versionCode as a string, or "" if the package lookup throws.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getPackageName() {
        String packageName = "";
        try {
            // Reads the static activity; if it is null the exception is caught and "" is returned.
            packageName = mActivity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    // 显示dialog
    private void showUpdateDialog() {
        // Reuses the existing dialog through reset, so repeated checks do not create a second
        // dialog.
        if (twoDialog != null) {
            twoDialog.reset();
        } else {
            twoDialog = new XDialogTwo(this, mActivity, 0, 0, versionName);
        }

        // Shows the dialog only if it is not already visible.
        if (!twoDialog.isShow()) {
            twoDialog.showTwoDialog();
        }
    }


    @Override
    public void onSubmitClick(int tag) {
        if (!OtherUtils.isEmpty(mThemeInfo)) {
            // The switch mixes download codes 0–4 and theme codes 100–104; their values do not
            // overlap. For example, status 4 (ERROR) restarts the download, 1 stops it and 0
            // starts it fresh.
            switch (mThemeInfo.getThemestatus()) {
                case THEME_NOT_INSTALLED:
                case ERROR:
                case STOPPED:
                    // 重新下载
                    if (!OtherUtils.isEmpty(mThemeInfo)) {
                        if (twoDialog != null) {
                            // The dialog is reset for a new download, which then reuses the
                            // existing downholder and its progress binding.
                            twoDialog.reDown();
                        }
                        try {
                            //敏感权限检测
                            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                            boolean result = PermissionUtils.requestPermissions(mActivity, permission, PermissionUtils.EXTERNAL_STORAGE_REQ_CODE);
                            if (result) {
                                DownloadManager.getInstance().startDownloadUpdate(mThemeInfo, downholder);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case THEME_DOWNLOADING:
                case STARTED:
                    // 停止下载
                    DownloadManager.getInstance().stopDownload(mThemeInfo);
                    break;
                case WAITING:
                    // 开始下载
                    toStartDown();
                    break;
                // Nothing happens on FINISHED; installation is triggered by the holder's finish
                // callback instead.
                case FINISHED:
                default:
                    break;
            }
        }
    }

    private void redirectToInstallPage() {
        // Built from the same label as the download, for example UPDATE_PATH plus
        // "CheckUpdateTodown_4.apk".
        String path = LauncherSettings.Path.UPDATE_PATH +
                mThemeInfo.getLabel() + ".apk";
        Uri fileUri = Uri.fromFile(new File(path));
        if (fileUri != null) {
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK starts the installer in its own task.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            mActivity.startActivity(openIntent);
        }
    }


    @Override
    public void onCancleClick(int tag) {
        // Cancel only stops the transfer; dismissing the dialog is left to the dialog.
        DownloadManager.getInstance().stopDownload(mThemeInfo);
    }

}
