/*
 * Fetches promoted apps from a remote push endpoint, places them as icons in launcher folders, the
 * dock and workspace pages, and reports ad installs back to logging endpoints. getPushInfo decodes
 * the reply and drops packages that are installed or already placed, using isPkgInstalled and the
 * two hasShowApp overloads. It then hands each remaining entry to createAdIcon,
 * createShortCut2Hotseat or the model's workspace binder. The static lists adinfos and adViews are
 * shared by every caller. Install reporting depends on call order: setAdPackage2SP must store a
 * per-package record that putAdPackageInstalled reads back before it is blanked one minute later.
 */
package com.zendarel.launcher.adutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.FolderIcon;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppWidgetInfo;
import com.zendarel.launcher.LauncherModel;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.Workspace;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AdUtils {
    /**
     * Every ad entry getPushInfo placed; both hasShowApp overloads compare new entries against it,
     * and this class only ever adds to it, so it grows with each fetch.
     */
    public static List<AdInfo> adinfos = new ArrayList<>();
    /**
     * Icon views whose image finished loading; createAdIcon checks contains before adding, while
     * the shortcut methods add only when setLauncher reported success.
     */
    public static List<AdIcon> adViews = new ArrayList<>();
    public static final String PUT_INFO_INTERFACE = "http://log.launcher-ads.example/Index/log_data";
    public static final String PUT_INFO_SEARCHAPP = "http://log.launcher-ads.example/Index/app";
    /**
     * Keys looked up in the push response's cat object, in this order, and matched against
     * FolderIcon.folderType in createAdIcon.
     */
    public static int[] FOLDER_TYPES = new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};

    /**
     * Packs the fields into one string, e.g. id "7", type "2", position "0", title "Maps" gives
     * "7//2**0&&Maps", which putAdPackageInstalled splits on the same three markers.
     */
    public static void setAdPackage2SP(final String packagename, final String id, String type, String position, String title) {
        SharedPreferencesUtils.setStringDate(packagename, id + "//" + type + "**" + position + "&&" + title);
        // The Handler binds to the calling thread's Looper, so the caller needs one; after 60000
        // ms the record is blanked, so an install finishing later is not reported.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SharedPreferencesUtils.setStringDate(packagename, "");
            }
        }.sendEmptyMessageDelayed(0, 60000);
    }

    public static void putAdPackageInstalled(Context context, String packagename) {
        // A blank or malformed record makes indexOf return -1 and substring throw; the empty catch
        // then drops the report silently.
        try {
            String id_type = SharedPreferencesUtils.getStringDate(packagename);
            // Tracing "7//2**0&&Maps": id is "7", type is "2", position is "0", and title is
            // "Maps", taken from after the first "&&".
            String id = id_type.substring(0, id_type.indexOf("//"));
            String type = id_type.substring(id_type.indexOf("//") + 2, id_type.indexOf("**"));
            String position = id_type.substring(id_type.indexOf("**") + 2, id_type.indexOf("&&"));
            String title = id_type.substring(id_type.indexOf("&&") + 2);
            if (OtherUtils.isEmpty(id))
                return;
            if (OtherUtils.isEmpty(type))
                return;
            if (OtherUtils.isEmpty(position))
                return;
            // Position "0" reports through putInfo2Service, with the stored type in its first
            // parameter and "3" as its type; any other position reports through putInfoSearchapp
            // and also needs a title.
            if (position.equals("0")) {
                putInfo2Service(context, type, id, "", "3");
                // Blanking the record right after sending means a second install event for the
                // same package reports nothing.
                SharedPreferencesUtils.setStringDate(packagename, "");
            } else {
                if (OtherUtils.isEmpty(title))
                    return;
                putInfoSearchapp(context, id, packagename, title, "3");
                SharedPreferencesUtils.setStringDate(packagename, "");
            }
        } catch (Exception e) {
        }
    }

    /***
     * 统计用户信息
     *
     * @param position 广告位置
     * @param id       广告id
     * @param type     统计类型
     */
    public static void putInfo2Service(Context context, String position, String id, String searchinfo, String type) {
        // The device string is IMEI followed by Android ID; either part may be empty.
        String deviceinfo = getDeviceInfo(context);
        // Encrypt receives the fields in this fixed order, with an empty string in the fifth slot.
        HttpEntity params = Encrypt.encryptWithABC(position, deviceinfo, id, searchinfo, "", type);
        HttpManger.getInstance().post(PUT_INFO_INTERFACE, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The decoded reply is discarded, and decode errors and onFailure are both
                    // ignored, so the report is sent once with no retry.
                    Encrypt.decode(result);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        }, params);
    }

    /***
     * 上报应用广告统计
     */
    public static void putInfoSearchapp(Context context, String appid, String apppackname, String apptitle, String type) {
        String deviceinfo = getDeviceInfo(context);
        // The search-app report sends device, app id, package, title and type, with no position.
        HttpEntity params = Encrypt.encryptWithABC(deviceinfo, appid, apppackname, apptitle, type);
        HttpManger.getInstance().post(PUT_INFO_SEARCHAPP, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    Encrypt.decode(result);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        }, params);
    }

    /***
     * 获取推送广告，放到文件夹、Dock栏和桌面
     */
    public static void getPushInfo(final Launcher launcher) {
        Log.e("AdUtils++", "getPushInfo");
        // Posts with no body parameters; all placement happens in this callback after the reply
        // arrives.
        HttpManger.getInstance().post("https://api.launcher-ads.example/api/Packages/push", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(Encrypt.decode(result));
                    String error = object.getString("error");
                    // Any error value other than "0" places nothing and leaves adinfos unchanged.
                    if (error.equals("0")) {
                        JSONObject data_in = object.getJSONObject("data");
                        // getJSONArray and getJSONObject throw if a key is missing, and the outer
                        // catch then abandons the whole response, including folder ads.
                        JSONArray page_0 = data_in.getJSONArray("page_0");
                        JSONArray page_1 = data_in.getJSONArray("page_1");
                        JSONArray page_2 = data_in.getJSONArray("page_2");
                        JSONObject cat = data_in.getJSONObject("cat");
                        // Folder ads are handled before the dock and page ads, one category at a
                        // time in FOLDER_TYPES order.
                        for (final int folder_type : FOLDER_TYPES) {
                            JSONArray apprecommendS = null;
                            try {
                                // A missing category key is caught here, leaving the array null
                                // for the emptiness check.
                                apprecommendS = cat.getJSONArray(folder_type + "");
                            } catch (Exception e) {
                            }
                            if (OtherUtils.isEmpty(apprecommendS))
                                continue;
                            for (int i = 0; i < apprecommendS.length(); i++) {
                                // Json2AdInfo_Folder throws on a missing field, which ends this
                                // loop and skips every later page.
                                final AdInfo adInfo = Json2AdInfo_Folder(apprecommendS.getJSONObject(i));
                                if (isPkgInstalled(adInfo.packageName, launcher))
                                    continue;
                                // With no folder icons yet, each ad is retried once after 3000 ms;
                                // createAdIcon does not check again, so if folders are still
                                // absent it attaches nothing.
                                if (launcher.folderIcons.size() == 0) {
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            createAdIcon(launcher, adInfo, folder_type);
                                            super.handleMessage(msg);
                                        }
                                    }.sendEmptyMessageDelayed(0, 3000);
                                } else {
                                    createAdIcon(launcher, adInfo, folder_type);
                                }
                            }
                        }
                        // page_0 entries go to the dock with screenId 0 and are checked for a cell
                        // clash rather than a package clash.
                        for (int i = 0; i < page_0.length(); i++) {
                            AdInfo adInfo = Json2AdInfo(page_0.getJSONObject(i));
                            adInfo.screenId = 0;
                            if (isPkgInstalled(adInfo.packageName, launcher))
                                continue;
                            // Whatever is_force holds, the entry is skipped if its cell is taken,
                            // and otherwise placed and recorded.
                            if (adInfo.getIs_force().equals("0")) {//是否可删除
                                if (hasShowApp(launcher, adInfo))
                                    continue;
                                createShortCut2Hotseat(launcher, launcher.getWorkspace(), adInfo);
                                adinfos.add(adInfo);
                            } else {
                                if (hasShowApp(launcher, adInfo))
                                    continue;
                                createShortCut2Hotseat(launcher, launcher.getWorkspace(), adInfo);
                                adinfos.add(adInfo);
                            }
                        }
                        // page_1 entries go to workspace screen 1 through the model, skipping any
                        // package already in adinfos.
                        for (int i = 0; i < page_1.length(); i++) {
                            AdInfo adInfo = Json2AdInfo(page_1.getJSONObject(i));
                            adInfo.screenId = 1;
                            if (isPkgInstalled(adInfo.packageName, launcher))
                                continue;
                            if (adInfo.getIs_force().equals("0")) {//是否可删除
                                if (hasShowApp(adInfo))
                                    continue;
                                ArrayList<ItemInfo> itemInfos = adInfo.getList(adInfo.screenId);
                                // The ad itself is passed to the model along with the item list
                                // built by getList.
                                launcher.getModel().addAndBindAddedWorkspaceItems(launcher, itemInfos, adInfo.screenId, adInfo);
                                adinfos.add(adInfo);
                            } else {
                                if (hasShowApp(adInfo))
                                    continue;
                                ArrayList<ItemInfo> itemInfos = adInfo.getList(adInfo.screenId);
                                launcher.getModel().addAndBindAddedWorkspaceItems(launcher, itemInfos, adInfo.screenId, adInfo);
                                adinfos.add(adInfo);
                            }
                        }
                        for (int i = 0; i < page_2.length(); i++) {
                            AdInfo adInfo = Json2AdInfo(page_2.getJSONObject(i));
                            adInfo.screenId = 2;
                            if (isPkgInstalled(adInfo.packageName, launcher))
                                continue;
                            if (hasShowApp(adInfo))
                                continue;
                            ArrayList<ItemInfo> itemInfos = adInfo.getList(adInfo.screenId);
                            // page_2 entries follow the page_1 path but pass null as the ad
                            // argument.
                            launcher.getModel().addAndBindAddedWorkspaceItems(launcher, itemInfos, adInfo.screenId, null);
                            adinfos.add(adInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        });
    }

    /**
     * Returns true when the entry's dock cell is already used by another ad, by a dock item on the
     * same screenId, or by a dock widget whose span covers it.
     */
    public static boolean hasShowApp(Launcher launcher, AdInfo adinfo) {
        Log.e("AdUtils++", "hasShowApp:" + adinfos.size());

        for (AdInfo i : adinfos) {
            // Entries with the same package are skipped, so only a different package in the same
            // cell counts as a clash.
            if (adinfo.packageName.equals(i.packageName))
                continue;
            if (i.screenId == adinfo.screenId) {
                if (i.cellX == adinfo.cellX && i.cellY == adinfo.cellY)
                    return true;
            }
        }
        for (ItemInfo i : LauncherModel.sBgWorkspaceItems) {
            if (i.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT && i.screenId == adinfo.screenId) {
                if (i.cellX == adinfo.cellX && i.cellY == adinfo.cellY)
                    return true;
            }
        }
        for (LauncherAppWidgetInfo i : LauncherModel.sBgAppWidgets) {
            if (i.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT && i.screenId == adinfo.screenId) {
                // Spans are half-open: a widget at cellX 1 with spanX 2 covers cells 1 and 2 but
                // not 3.
                if (adinfo.cellX >= i.cellX && adinfo.cellX < i.cellX + i.spanX)
                    if (adinfo.cellY >= i.cellY && adinfo.cellY < i.cellY + i.spanY)
                        return true;
            }
        }
        return false;
    }

    /**
     * Matches on package name only; entries with an empty package never match.
     */
    public static boolean hasShowApp(AdInfo adinfo) {
        for (AdInfo i : adinfos) {
            if (OtherUtils.isEmpty(i.packageName))
                continue;
            if (i.packageName.equals(adinfo.packageName))
                return true;
        }
        return false;
    }

    /**
     * All nine keys are required and read as strings; pos_x and pos_y are handed to setDate
     * unparsed.
     */
    public static AdInfo Json2AdInfo(JSONObject jsonObject) throws JSONException {
        AdInfo adinfo = new AdInfo();
        String name = jsonObject.getString("name");
        String icon = jsonObject.getString("icon");
        String packagename = jsonObject.getString("package");
        String down_url = jsonObject.getString("down_url");
        String pos_x = jsonObject.getString("pos_x");
        String pos_y = jsonObject.getString("pos_y");
        String is_force = jsonObject.getString("is_force");
        String type = jsonObject.getString("type");
        String id = jsonObject.getString("id");
        adinfo.setDate(name, icon, packagename, down_url, pos_x, pos_y, is_force, type, id);
        return adinfo;
    }

    /**
     * The folder variant reads pos_id in place of pos_x, pos_y and is_force, and uses the
     * seven-argument setDate.
     */
    public static AdInfo Json2AdInfo_Folder(JSONObject jsonObject) throws JSONException {
        AdInfo adinfo = new AdInfo();
        String name = jsonObject.getString("name");
        String icon = jsonObject.getString("icon");
        String packagename = jsonObject.getString("package");
        String down_url = jsonObject.getString("down_url");
        String pos_id = jsonObject.getString("pos_id");
        String type = jsonObject.getString("type");
        String id = jsonObject.getString("id");
        adinfo.setDate(name, icon, packagename, down_url, pos_id, type, id);
        return adinfo;
    }

    /**
     * The icon is attached only after its image loads, and only to folders whose folderType equals
     * type.
     */
    public static void createAdIcon(final Launcher launcher, final AdInfo adInfo, final int type) {
        final AdIcon newAd = new AdIcon(launcher);
        CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(-1, -1, 1, 1);
        newAd.setLayoutParams(layoutParams);
        newAd.setLauncher(launcher, adInfo);
        newAd.setImageIcon(adInfo.getIcon(), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                newAd.setPercent(100);
                adInfo.setAdIcon(newAd);
                // The first matching folder that already holds the package ends the whole loop, so
                // later folders of that type are not checked.
                for (FolderIcon folderIcon : launcher.folderIcons) {
                    if (type == folderIcon.folderType) {
                        boolean hasAdd = false;
                        ArrayList<ItemInfo> folderItems = folderIcon.getFolderInfo().getContents();
                        for (ItemInfo i : folderItems) {
                            if (OtherUtils.isEmpty(i.packageName))
                                continue;
                            if (i.packageName.equals(adInfo.packageName)) {
                                hasAdd = true;
                                break;
                            }
                        }
                        if (hasAdd)
                            break;
                        // The same view is recorded once in adViews, even if several folders of
                        // this type take the ad.
                        folderIcon.addItem(adInfo);
                        if (!adViews.contains(newAd))
                            adViews.add(newAd);
                    }
                }
            }

            @Override
            public void onFailure(String errorID) {

            }
        });
    }

    /***
     * 创建快捷方式
     */
    public static boolean createShortCut(final Launcher launcher, final AdInfo adInfo) {
        final AdIcon newAd = new AdIcon(launcher);
        // The return value comes from setLauncher and is known before the image loads; the view is
        // still placed on the desktop when added is false, but is not recorded.
        final boolean added = newAd.setLauncher(launcher, adInfo, launcher.getWorkspace().getScreenWithId(adInfo.screenId));
        newAd.setImageIcon(adInfo.getIcon(), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                newAd.setPercent(100);
                // -100: 桌面
                launcher.getWorkspace().addInScreenFromBind(newAd, LauncherSettings.Favorites.CONTAINER_DESKTOP, adInfo.screenId, adInfo.cellX, adInfo.cellY, 1, 1);
                if (added)
                    adViews.add(newAd);
            }

            @Override
            public void onFailure(String errorID) {

            }
        });
        return added;
    }

    public static void createShortCut2Hotseat(final Launcher launcher, final Workspace workspace, final AdInfo adInfo) {
        final AdIcon newAd = new AdIcon(launcher);
        // Like createShortCut, but targets the dock through the given workspace, and the caller
        // ignores the result.
        final boolean added = newAd.setLauncher(launcher, adInfo);
        newAd.setImageIcon(adInfo.getIcon(), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                newAd.setPercent(100);
                // -101: Dock栏
                workspace.addInScreenFromBind(newAd, LauncherSettings.Favorites.CONTAINER_HOTSEAT, adInfo.screenId, adInfo.cellX, adInfo.cellY, 1, 1);
                if (added)
                    adViews.add(newAd);
            }

            @Override
            public void onFailure(String errorID) {

            }
        });
    }

    public static boolean isPkgInstalled(String pkgName, Context ctx) {
        PackageInfo pi = null;
        try {
            // Locks on the Context while querying; NameNotFoundException leaves pi null, so the
            // method returns false.
            synchronized (ctx) {
                PackageManager pm = ctx.getPackageManager();
                pi = pm.getPackageInfo(pkgName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }

    public static void installApp(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the installer is started from the application context
        // rather than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        x.app().startActivity(intent);
    }

    public static void startApp(Context context, String packagename) {
        try {
            // getLaunchIntentForPackage returns null for packages without a launcher entry; the
            // exception startActivity then throws is caught and printed.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAPP(String appPackageName) {
        try {
            // Same as startApp, but uses the xUtils application context instead of a
            // caller-supplied one.
            Intent intent = x.app().getPackageManager().getLaunchIntentForPackage(appPackageName);
            x.app().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取设备标识（IMEI + Android ID）
     */
    public static String getDeviceInfo(Context context) {
        // The two parts are joined with no separator, so with no IMEI the result is just the
        // Android ID.
        return getDeviceIMEI(context) + getDeviceAndroid_id(context);
    }

    public static String getDeviceAndroid_id(Context context) {
        String android_id = "";
        try {
            // Any exception leaves the empty default in place.
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    public static String getDeviceIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs phone-state permission; a SecurityException or a missing telephony
            // service is caught, and the method returns "".
            String deviceId = telephonyManager.getDeviceId();
            if (!OtherUtils.isEmpty(deviceId))
                return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
