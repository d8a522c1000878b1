/*
 * Keeps a most-recently-used list of app package names, capped at eight, stored in shared
 * preferences under the key "usedapp" as a JSON array of {"packagename": name} objects. Every
 * write reads the whole list through getTaskList, edits it in memory, and writes it back through
 * List2JsonArray, so the stored order is the use order with the newest first. The static package
 * lookup feeds getAppIcon and getAppTitle, which turn a package name into its icon or label.
 */
package com.zendarel.launcher.leftscreen;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsedAppManager {
    private static UsedAppManager manager;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static UsedAppManager getInstance() {
        if (OtherUtils.isEmpty(manager))
            manager = new UsedAppManager();
        return manager;
    }

    /**
     * Rewrites the stored list even when the name was not in it; returns whether any entries
     * remain, and false if anything throws.
     */
    public Boolean reMove(String packagename) {
        Boolean hasRemaining = true;
        try {
            List<String> list = getTaskList();
            if (list.contains(packagename)) {
                list.remove(packagename);
            }
            String listString = List2JsonArray(list);
            SharedPreferencesUtils.setStringDate("usedapp", listString);
            if (list.size() > 0) {
                hasRemaining = true;
            } else {
                hasRemaining = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasRemaining = false;
        }
        return hasRemaining;
    }

    /**
     * Moves an existing name to the front, or inserts a new one there after dropping the oldest
     * when eight are already stored. Example: with [a..h], saving x drops h and gives [x,a..g];
     * saving c gives [c,a,b,d..h].
     */
    public void saveTask(String packagename) {
        try {
            List<String> list = getTaskList();
            if (list.contains(packagename)) {
                list.remove(packagename);
            } else if (list.size() >= 8) {
                list.remove(list.size() - 1);
            }
            list.add(0, packagename);
            String listString = List2JsonArray(list);
            SharedPreferencesUtils.setStringDate("usedapp", listString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getTaskList() {
        String cashJson = SharedPreferencesUtils.getStringDate("usedapp");

        return JsonArray2List(cashJson);
    }


    /**
     * Keeps list order; for example ["a","b"] becomes [{"packagename":"a"},{"packagename":"b"}].
     */
    public String List2JsonArray(List<String> list) {
        JSONArray ja = new JSONArray();
        try {

            for (int i = 0; i < list.size(); i++) {
                JSONObject jo = new JSONObject();
                jo.put("packagename", list.get(i));
                ja.put(jo);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja.toString();
    }

    /**
     * A string that is not a JSON array yields an empty list; a bad element stops parsing and
     * returns the names read before it.
     */
    public List<String> JsonArray2List(String string) {
        List<String> list = new ArrayList<String>();
        try {

            JSONArray ja = new JSONArray(string);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String packagename = jo.getString("packagename");
                list.add(packagename);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;

    }

    /**
     * 查询app信息
     */
    public static PackageInfo queryPackageInfo(PackageManager pm,
                                               String packageName) {
        // Returns null for a null manager, an empty name, or a package that is not installed; the
        // name is trimmed before lookup.
        PackageInfo mPackageInfo = null;
        if (pm == null || OtherUtils.isEmpty(packageName)) {
            return mPackageInfo;
        }

        try {
            mPackageInfo = pm.getPackageInfo(packageName.trim(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mPackageInfo;
    }

    /**
     * Returns null when queryPackageInfo finds no package.
     */
    public Drawable getAppIcon(PackageManager mPm, String packageName) {
        PackageInfo mPackageInfo = UsedAppManager.queryPackageInfo(mPm, packageName);
        return mPackageInfo == null ? null
                : mPackageInfo.applicationInfo.loadIcon(mPm);
    }

    /**
     * Loads the app's label as a String, or returns null when the package is not found.
     */
    public String getAppTitle(PackageManager mPm, String packageName) {
        PackageInfo mPackageInfo = UsedAppManager.queryPackageInfo(mPm, packageName);
        return mPackageInfo == null ? null : mPackageInfo.applicationInfo
                .loadLabel(mPm).toString();
    }
}
