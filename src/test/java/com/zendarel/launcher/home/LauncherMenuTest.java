/*
 * Robolectric tests of the launcher's menu. Each test gets it from a fresh launcher after the
 * started-intent queue has been emptied. The menu is opened and closed with the menu key, a long
 * press on empty workspace, Back, the Home intent and direct toggle(false) and showMenu calls. The
 * tests check its visibility, its layout at the bottom of the screen and the screen each entry
 * starts. Opening by key or long press is followed by one second of main-looper idling so the
 * slide can finish.
 */
package com.zendarel.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.base.LauncherMenu;
import com.zendarel.launcher.jimeidefault.DefaultLauncherResolver;
import com.zendarel.launcher.jimeisetting.JiMeiSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class LauncherMenuTest {
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private LauncherMenu menu;

    @Before
    public void setUp() {
        Device.installApps();
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        menu = launcher.getLauncherMenu();
        // Each getNextStartedActivity call removes one intent, so the loop drains the queue and
        // later reads see only intents the test caused.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // the permission request of the update check
        }
    }

    /**
     * Sends a full press, down then up, then idles one second so the menu's slide finishes before
     * visibility is read.
     */
    private void menuKey() {
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void longPressOnEmptySpaceAndMenuKeyToggleTheMenuBackAndHomeCloseIt() throws Exception {
        WallpaperManager.getInstance(launcher).setBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // A long press on the first workspace page, not on an icon, opens the menu.
        launcher.getWorkspace().getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With a wallpaper bitmap set, the menu's background is a BitmapDrawable.
        assertTrue(menu.getBackground() instanceof BitmapDrawable);
        menuKey();
        // Closing by the menu key or Back leaves the menu INVISIBLE.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        menuKey();
        assertEquals(View.VISIBLE, menu.getVisibility());
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        menuKey();
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // The Home intent makes it GONE, a different closed state from a key or Back close.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void menuIsAStripOfItsEntriesAtTheBottom() {
        menuKey();
        View strip = menu.findViewById(R.id.menu_launcher);
        // The entry strip's bottom edge meets the menu's bottom edge, so the strip sits at the
        // bottom.
        assertEquals(menu.getHeight(), strip.getBottom());
        // The strip is exactly as tall as the bottom of its desktop-setting entry, with no space
        // below that entry.
        assertEquals(menu.findViewById(R.id.menu_desktop_setting).getBottom(), strip.getHeight());
    }

    @Test
    public void menuOpenedWithoutTheSlideAfterASlideClosedItIsOnScreen() {
        menuKey();
        // The second key press closes the menu with the slide, leaving the strip moved off its
        // place.
        menuKey();
        menu.toggle(false);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A zero translation shows that opening without the slide resets the strip's offset.
        assertEquals(0f, menu.findViewById(R.id.menu_launcher).getTranslationY(), 0f);
    }

    /**
     * Opens the menu without the slide, taps an entry and checks that the tap closed the menu to
     * GONE. It returns the next started intent, which is null when the entry starts no activity,
     * as with widgets.
     */
    private Intent clickEntry(int id) {
        menu.toggle(false);
        menu.findViewById(id).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void eachEntryDoesItsJobAndSetDefaultShowsOnlyWhenNotDefault() {
        // The widgets entry opens the widgets panel instead of an activity.
        clickEntry(R.id.menu_widgets);
        assertTrue(launcher.isWidgetsViewVisible());
        assertEquals(Settings.ACTION_SETTINGS, clickEntry(R.id.menu_setting).getAction());
        assertEquals(JiMeiSettingActivity.class.getName(), clickEntry(R.id.menu_desktop_setting).getComponent().getClassName());

        menu.toggle(false);
        // With no other home app installed, the set-default entry is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_set_default).getVisibility());
        // Closes the menu so that the next toggle(false) opens it again and checks the home apps
        // once more.
        menu.showMenu(false, false);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.home";
        other.activityInfo.name = "com.example.home.Home";
        // Registering a second activity for the home intent is what makes the launcher count as
        // not the default.
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
        menu.toggle(false);
        // Visibility is worked out again on each opening, so the entry now shows.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_set_default).getVisibility());
        menu.showMenu(false, false);
        assertEquals(DefaultLauncherResolver.class.getName(), clickEntry(R.id.menu_set_default).getComponent().getClassName());
    }
}
