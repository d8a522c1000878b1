/*
 * Reports theme and wallpaper downloads by posting the id, passed through Encrypt.encryptWithABC,
 * to the service's down_log endpoints via HttpManger. Both callbacks are empty, so the outcome is
 * ignored and failures are dropped.
 */
package com.zendarel.launcher.theme.ui.utils;

import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;

public class StatisticsUtils {

    public static void sendThemeLog(String theme_id) {
        // Returns at once; the request runs on HttpManger's worker thread.
        HttpManger.getInstance().post("https://api.theme-service.example/api/Themes/down_log", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String errorID) {
            }
        }, Encrypt.encryptWithABC(theme_id));
    }

    public static void sendPaperLog(String paper_id) {
        HttpManger.getInstance().post("https://api.theme-service.example/api/Paper/down_log", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String errorID) {
            }
        }, Encrypt.encryptWithABC(paper_id));
    }
}
