/*
 * Tests the launcher's ad features end to end. StubServer answers the launcher's HTTP calls,
 * Device registers apps, and each test waits with Wait until pushed ads reach the hotseat, pages
 * and folders. Later tests tap ads, run downloads, call the store page's JavaScript bridge by
 * reflection and check the statistics the app posts. posted() finds those statistics in
 * StubServer's request log. setUp points xUtils at this test's Application and clears the log, and
 * settle lets loads still running end inside the test that began them.
 */
package com.zendarel.launcher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendarel.launcher.CellLayout;
import com.zendarel.launcher.FolderIcon;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.adutils.AdIcon;
import com.zendarel.launcher.adutils.AdInfo;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.adutils.h5.AdH5Activity;
import com.zendarel.launcher.home.ContextMenuTest;
import com.zendarel.launcher.leftscreen.X5WebView;
import com.zendarel.launcher.util.FontManager;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Robolectric makes a new Application for each test; setUp hands this one to xUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;

    /**
     * Returns the first AdIcon in the group whose AdInfo has the given title, or null. A null
     * group gives null too, so it can be polled on a page that does not exist yet.
     */
    static AdIcon adAt(ViewGroup group, String title) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof AdIcon && title.equals(((AdInfo) v.getTag()).title)) {
                return (AdIcon) v;
            }
        }
        return null;
    }

    /** Starts the launcher and waits until the pushed ads of pages 1 and 2 are there (and the hotseat's, if asked). */
    private void startLauncher(boolean hotseatAd) throws Exception {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Wait.until(() -> adAt(launcher.getWorkspace().getScreenWithId(1), "地图导航") != null
                && adAt(launcher.getWorkspace().getScreenWithId(2), "相机美颜") != null
                && (!hotseatAd || adAt(launcher.getHotseat(), "天气通") != null));
    }

    /**
     * Reads the private percent field of the icon's inner ad_icon view by reflection; it is the
     * download progress the icon shows.
     */
    private static int percent(AdIcon icon) {
        return ReflectionHelpers.<Integer>getField(icon.findViewById(R.id.ad_icon), "percent");
    }

    /**
     * Finds the public bridge method that takes exactly args.length String parameters, the same
     * shape JavaScript uses to call it. setAccessible lets the call succeed even when the bridge's
     * own class is not public.
     */
    private static void call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private Uri installer() {
        // Wait.started drops every started intent that does not match, so each call consumes the
        // queue up to the first APK intent.
        Intent i = Wait.started(it -> "application/vnd.android.package-archive".equals(it.getType()));
        // When an APK intent is found it must be a VIEW intent. The result is its file Uri, or
        // null so that Wait.get can keep polling.
        assertTrue(i == null || Intent.ACTION_VIEW.equals(i.getAction()));
        return i == null ? null : i.getData();
    }

    /**
     * Registers the package with the title equal to its name and announces it with PACKAGE_ADDED.
     * Idling the main looper delivers the broadcast, so the launcher's receivers have run before
     * this returns.
     */
    private void installed(String pkg) {
        Device.installApp(pkg, pkg, pkg + ".Main");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A request line starts with its path and a space, so "/Index/app" does not match "/Index/apps
     * ..." lines. True only when one single request holds every given value.
     */
    private boolean posted(String path, String... values) {
        for (String r : StubServer.requests()) {
            boolean all = r.startsWith(path + " ");
            for (String v : values) {
                all &= r.contains(v);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        // xUtils keeps the first Application of the process; Robolectric makes one per test.
        ReflectionHelpers.setStaticField(x.Ext.class, "app", app);
        StubServer.start();
        // The log is emptied so posted() and the download count see only this test's requests.
        StubServer.clearRequests();
        Device.installApp("com.android.dialer", "电话", "com.android.dialer.DialtactsActivity");
        Device.installApp("com.tencent.mm", "微信", "com.tencent.mm.ui.LauncherUI");
        // This app is installed, so its ad must not appear on page 1.
        Device.installApp("com.example.stub.music", "音乐盒", "com.example.stub.music.Main");
    }

    /** Lets loads still under way end in this test: xUtils' threads wait for the main looper's answer. */
    @After
    public void settle() throws Exception {
        Wait.steps(15);
    }

    @Test
    public void pushedAdsAppearInHotseatPagesAndCategoryFoldersUnlessInstalled() throws Exception {
        startLauncher(true);
        // getChildAt(2, 0) reads the hotseat cell at column 2, row 0, where the pushed hotseat ad
        // goes.
        assertEquals("天气通", ((AdInfo) launcher.getHotseat().getChildAt(2, 0).getTag()).title);
        CellLayout page1 = launcher.getWorkspace().getScreenWithId(1);
        assertEquals("地图导航", ((AdInfo) page1.getChildAt(2, 3).getTag()).title);
        assertNull(adAt(page1, "音乐盒"));
        FolderIcon social = null;
        for (FolderIcon icon : launcher.folderIcons) {
            // Keeps the last folder of type 19. If none exists, social stays null and the click
            // below fails.
            social = icon.folderType == 19 ? icon : social;
        }
        social.performClick();
        // The folder's ad shows in its content only after it opens, so the test waits for it.
        Wait.until(() -> adAt((ViewGroup) launcher.getWorkspace().getOpenFolder().getContent(), "推荐应用19") != null);
    }

    @Test
    public void releasingAFolderThatHoldsAnAdPutsItsAppsOnThePagesAndTheLayoutStays() throws Exception {
        startLauncher(true);
        // Polls until some folder's content holds the ad, then returns that folder icon.
        FolderIcon social = Wait.get(() -> {
            for (FolderIcon icon : launcher.folderIcons) {
                if (adAt((ViewGroup) icon.getFolder().getContent(), "推荐应用19") != null) {
                    return icon;
                }
            }
            return null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first-run loading guide hides
        ContextMenuTest.longPressAndRelease(social);
        launcher.getLauncherContextMenu().findViewById(R.id.btn_free).performClick();
        assertTrue(ContextMenuTest.onPages("com.tencent.mm"));
        // A second Launcher loads the saved layout again. The released apps must still be on the
        // pages, and no folder of type 19 may come back.
        Launcher second = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(ContextMenuTest.onPages("com.tencent.mm"));
        for (FolderIcon icon : second.folderIcons) {
            assertFalse(icon.getFolderInfo().folderType == 19);
        }
    }

    @Test
    public void hotseatAdIsSkippedWhereAnAppHoldsItsCell() throws Exception {
        // installApps gives the device enough apps to take the hotseat's third cell, so
        // startLauncher waits only for the page ads.
        Device.installApps();
        startLauncher(false);
        assertFalse(launcher.getHotseat().getChildAt(2, 0) instanceof AdIcon);
        // The row must stay full with apps in place of the ad.
        assertEquals(launcher.getDeviceProfile().numColumns, launcher.getHotseat().getChildCount());
    }

    @Test
    public void tapOnAdDownloadsItsApkWithProgressOnTheIconAndOpensTheInstaller() throws Exception {
        startLauncher(true);
        AdIcon icon = (AdIcon) launcher.getHotseat().getChildAt(2, 0);
        AdInfo info = (AdInfo) icon.getTag();
        File apk = new File(LauncherSettings.Path.AD_PATH + "天气通");
        // The first tap starts the download: the ad turns unclickable and shows 1 percent at once.
        icon.performClick();
        assertFalse(info.isCanClick());
        assertEquals(1, percent(icon));
        // A second tap while downloading must not start another download; the request count below
        // checks there is just one.
        icon.performClick();
        // Polls until the installer intent for the finished APK is started.
        assertEquals(Uri.fromFile(apk), Wait.get(this::installer));
        assertTrue(apk.length() > 0);
        // Once the APK is saved, the progress reads 100 and the ad is clickable again.
        assertEquals(100, percent(icon));
        assertTrue(info.isCanClick());
        int downloads = 0;
        for (String r : StubServer.requests()) {
            downloads += r.startsWith("/apk/com.example.stub.weather.apk") ? 1 : 0;
        }
        assertEquals(1, downloads);
    }

    @Test
    public void downloadAndInstallStatsReachTheLogEndpoints() throws Exception {
        startLauncher(true);
        launcher.getHotseat().getChildAt(2, 0).performClick();
        // The tap must post a log_data request that holds both "c":"401" and "f":"2".
        Wait.until(() -> posted("/Index/log_data", "\"c\":\"401\"", "\"f\":\"2\""));
        // The "504" and "3" given here come back as the b and e fields of the /Index/app report
        // for this package.
        AdUtils.setAdPackage2SP("com.example.stub.match3", "504", "3", "1", "消消乐");
        installed("com.example.stub.weather");
        installed("com.example.stub.match3");
        Wait.until(() -> posted("/Index/log_data", "\"c\":\"401\"", "\"f\":\"3\"")
                && posted("/Index/app", "\"b\":\"504\"", "\"c\":\"com.example.stub.match3\"", "\"e\":\"3\""));
        // Once weather is installed, the string stored under its package name is empty.
        assertEquals("", SharedPreferencesUtils.getStringDate("com.example.stub.weather"));
    }

    @Test
    public void storePageOfAFolderRunsTheBridgeAndPushesStateBack() throws Exception {
        startLauncher(true);
        launcher.folderIcons.get(0).performClick();
        launcher.getWorkspace().getOpenFolder().findViewById(R.id.folder_app_store).performClick();
        // Only the intent that starts AdH5Activity is taken; other started intents before it are
        // dropped.
        Intent store = Wait.started(it -> it.getComponent() != null && AdH5Activity.class.getName().equals(it.getComponent().getClassName()));
        assertEquals("社交通讯", store.getStringExtra("folderTitle"));
        AdH5Activity h5 = Robolectric.buildActivity(AdH5Activity.class, store).setup().get();
        // webView1 is a container whose first child is the X5WebView, and getView gives the
        // platform WebView under it, which ShadowWebView can inspect.
        WebView web = (WebView) ((X5WebView) ((ViewGroup) h5.findViewById(R.id.webView1)).getChildAt(0)).getView();
        ShadowWebView page = shadowOf(web);
        String url = "https://api.appstore.example/api/Packages/index/catid/12";
        assertEquals(url, page.getLastLoadedUrl());
        String html;
        // The delimiter \A matches only at the start of input, so next() returns the whole page as
        // one token.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        Object bridge = page.getJavascriptInterface("AdH5Activity");
        // Cuts out the text between "var apps=" (9 characters) and ";var state"; for "var
        // apps=[x];var state" that gives "[x]". initApp is called with it as the page's script
        // would.
        call(bridge, "initApp", html.substring(html.indexOf("var apps=") + 9, html.indexOf(";var state")));
        // The shadow loads no page, so onPageFinished is called by hand to start the activity's
        // own after-load work.
        page.getWebViewClient().onPageFinished(web, url);
        // Each state the app pushes back arrives as a javascript:changeType URL loaded into the
        // page. The test follows them in turn: '1', then '3' after a pause, '4' after the download
        // ends, '5' after install.
        Wait.until(() -> "javascript:changeType('503','1')".equals(page.getLastLoadedUrl()));
        call(bridge, "startDownload", "", "503");
        call(bridge, "pauseDownload", "", "503");
        Wait.until(() -> "javascript:changeType('503','3')".equals(page.getLastLoadedUrl()));
        call(bridge, "startDownload", "", "503");
        Wait.until(() -> "javascript:changeType('503','4')".equals(page.getLastLoadedUrl()));
        File apk = new File(LauncherSettings.Path.AD_PATH + "com.example.stub.chat.apk");
        // The finished download has already opened the installer, so it is read without waiting.
        assertEquals(Uri.fromFile(apk), installer());
        call(bridge, "installApp", "", "503");
        // installApp must open the installer for the same file again.
        assertEquals(Uri.fromFile(apk), installer());
        installed("com.example.stub.chat");
        // installed() has already run the PACKAGE_ADDED receivers, so the new state can be checked
        // without waiting.
        assertEquals("javascript:changeType('503','5')", page.getLastLoadedUrl());
        call(bridge, "startApp", "", "503");
        // startApp must start an activity of the installed package.
        assertNotNull(Wait.started(it -> it.getComponent() != null && "com.example.stub.chat".equals(it.getComponent().getPackageName())));
    }

    @Test
    public void installReferrerOfTheFontAppAppliesItsFont() throws Exception {
        File font = new File(app.getFilesDir(), "hifont.ttf");
        Files.write(font.toPath(), new byte[]{0, 1, 0, 0});
        // The referrer is URL-encoded as the store sends it; its utm_content carries the path of
        // the font file written above.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", URLEncoder.encode("utm_source=gp_kika_hifont&utm_content=" + font.getPath(), "UTF-8")));
        // The broadcast is still queued until the main looper idles, so no typeface is set yet.
        assertNull(FontManager.getInstance(app).getTypeface());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FontManager.getInstance(app).getTypeface());
    }
}
