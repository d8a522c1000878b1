/*
 * Robolectric tests of the desk settings screens and what they store: settings rows start their
 * screens, the default button reflects this launcher being the only home app, a five-column choice
 * stores the layout, empties the launcher provider, restarts and kills the process, and a chosen
 * page effect is stored, marked on return and applied while a page is dragged. Values are checked
 * through SharedPreferencesUtils, LauncherPreference's preference file, the provider, started
 * intents and the shadow process record.
 */
package com.zendarel.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.jimeisetting.AboutJiMeiActivity;
import com.zendarel.launcher.jimeisetting.JIMeiEffectActivity;
import com.zendarel.launcher.jimeisetting.JiMeiSettingActivity;
import com.zendarel.launcher.preference.LauncherPreference;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the view with that id and returns the next intent the activity started, or null when
     * none was started.
     */
    private static Intent clickAndGetStarted(JiMeiSettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndDefaultButtonShowsState() {
        JiMeiSettingActivity a = Robolectric.setupActivity(JiMeiSettingActivity.class);
        // this launcher is the only home app, so it is the default
        Button button = (Button) a.findViewById(R.id.setting_default_btn);
        assertEquals("一切尽在极美", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(JIMeiEffectActivity.class.getName(), clickAndGetStarted(a, R.id.setting_effect).getComponent().getClassName());
        assertEquals(AboutJiMeiActivity.class.getName(), clickAndGetStarted(a, R.id.setting_about).getComponent().getClassName());
        assertEquals(Settings.ACTION_SETTINGS, clickAndGetStarted(a, R.id.setting_xitong).getAction());
    }

    @Test
    public void fiveColumnsChoiceDropsTheLayoutAndLauncherComesBackWithFiveColumns() {
        Device.installApps();
        // A first launcher is built with the default four columns before the layout is changed.
        assertEquals(4, Robolectric.setupActivity(Launcher.class).getDeviceProfile().numColumns);
        JiMeiSettingActivity a = Robolectric.setupActivity(JiMeiSettingActivity.class);
        a.findViewById(R.id.setting_buju).performClick();
        // The layout row's popup is the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_row5).performClick();
        // 400 ms of looper time lets the delayed work after the choice run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals("5", SharedPreferencesUtils.getStringDate("layout"));
        // A query with every argument null counts all rows; zero means the stored desktop layout
        // was dropped.
        assertEquals(0, LauncherAppState.getLauncherProvider().query(null, null, null, null, null).getCount());
        assertEquals("com.zendarel.launcher.ZendaRel", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The shadow records that the process killed itself; a new launcher then comes up with
        // five columns and five hotseat cells.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        assertEquals(5, launcher.getDeviceProfile().numColumns);
        assertEquals(5, launcher.getHotseat().getChildCount());
    }

    @Test
    public void chosenEffectIsStoredAndMarkedOnReturn() {
        JIMeiEffectActivity a = Robolectric.setupActivity(JIMeiEffectActivity.class);
        assertEquals("赶紧试试其他效果吧~", ShadowToast.getTextOfLatestToast());
        // Tapping row re4 stores "3" under "effect".
        a.findViewById(R.id.setting_effect_re4).performClick();
        assertEquals("3", SharedPreferencesUtils.getStringDate("effect"));

        JIMeiEffectActivity again = Robolectric.setupActivity(JIMeiEffectActivity.class);
        // On a new visit only the chosen row's mark, sldrdc, is visible; the other two marks are
        // gone.
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_effect_sldrdc).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.setting_effect_sljingdian).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.setting_effect_slsuiji).getVisibility());
    }

    /**
     * Chooses the effect's row in desktop settings, then drags the home screen half a page to the left
     * through the window, slowly, and back to rest; gives the first page's rotationY and alpha at half way.
     */
    private static float[] halfPageDrag(Launcher launcher, int effectRow) {
        Robolectric.setupActivity(JIMeiEffectActivity.class).findViewById(effectRow).performClick();
        View page = launcher.getWorkspace().getScreenWithId(0);
        View decor = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down at x=300, then moves 16 px left each, one second apart in event time, ending at
        // x=140 on step 10, a 160 px drag at fixed y=200.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, action, 300 - 16 * i, 200, 0));
        }
        // Read at the furthest point of the drag, before the up event.
        float[] seen = {page.getRotationY(), page.getAlpha()};
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 140, 200, 0));
        // Ten frames after the release the page must be back at rotation 0 and full alpha,
        // whatever the effect.
        Wait.frames(decor, 10);
        assertTrue(page.getRotationY() == 0 && page.getAlpha() == 1);
        return seen;
    }

    @Test
    public void homeScreenPagesTakeTheChosenEffectWhileDraggedAndRestFlat() {
        Device.installApps();
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        // Five seconds of looper time lets the launcher finish loading its pages before any drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        float[] cube = halfPageDrag(launcher, R.id.setting_effect_re3);
        // Cube turns the page (negative rotationY) and keeps full alpha, fade lowers alpha with no
        // rotation, and classic changes neither.
        assertTrue(cube[0] < 0 && cube[1] == 1);
        float[] fade = halfPageDrag(launcher, R.id.setting_effect_re4);
        assertTrue(fade[0] == 0 && fade[1] < 1);
        float[] classic = halfPageDrag(launcher, R.id.setting_effect_re1);
        assertTrue(classic[0] == 0 && classic[1] == 1);
    }

    @Test
    public void whiteTextColorIsStoredOnTheFirstChoice() {
        Context app = RuntimeEnvironment.getApplication();
        LauncherPreference.setApplicationContext(app);
        LauncherPreference.getInstance().setTextColor(Color.WHITE, false);
        // Read straight from the preference file in private mode (0), with 0 as default, so a
        // missing key fails the check.
        assertEquals(Color.WHITE, app.getSharedPreferences(LauncherPreference.PREF_FILE, 0).getInt("LAUNCHER_SETTING_TEXT_COLOR", 0));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutJiMeiActivity a = Robolectric.setupActivity(AboutJiMeiActivity.class);
        // The version text is read from the about screen as soon as it is set up.
        assertEquals("当前版本为：1.0", ((TextView) a.findViewById(R.id.setting_about_versionname)).getText().toString());
    }
}
