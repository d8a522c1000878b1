/*
 * Lets the user pick one of eight page effects and marks the choice with a check image. On start
 * it hides all eight marks and shows the one that matches the index stored under the "effect"
 * preference. A tap on a row hides all marks again, shows that row's mark and stores its index as
 * a string from "0" to "7". The row order here must stay aligned with the matching cases in both
 * switches.
 */
package com.zendarel.launcher.jimeisetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.launcher.R;
import com.zendarel.launcher.base.Base1Activity;
import com.zendarel.launcher.util.SharedPreferencesUtils;
import com.zendarel.launcher.util.ToastUtils;

public class JIMeiEffectActivity extends Base1Activity {

    String tag = null;
    /**
     * effectsl1 to effectsl8 are the check marks, in the same order as rows effectRe1 to
     * effectRe8. At most one is shown at a time.
     */
    private ImageView back,effectsl1,effectsl2,effectsl3,effectsl4,effectsl5,effectsl6,effectsl7,effectsl8;
    private TextView title;
    private RelativeLayout effectRe1,effectRe2,effectRe3,effectRe4,effectRe5,effectRe6,effectRe7,effectRe8;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jimei_effect);
        back = (ImageView) findViewById(R.id.shushan_setting_back);
        title = (TextView) findViewById(R.id.shushan_setting_tv);
        //效果布局
        effectRe1 = (RelativeLayout) findViewById(R.id.setting_effect_re1);
        effectRe2 = (RelativeLayout) findViewById(R.id.setting_effect_re2);
        effectRe3 = (RelativeLayout) findViewById(R.id.setting_effect_re3);
        effectRe4 = (RelativeLayout) findViewById(R.id.setting_effect_re4);
        effectRe5 = (RelativeLayout) findViewById(R.id.setting_effect_re5);
        effectRe6 = (RelativeLayout) findViewById(R.id.setting_effect_re6);
        effectRe7 = (RelativeLayout) findViewById(R.id.setting_effect_re7);
        effectRe8 = (RelativeLayout) findViewById(R.id.setting_effect_re8);

        // Mark n belongs to row n and to the stored value n minus one. For example, mark 3 is
        // setting_effect_sllft and value "2".
        effectsl1 = (ImageView) findViewById(R.id.setting_effect_sljingdian);
        effectsl2 = (ImageView) findViewById(R.id.setting_effect_slcd);
        effectsl3 = (ImageView) findViewById(R.id.setting_effect_sllft);
        effectsl4 = (ImageView) findViewById(R.id.setting_effect_sldrdc);
        effectsl5 = (ImageView) findViewById(R.id.setting_effect_slzhuanpan);
        effectsl6 = (ImageView) findViewById(R.id.setting_effect_slfanye);
        effectsl7 = (ImageView) findViewById(R.id.setting_effect_slxuanzhuan);
        effectsl8 = (ImageView) findViewById(R.id.setting_effect_slsuiji);

        if (!TextUtils.isEmpty("effect")) {
            // Every mark is hidden first, so only the case below decides which one is visible.
            setEffectslGone();
            // A stored value that is non-empty but outside "0" to "7" matches no case, so no mark
            // is shown.
            switch (SharedPreferencesUtils.getStringDate("effect")) {
                case "0":
                    effectsl1.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    effectsl2.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    effectsl3.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    effectsl4.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    effectsl5.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    effectsl6.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    effectsl7.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    effectsl8.setVisibility(View.VISIBLE);
                    break;
                // An empty stored value means no choice has been saved yet. All marks stay hidden
                // and a hint toast is shown instead.
                case "":
                    ToastUtils.showShort("赶紧试试其他效果吧~");
                    break;
            }
        }

        title.setText("特效");
        // All eight rows and the back button share onClick, which tells them apart by view id.
        effectRe1.setOnClickListener(this);
        effectRe2.setOnClickListener(this);
        effectRe3.setOnClickListener(this);
        effectRe4.setOnClickListener(this);
        effectRe5.setOnClickListener(this);
        effectRe6.setOnClickListener(this);
        effectRe7.setOnClickListener(this);
        effectRe8.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Sets all eight marks to GONE, which takes them out of the layout rather than only hiding
     * them. Callers then show at most one.
     */
    private void setEffectslGone() {
        effectsl8.setVisibility(View.GONE);
        effectsl1.setVisibility(View.GONE);
        effectsl2.setVisibility(View.GONE);
        effectsl3.setVisibility(View.GONE);
        effectsl4.setVisibility(View.GONE);
        effectsl5.setVisibility(View.GONE);
        effectsl6.setVisibility(View.GONE);
        effectsl7.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // This runs before the switch on every tap, back included, so the previous mark disappears
        // before the new one appears.
        setEffectslGone();
        switch (v.getId()) {
            //效果设置
            case R.id.setting_effect_re1:
                effectsl1.setVisibility(View.VISIBLE);
                // Stored as a string so initView reads it back through getStringDate. For example,
                // tapping row 1 stores "0".
                SharedPreferencesUtils.setStringDate("effect", "0");
                break;
            case R.id.setting_effect_re2:
                effectsl2.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "1");
                break;
            case R.id.setting_effect_re3:
                effectsl3.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "2");
                break;
            case R.id.setting_effect_re4:
                effectsl4.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "3");
                break;
            case R.id.setting_effect_re5:
                effectsl5.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "4");
                break;
            case R.id.setting_effect_re6:
                effectsl6.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "5");
                break;
            case R.id.setting_effect_re7:
                effectsl7.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "6");
                break;
            case R.id.setting_effect_re8:
                effectsl8.setVisibility(View.VISIBLE);
                SharedPreferencesUtils.setStringDate("effect", "7");
                break;
            //顶部返回
            case R.id.shushan_setting_back:
                finish();
                break;
            default:
                break;
        }
    }

}
