/*
 * Shows the about screen: a title, a wave header, the app's version name read from the package
 * manager, and a back control that closes the activity.
 */
package com.zendarel.launcher.jimeisetting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.util.WaveView;

public class AboutJiMeiActivity extends Base1Activity {

    private TextView title, jimeiversionname;
    private WaveView waveView;
    private ImageView back,jiemilogo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jimei_about);

        back = (ImageView) findViewById(R.id.shushan_setting_back);
        title = (TextView) findViewById(R.id.shushan_setting_tv);
        //顶部浪花
        waveView = (WaveView) findViewById(R.id.wave_view);
        //logo与版本号
        jiemilogo = (ImageView) findViewById(R.id.setting_about_logo);
        jimeiversionname = (TextView) findViewById(R.id.setting_about_versionname);

        title.setText("关于极美桌面");
        back.setOnClickListener(this);
        // This fills the version label, so it must run after the findViewById calls above, which
        // bind jimeiversionname.
        jimeiVersionName();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Of the views set up here, only back is given this listener, so every other id falls to
        // default.
        switch (v.getId()) {
            //顶部返回
            case R.id.shushan_setting_back:
                finish();
                break;
            default:
                break;
        }
    }

    //获取当前版本名
    private void jimeiVersionName(){
        try {
            // Looks up this app's own package. Flag 0 asks for no extra package details, and
            // versionName comes from the installed package.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            jimeiversionname.setText("当前版本为：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
