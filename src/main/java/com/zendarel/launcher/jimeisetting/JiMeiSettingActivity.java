/*
 * Main settings screen of the launcher. It links to the effects screen, the about screen and the
 * system settings, asks to become the default launcher, and opens a popup that switches the layout
 * between "4" and "5". onClick serves both the screen's own views and the popup rows. The popup
 * cases only work after createPw has built mPopWindow and filled row4img and row5img. Choosing a
 * layout clears the launcher database, stores the choice under "layout" and restarts the process
 * through setRestart.
 */
package com.zendarel.launcher.jimeisetting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.jimeidefault.DefaultLauncherResolver;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

public class JiMeiSettingActivity extends Base1Activity {


    private RelativeLayout systemtl, aboutrl, effectrl, restartrl, row4, row5;
    private Button settingdefault;
    private ImageView jimeiback, row4img, row5img;
    private TextView jimeititle;
    private PopupWindow mPopWindow;
    private RelativeLayout buju;


    //  获取当前默认桌面的包名
    public String getDefaultLauncher() {
        // Resolves the activity that would handle a HOME intent with MATCH_DEFAULT_ONLY, so the
        // returned package is the one the system would launch on HOME.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jimei_setting);
        //顶部返回与title
        jimeiback = (ImageView) findViewById(R.id.shushan_setting_back);
        jimeititle = (TextView) findViewById(R.id.shushan_setting_tv);
        //设置默认布局与关于、系统设置、特效、更多
        settingdefault = (Button) findViewById(R.id.setting_default_btn);
        aboutrl = (RelativeLayout) findViewById(R.id.setting_about);
        systemtl = (RelativeLayout) findViewById(R.id.setting_xitong);
        restartrl = (RelativeLayout) findViewById(R.id.setting_restart);
        effectrl = (RelativeLayout) findViewById(R.id.setting_effect);
        buju = (RelativeLayout) findViewById(R.id.setting_buju);
        jimeititle.setText("极美桌面设置");
        jimeiback.setOnClickListener(this);
        settingdefault.setOnClickListener(this);
        aboutrl.setOnClickListener(this);
        systemtl.setOnClickListener(this);
        restartrl.setOnClickListener(this);
        effectrl.setOnClickListener(this);
        buju.setOnClickListener(this);
        // This runs last, so settingdefault is already bound when its text and enabled state are
        // set.
        SettingdefaultJiMei();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //效果设置
            case R.id.setting_effect:
                startActivity(new Intent(this, JIMeiEffectActivity.class));
                break;
            //设置默认
            case R.id.setting_default_btn:
                // Hands off to DefaultLauncherResolver with the application context, which
                // outlives this activity, then closes the screen.
                DefaultLauncherResolver.start(getApplicationContext());
                finish();
                break;
            //重启桌面
            case R.id.setting_restart:
                setRestart();
                break;
            //系统设置
            case R.id.setting_xitong:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            //关于桌面
            case R.id.setting_about:
                startActivity(new Intent(this, AboutJiMeiActivity.class));
                break;
            //设置四、五布局
            case R.id.setting_buju:
                createPw();
                break;
            //点击四布局
            case R.id.pop_row4:
                row4img.setImageResource(R.drawable.launcher_style_dialog_listview_radio_checked);
                row5img.setImageDrawable(null);
                // The 300 ms delay leaves the new check mark on screen briefly before the work
                // below ends the process.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The database delete and the preference write have to happen before
                        // setRestart, because setRestart kills the process.
                        LauncherAppState.getLauncherProvider().deleteDatabase();
                        SharedPreferencesUtils.setStringDate("layout", "4");
                        setRestart();
                        mPopWindow.dismiss();
                    }
                }, 300);
                break;
            //点击五布局
            case R.id.pop_row5:
                row5img.setImageResource(R.drawable.launcher_style_dialog_listview_radio_checked);
                row4img.setImageDrawable(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same steps as the "4" case but in the other order. Both finish before
                        // setRestart.
                        SharedPreferencesUtils.setStringDate("layout", "5");
                        LauncherAppState.getLauncherProvider().deleteDatabase();
                        setRestart();
                        mPopWindow.dismiss();
                    }
                }, 300);
                break;
            //弹窗返回
            case R.id.pop_back:
                // Dismissing fires the listener set in createPw, which sets the window alpha back
                // to 1.
                mPopWindow.dismiss();
                break;
            //顶部返回
            case R.id.shushan_setting_back:
                finish();
                break;
            default:
                break;
        }
    }

    // 重启桌面
    private void setRestart() {
        // Targets the activity by class name within this package and starts it as a new task.
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.zendarel.launcher.ZendaRel");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The start request has already gone to the system. Killing this process afterwards lets
        // the named activity come up in a fresh process with no state left in memory.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //如果极美桌面是默认桌面则显示为"一切尽在极美"，按钮不可点，
    private void SettingdefaultJiMei() {
        // Compares against a fixed package name. On a match the button is disabled. Otherwise only
        // its text changes, and its enabled state stays as it was.
        if (getDefaultLauncher().equals("com.zendarel.launcher")) {
            settingdefault.setText("一切尽在极美");
            settingdefault.setEnabled(false);
        } else {
            settingdefault.setText("设置默认桌面");
        }
    }

    private void createPw() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.setting_row, null);
        // 首先得到 PopupWindow 显示的区域的背景，并将该区域的背景图片设置为半透明
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open. The dismiss
        // listener below undoes this.
        params.alpha = 0.5f;
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is shown.
        mPopWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 将新的参数赋给 Window
        getActivity().getWindow().setAttributes(params);

        // 设置 PopupWindow 的内容视图
        mPopWindow.setContentView(contentView);
        //找到ContentView的布局
        row4 = (RelativeLayout) contentView.findViewById(R.id.pop_row4);
        row5 = (RelativeLayout) contentView.findViewById(R.id.pop_row5);
        row4img = (ImageView) contentView.findViewById(R.id.pop_row4_img);
        row5img = (ImageView) contentView.findViewById(R.id.pop_row5_img);
        TextView popBack = (TextView) contentView.findViewById(R.id.pop_back);
        //设置点击监听
        row4.setOnClickListener(this);
        row5.setOnClickListener(this);
        popBack.setOnClickListener(this);
        //判断当前桌面
        if (!OtherUtils.isEmpty(SharedPreferencesUtils.getStringDate("layout"))) {
            if ("4".equals(SharedPreferencesUtils.getStringDate("layout"))) {
                row4img.setImageResource(R.drawable.launcher_style_dialog_listview_radio_checked);
            } else {
                row5img.setImageResource(R.drawable.launcher_style_dialog_listview_radio_checked);
            }
        } else {
            row4img.setImageResource(R.drawable.launcher_style_dialog_listview_radio_checked);
        }

        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_jimei_setting, null);
        mPopWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads the window attributes again and sets alpha back to 1, so the activity is
                // no longer dimmed.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
