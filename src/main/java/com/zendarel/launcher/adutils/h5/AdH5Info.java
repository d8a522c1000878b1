/*
 * A download record extended with the app's package name and its AdH5DownHolder, filled from one
 * JSON object in the page's app list.
 */
package com.zendarel.launcher.adutils.h5;

import com.zendarel.download.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdH5Info extends DownloadInfo {
    private AdH5DownHolder downHolder;
    private int downState;
    private String packagename;

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public AdH5DownHolder getDownHolder() {
        return downHolder;
    }

    public void setDownHolder(AdH5DownHolder downHolder) {
        this.downHolder = downHolder;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    /**
     * Maps id to label, down_url to url and package to packagename, and gives each info a fresh
     * holder. getString throws JSONException when a key is missing, which ends initApp's loop.
     */
    public void setDate(JSONObject object) throws JSONException {
        AdH5DownHolder adH5DownHolder =new AdH5DownHolder();
        this.setLabel(object.getString("id"));
        this.setUrl(object.getString("down_url"));
        this.setPackagename(object.getString("package"));
        this.setDownHolder(adH5DownHolder);
    }

}
