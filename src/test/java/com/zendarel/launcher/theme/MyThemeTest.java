/*
 * Robolectric tests of the My Themes screen. One applies and uninstalls a theme file copied in by
 * ThemeApplyTest.putTheme; the other sets, deletes and gallery-picks wallpapers that png writes to
 * the wallpaper folder. Both follow the app's started intents with StoreTest.next, open the
 * expected activity with StoreTest.open, and feed results back with receiveResult where the screen
 * waits for one. setUp installs the device apps, clears the static theme state and empties the
 * theme and wallpaper folders, so each test sees only the files it writes.
 */
package com.zendarel.launcher.theme;

import static com.zendarel.launcher.theme.StoreTest.app;
import static com.zendarel.launcher.theme.StoreTest.next;
import static com.zendarel.launcher.theme.StoreTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.WallpaperCropActivity;
import com.zendarel.launcher.theme.ui.activity.MyThemeActivity;
import com.zendarel.launcher.theme.ui.fragment.MyTab1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class MyThemeTest {

    @Before
    public void setUp() {
        Device.installApps();
        ThemeApplyTest.reset();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The theme test expects a fixed grid size and the wallpaper test counts files in
        // WALLPAPERS_PATH, so files written by earlier tests must go first.
        for (String dir : new String[]{LauncherSettings.Path.ZIP_THEMES_PATH, LauncherSettings.Path.WALLPAPERS_PATH}) {
            File[] files = new File(dir).listFiles();
            // listFiles returns null when the folder does not exist, which the loop condition
            // checks before indexing.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Writes a blank w by h PNG into the wallpaper folder, creating the folder when needed, and
     * returns the file; StoreTest also uses it for a low-resolution preview.
     */
    static File png(String name, int w, int h) throws Exception {
        File file = new File(LauncherSettings.Path.WALLPAPERS_PATH, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void myThemesApplyAndUninstall() throws Exception {
        ThemeApplyTest.putTheme();
        // The launcher is kept as a controller so the apply and uninstall intents can later be
        // delivered to it with newIntent.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        FragmentActivity a = Robolectric.buildActivity(MyThemeActivity.class).setup().get();
        GridView grid = null;
        // Keeps the view of the MyTab1Fragment among the activity's fragments; grid stays null if
        // there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            grid = f instanceof MyTab1Fragment ? (GridView) f.getView() : grid;
        }
        // Two entries, and position 1 must be the theme putTheme copied, checked by its title.
        assertEquals(2, grid.getCount());
        assertEquals("清新绿意", ((ThemeModel) grid.getItemAtPosition(1)).getTitle());
        // performItemClick is given a null view; position and id are both 1.
        grid.performItemClick(null, 1, 1);
        Intent detail = next();
        Activity d = open(ThemeLocalDetailActivity.class, detail);
        d.findViewById(R.id.btn_theme_apply).performClick();
        Intent apply = Wait.get(StoreTest::next);
        assertEquals(ThemeApplyTest.THEME, apply.getStringExtra("theme_apply"));
        // Delivering the apply intent and idling the main looper is what makes the launcher switch
        // its current theme.
        launcher.newIntent(apply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeApplyTest.THEME, ThemeManager.getInstance(app()).getCurThemeName());

        d = open(ThemeLocalDetailActivity.class, detail);
        // Reopened after the apply, the detail screen disables its apply button for the theme
        // already in use.
        assertFalse(((Button) d.findViewById(R.id.btn_theme_apply)).isEnabled());
        d.findViewById(R.id.fl_theme_uninstall).performClick();
        assertFalse(new File(LauncherSettings.Path.ZIP_THEMES_PATH, ThemeApplyTest.THEME + ".apk").exists());
        // The uninstall starts an intent for the launcher; passing it on resets the current theme
        // to the app's own package.
        launcher.newIntent(next());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getPackageName(), ThemeManager.getInstance(app()).getCurThemeName());
    }

    @Test
    public void myWallpapersSetDeleteAndGalleryPickToCrop() throws Exception {
        File first = png("a.png", 30, 60);
        png("b.png", 30, 60);
        Activity a = Robolectric.buildActivity(MyThemeActivity.class).setup().get();
        a.findViewById(R.id.theme_my_tab2_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) a.findViewById(R.id.pager_local_paper_gridview);
        // Position 3 of the grid opens a local wallpaper detail, whose file path travels in the
        // wallpaperPath extra.
        grid.performItemClick(null, 3, 3);
        Intent open = next();
        Activity d = open(WallpaperLocalDetailActivity.class, open);
        File chosen = new File(open.getStringExtra("wallpaperPath"));
        d.findViewById(R.id.setting_local_wallpaper).performClick();
        // Setting the wallpaper starts an intent for the app's own package, and the shadow
        // WallpaperManager then holds a system bitmap.
        assertEquals(app().getPackageName(), Wait.get(StoreTest::next).getPackage());
        WallpaperManager wm = WallpaperManager.getInstance(app());
        Bitmap set = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);

        d = open(WallpaperLocalDetailActivity.class, open);
        d.findViewById(R.id.fl_wallpaper_uninstall).performClick();
        // Robolectric does not route results between activities by itself, so the detail's result
        // is handed back to the list screen here.
        shadowOf(a).receiveResult(open, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertFalse(chosen.exists());
        // One of the two PNGs written above remains after the delete.
        assertEquals(1, new File(LauncherSettings.Path.WALLPAPERS_PATH).list().length);

        // 100 ms of looper time lets the grid lay out again after the delete before its first
        // child is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // The inner view of the grid's first child opens a gallery pick with ACTION_GET_CONTENT.
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A new 90 by 90 PNG comes back as the picked image, and the screen passes it on to the
        // crop activity.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("c.png", 90, 90))));
        Intent crop = next();
        Activity c = open(WallpaperCropActivity.class, crop);
        c.findViewById(R.id.crop_set).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The crop sets a system bitmap different from the one set earlier.
        assertNotEquals(set, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Passing the crop result back makes the list screen start an intent for the app's own
        // package.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(app().getPackageName(), next().getPackage());
    }
}
