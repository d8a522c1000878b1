/*
 * Opens a system screen for picking the default home app, as named by the caller, and overlays a
 * step-by-step hint toast, then closes itself. HomeKeyManager starts it with the extras
 * packagename, classname, tips_type and tip_position. onCreate reads them and picks the tip text
 * and toast placement, then openResolver starts the target screen and shows the toast.
 */
package com.zendarel.HomeKey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;

import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.ExToast;

public class HomeKeyActivity extends Activity {

    ExToast exToast;
    private String packagename;
    private String classname;
    private int tips_type;

    private String[] tips = {"第1步:点击屏幕中的“极美桌面”\n第2步:点击屏幕左上角 返回 按钮",
            "第1步:点击屏幕上方的“桌面”\n第2步:选中“极美桌面”",
            "第1步:点击屏幕下方 “桌面设置项”\n第2步:点击屏幕上方“默认桌面” \n 第3步:选择“极美桌面",
            "选择屏幕上方的“极美桌面”",
            "第1步:点击屏幕上方“默认应用”\n第2步:点击“桌面”,再选中“极美桌面”"};
    private int tip_position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        packagename = intent.getStringExtra("packagename");
        classname = intent.getStringExtra("classname");
        tips_type = intent.getIntExtra("tips_type", 0);
        tip_position = intent.getIntExtra("tip_position", 0);
        if (OtherUtils.isEmpty(packagename) || OtherUtils.isEmpty(classname))
            finish();
        String tip;
        // A tips_type past the end of the array, e.g. 7 with five entries, falls back to the first
        // tip.
        if (tips.length > tips_type)
            tip = tips[tips_type];
        else
            tip = tips[0];
        exToast = ExToast.makeText(this,
                tip,
                5);
        // 0 places the toast near the top and 1 near the bottom; any other value keeps ExToast's
        // own placement.
        switch (tip_position) {
            case 0:
                exToast.setGravity(Gravity.TOP, 10, 100);
                break;
            case 1:
                exToast.setGravity(Gravity.BOTTOM, 10, 100);
                break;
        }
        openResolver();
    }

    /**
     * 开启选择的指定页面
     */
    public void openResolver() {
        try {
            Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName(packagename, classname);
            intent.setComponent(componentName);
            startActivityForResult(intent, 0);
            // Reached only if the start call did not throw, so a failed launch shows no hint.
            exToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on success and failure alike, so this screen does not stay open behind the settings
        // screen.
        finish();
    }
}
