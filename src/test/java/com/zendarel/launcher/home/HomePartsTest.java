/*
 * Robolectric tests of single home-screen parts, each built from a fresh launcher: the first-run
 * guide, the blurred folder backdrop, all apps, the theme button, the switch buttons, the torch,
 * fonts from the launch intent and a shell helper. Setup installs the stub apps and sets the
 * animator duration scale to zero, so animations finish at once. One backdrop test sets the scale
 * back to 1 to check behaviour while a fade is still running. Visible state is read from views and
 * window flags. Started screens are read from the shadow activity's queue of started intents.
 */
package com.zendarel.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.allapps.AllAppsActivity;
import com.zendarel.launcher.allapps.CreateShortcutActivity;
import com.zendarel.launcher.base.LauncherBlurBackground;
import com.zendarel.launcher.util.ShellUtils;
import com.zendarel.launcher.util.FontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class HomePartsTest {
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        Device.installApps();
        // A duration scale of 0 makes every ValueAnimator end at once, so visibility is final
        // without idling through animations.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    /**
     * Window flags are read fresh on each call because the guide adds and clears the fullscreen
     * flag over time.
     */
    private int flags() {
        return launcher.getWindow().getAttributes().flags;
    }

    @Test
    public void loadingGuideShowsOnFirstRunAndHidesAfterItsTime() {
        View guide = launcher.findViewById(R.id.loading_guide);
        // On a first run the guide is visible and the window is fullscreen.
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue((flags() & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Idling the main looper five seconds runs the guide's timer, which hides the guide and
        // drops the fullscreen flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(0, flags() & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A second launcher in the same app must not show the guide, so the first run has been
        // recorded.
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.loading_guide).getVisibility());
    }

    @Test
    public void openFolderShowsTheBlurredWallpaperBehindIt() throws Exception {
        // A wallpaper bitmap is set so the backdrop has something to blur into a BitmapDrawable.
        WallpaperManager.getInstance(launcher).setBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        View blur = launcher.findViewById(R.id.blur_background);
        launcher.folderIcons.get(0).performClick();
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertTrue(blur.getBackground() instanceof BitmapDrawable);
        ViewGroup dragLayer = launcher.getDragLayer();
        // The backdrop must sit directly below the open folder in the drag layer. For example,
        // blur at index 3 puts the folder at index 4.
        assertEquals(dragLayer.indexOfChild(blur) + 1, dragLayer.indexOfChild(launcher.getWorkspace().getOpenFolder()));
        launcher.onBackPressed();
        // One second of idling lets the close finish before the backdrop is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, blur.getVisibility());
    }

    @Test
    public void allAppsButtonOfTheWidgetsPanelListsEveryAppAndStartsTheTappedOne() {
        // Runs out the first-run guide's five-second period before any touches are made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        launcher.pubshowWidgetsView(false, true);
        Wait.touch(launcher.findViewById(R.id.widgets_all_apps), 0);
        assertTrue(launcher.isAllAppsVisible() && !launcher.isWidgetsViewVisible());
        // The app grid is the first child of the first child of the apps view.
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) launcher.findViewById(R.id.apps_view)).getChildAt(0)).getChildAt(0);
        // Every app in the model's list must have its own child, with no views reused.
        assertEquals(launcher.getModel().getAllAppList().data.size(), grid.getChildCount());
        // Touching child 1 must start the app at index 1 of the same list, so the grid order
        // follows the model order.
        Wait.touch(grid.getChildAt(1), 0);
        assertEquals(launcher.getModel().getAllAppList().data.get(1).componentName,
                shadowOf(launcher).getNextStartedActivity().getComponent());
        launcher.onBackPressed();
        assertTrue(!launcher.isAllAppsVisible());
        // The custom action in a new intent must open all apps again after Back closed them.
        controller.newIntent(new Intent("com.abclauncher.showallapps"));
        assertTrue(launcher.isAllAppsVisible());
    }

    @Test
    public void themeButtonOpensTheThemeStore() {
        launcher.findViewById(R.id.widgets_theme).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The theme store is named by class name string only, and the MenuChoice extra picks its
        // theme section.
        assertEquals("com.zendarel.launcher.theme.ui.activity.ThemeMainActivity", started.getComponent().getClassName());
        assertEquals("theme", started.getStringExtra("MenuChoice"));
    }

    @Test
    public void switchButtonsChangeTheirSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        // The Wi-Fi switch flips the current state, whichever it was.
        launcher.findViewById(R.id.switcher_wifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal ringer mode, one tap must give vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        launcher.findViewById(R.id.switcher_ringer).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        View brightness = launcher.findViewById(R.id.switcher_brightness);
        // The first tap sets a fixed brightness of 250; the second switches to automatic
        // brightness mode.
        brightness.performClick();
        assertEquals(250, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        brightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void wifiThatIsSwitchingOnStaysSoWhenTheSwitchesAreMade() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Creating another launcher while Wi-Fi is enabling must not change that state.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
    }

    @Test
    public void torchLeftOnIsTurnedOffWhenTheLauncherCloses() {
        // A camera is opened only to give its parameters the torch flash mode, then released so
        // the switch can open it again.
        Camera device = Camera.open();
        shadowOf(device.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        device.release();
        View torch = launcher.findViewById(R.id.switcher_flashlight);
        torch.performClick();
        assertTrue(torch.isSelected());
        // The switch's own camera field is read by reflection, since only that instance can be
        // checked for release.
        Camera camera = ReflectionHelpers.getField(torch, "camera");
        // Destroying the launcher with the torch still on must release the camera.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void fontFileInTheLaunchIntentIsAppliedToTheIcons() throws Exception {
        File font = File.createTempFile("font", ".ttf");
        // The font file only has to exist; an empty temporary .ttf path in the launch intent is
        // enough for the test.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("com.abc.launcher.extra.FONT_FILE", font.getPath()));
        FontManager fonts = FontManager.getInstance(launcher);
        // The same Typeface instance must reach hotseat icons, folder icons and menu labels.
        assertSame(fonts.getTypeface(), ((TextView) launcher.getHotseat().getChildAt(0)).getTypeface());
        assertSame(fonts.getTypeface(), launcher.folderIcons.get(0).getTypeface());
        assertSame(fonts.getTypeface(), ((TextView) launcher.findViewById(R.id.menu_widgets)).getTypeface());
    }

    @Test
    public void folderOpenedAgainWhileTheBackdropFadesOutKeepsItAndAShowWithoutFadeIsOpaque() {
        // Restores real animation speed so the fade-out is still running when the second folder
        // opens.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 1f));
        LauncherBlurBackground blur = (LauncherBlurBackground) launcher.findViewById(R.id.blur_background);
        launcher.folderIcons.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launcher.onBackPressed();
        // Opened with no idling after Back, so the backdrop is still fading out; it must end up
        // visible, not hidden by the old fade.
        launcher.folderIcons.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, blur.getVisibility());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a full fade-out, show(true) must leave the backdrop visible with alpha 1 at once,
        // without idling.
        blur.show(true);
        assertEquals(View.VISIBLE, blur.getVisibility());
        assertEquals(1f, blur.getAlpha(), 0f);
    }

    @Test
    public void allAppsShortcutIsAnInstallBroadcastAndItsScreenOpensAllApps() {
        // The shortcut is an install-shortcut broadcast; its EXTRA_SHORTCUT_INTENT is the intent
        // that opens the all-apps screen.
        Intent install = CreateShortcutActivity.createShortCutallapp(launcher);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        AllAppsActivity screen = Robolectric.buildActivity(AllAppsActivity.class, target).setup().get();
        // Clicking the screen's apps view must switch the launcher of this test into all apps.
        screen.onClick(screen.findViewById(R.id.apps_view));
        assertTrue(launcher.isAllAppsVisible());
    }

    @Test
    public void shellCommandWithMoreOutputThanAPipeHoldsEnds() throws Exception {
        ShellUtils.CommandResult[] result = new ShellUtils.CommandResult[1];
        // The command prints far more output than a pipe buffer holds, so execCmd must drain the
        // output while the process runs.
        Thread run = new Thread(() -> result[0] = ShellUtils.execCmd("seq 1 100000", false, false));
        // A daemon thread cannot keep the JVM alive if the command never ends.
        run.setDaemon(true);
        run.start();
        // If the join times out, result[0] is still null and the assertion fails with a
        // NullPointerException instead of hanging.
        run.join(30000);
        assertEquals(0, result[0].result);
    }
}
