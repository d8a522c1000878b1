/*
 * Robolectric tests of theme switching in the launcher: a theme broadcast, an apply intent,
 * package-removed handling, and the older online detail screen's button following package
 * installs. Helpers shared with the other theme tests live here. reset clears the static
 * ThemeManager and ThemeModel state, putTheme copies target/theme-stub.apk into the theme folder
 * under THEME, and weixinIcon finds one shortcut's icon in the loaded workspace. Icon changes are
 * detected by comparing the shadow bitmaps' descriptions.
 */
package com.zendarel.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.zendarel.launcher.FolderInfo;
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherModel;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.ShortcutInfo;
import com.zendarel.launcher.theme.bean.ThemeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import stubdevice.Device;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyTest {
    /**
     * Package name of the theme file; putTheme names the file after it, and the launcher reports
     * it as the current theme once applied.
     */
    static final String THEME = "com.zendarel.theme.stub";

    @Before
    public void setUp() throws Exception {
        Device.installApps();
        reset();
        putTheme();
    }

    /** Forgets the theme state that static fields keep from earlier tests. */
    static void reset() {
        // Clearing the singleton and the model cache makes the next getInstance build fresh state;
        // without this a theme applied in an earlier test would stay current.
        ReflectionHelpers.setStaticField(ThemeManager.class, "sThemeManager", null);
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ThemeModel.class, "sThemeModels").clear();
    }

    static void putTheme() throws Exception {
        File dir = new File(LauncherSettings.Path.ZIP_THEMES_PATH);
        dir.mkdirs();
        // REPLACE_EXISTING lets putTheme run again over a file from an earlier call.
        Files.copy(new File("target/theme-stub.apk").toPath(), new File(dir, THEME + ".apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Searches the workspace items, one level into folders, for the first item of the matching
     * package, and returns its icon or null. The item is cast to ShortcutInfo once its package
     * matches.
     */
    static Bitmap weixinIcon() {
        for (ItemInfo item : LauncherModel.sBgWorkspaceItems) {
            if (item instanceof FolderInfo) {
                for (ItemInfo in : ((FolderInfo) item).getContents()) {
                    if ("com.tencent.mm".equals(in.packageName)) {
                        return ((ShortcutInfo) in).iconBitmap;
                    }
                }
            } else if ("com.tencent.mm".equals(item.packageName)) {
                return ((ShortcutInfo) item).iconBitmap;
            }
        }
        return null;
    }

    @Test
    public void themeBroadcastAppliesTheme() {
        Robolectric.buildActivity(Launcher.class).setup();
        Bitmap before = weixinIcon();
        // The broadcast is sent to the launcher package only and names the theme in
        // theme_package_name.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zendarel.launcher.themes.themeaction")
                .setPackage("com.zendarel.launcher").putExtra("theme_package_name", THEME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(THEME, ThemeManager.getInstance(RuntimeEnvironment.getApplication()).getCurThemeName());
        assertNotEquals(shadowOf(before).getDescription(), shadowOf(weixinIcon()).getDescription());
    }

    @Test
    public void zipThemeStaysUntilItsFileIsGone() {
        // The theme is applied by delivering a theme_apply intent to the launcher's newIntent.
        Robolectric.buildActivity(Launcher.class).setup().newIntent(new Intent().putExtra("theme_apply", THEME));
        shadowOf(Looper.getMainLooper()).idle();
        // Removing an unrelated package leaves the file theme current while its file exists; once
        // the file is deleted, the same broadcast returns the launcher to its own package.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
        RuntimeEnvironment.getApplication().sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        ThemeManager manager = ThemeManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(THEME, manager.getCurThemeName());
        new File(LauncherSettings.Path.ZIP_THEMES_PATH, THEME + ".apk").delete();
        RuntimeEnvironment.getApplication().sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), manager.getCurThemeName());
    }

    @Test
    public void oldThemeDetailFollowsOnlyItsOwnPackage() {
        ThemeInfo info = new ThemeInfo();
        info.title = "清新绿意";
        info.pkgName = "com.zendarel.theme.green";
        info.thumbnails = new ArrayList<String>();
        Activity a = Robolectric.buildActivity(ThemeOnlineDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeOnlineDetailActivity.class).putExtra("themeInfo", info)).setup().get();
        Button button = (Button) a.findViewById(R.id.bt_theme_control);
        // An install of another package leaves the button on the download label; only the matching
        // package turns it to apply.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.pkgName)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("应用", button.getText().toString());
    }
}
