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
import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.adutils.AdIcon;
import com.zendarel.launcher.adutils.AdInfo;
import com.zendarel.launcher.adutils.AdUtils;
import com.zendarel.launcher.adutils.h5.AdH5Activity;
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
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            met = condition.call();
        }
        assertTrue(met);
    }

    static AdIcon adAt(ViewGroup group, String title) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof AdIcon && title.equals(((AdInfo) v.getTag()).title)) {
                return (AdIcon) v;
            }
        }
        return null;
    }

    /** Starts the launcher and waits until the pushed ad of page 2 (the last one placed) is there. */
    private void startLauncher() throws Exception {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        await(() -> adAt(launcher.getWorkspace().getScreenWithId(2), "相机美颜") != null);
    }

    private static int percent(AdIcon icon) throws Exception {
        Field f = icon.findViewById(R.id.ad_icon).getClass().getDeclaredField("percent");
        f.setAccessible(true);
        return f.getInt(icon.findViewById(R.id.ad_icon));
    }

    private static void call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** The next started activity that matches (others, such as permission requests, are passed over), or null. */
    private Intent started(Predicate<Intent> match) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (match.test(i)) {
                return i;
            }
        }
        return null;
    }

    private Uri installer() {
        Intent i = started(it -> "application/vnd.android.package-archive".equals(it.getType()));
        assertTrue(i == null || Intent.ACTION_VIEW.equals(i.getAction()));
        return i == null ? null : i.getData();
    }

    private void installed(String pkg) {
        Device.installApp(pkg, pkg, pkg + ".Main");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        StubServer.start(); org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServer.clearRequests();
        Device.installApp("com.android.dialer", "电话", "com.android.dialer.DialtactsActivity");
        Device.installApp("com.tencent.mm", "微信", "com.tencent.mm.ui.LauncherUI");
        Device.installApp("com.example.stub.music", "音乐盒", "com.example.stub.music.Main");
    }

    /** Lets loads still under way end in this test: xUtils' threads wait for the main looper's answer. */
    @After
    public void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void pushedAdsAppearInHotseatPagesAndCategoryFoldersUnlessInstalled() throws Exception {
        startLauncher();
        assertEquals("天气通", ((AdInfo) launcher.getHotseat().getChildAt(2, 0).getTag()).title);
        CellLayout page1 = launcher.getWorkspace().getScreenWithId(1);
        assertEquals("地图导航", ((AdInfo) page1.getChildAt(2, 3).getTag()).title);
        assertNull(adAt(page1, "音乐盒"));
        FolderIcon social = null;
        for (FolderIcon icon : launcher.folderIcons) {
            social = icon.folderType == 19 ? icon : social;
        }
        boolean inFolder = false;
        for (ItemInfo item : social.getFolderInfo().getContents()) {
            inFolder |= item instanceof AdInfo && "推荐应用19".equals(item.title);
        }
        assertTrue(inFolder);
        social.performClick();
        assertNotNull(adAt((ViewGroup) launcher.getWorkspace().getOpenFolder().getContent(), "推荐应用19"));
    }

    @Test
    public void hotseatAdIsSkippedWhereAnAppHoldsItsCell() throws Exception {
        Device.installApps();
        startLauncher();
        assertFalse(launcher.getHotseat().getChildAt(2, 0) instanceof AdIcon);
        assertEquals(launcher.getDeviceProfile().numColumns, launcher.getHotseat().getChildCount());
    }

    @Test
    public void tapOnAdDownloadsItsApkWithProgressOnTheIconAndOpensTheInstaller() throws Exception {
        startLauncher();
        AdIcon icon = (AdIcon) launcher.getHotseat().getChildAt(2, 0);
        AdInfo info = (AdInfo) icon.getTag();
        File apk = new File(LauncherSettings.Path.AD_PATH + "天气通");
        icon.performClick();
        assertFalse(info.isCanClick());
        assertEquals(1, percent(icon));
        icon.performClick();
        Uri[] opened = new Uri[1];
        await(() -> (opened[0] = installer()) != null);
        assertEquals(Uri.fromFile(apk), opened[0]);
        assertTrue(apk.length() > 0);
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
        startLauncher();
        launcher.getHotseat().getChildAt(2, 0).performClick();
        await(() -> posted("/Index/log_data", "\"c\":\"401\"", "\"f\":\"2\""));
        AdUtils.setAdPackage2SP("com.example.stub.match3", "504", "3", "1", "消消乐");
        installed("com.example.stub.weather");
        installed("com.example.stub.match3");
        await(() -> posted("/Index/log_data", "\"c\":\"401\"", "\"f\":\"3\"")
                && posted("/Index/app", "\"b\":\"504\"", "\"c\":\"com.example.stub.match3\"", "\"e\":\"3\""));
        assertEquals("", SharedPreferencesUtils.getStringDate("com.example.stub.weather"));
    }

    @Test
    public void storePageOfAFolderRunsTheBridgeAndPushesStateBack() throws Exception {
        startLauncher();
        launcher.folderIcons.get(0).performClick();
        launcher.getWorkspace().getOpenFolder().findViewById(R.id.folder_app_store).performClick();
        Intent store = started(it -> it.getComponent() != null && AdH5Activity.class.getName().equals(it.getComponent().getClassName()));
        assertEquals("社交通讯", store.getStringExtra("folderTitle"));
        AdH5Activity h5 = Robolectric.buildActivity(AdH5Activity.class, store).setup().get();
        WebView web = (WebView) ((X5WebView) ((ViewGroup) h5.findViewById(R.id.webView1)).getChildAt(0)).getView();
        ShadowWebView page = shadowOf(web);
        String url = "https://api.appstore.example/api/Packages/index/catid/12";
        assertEquals(url, page.getLastLoadedUrl());
        String html;
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        Object bridge = page.getJavascriptInterface("AdH5Activity");
        call(bridge, "initApp", html.substring(html.indexOf("var apps=") + 9, html.indexOf(";var state")));
        page.getWebViewClient().onPageFinished(web, url);
        await(() -> "javascript:changeType('503','1')".equals(page.getLastLoadedUrl()));
        call(bridge, "startDownload", "", "503");
        call(bridge, "pauseDownload", "", "503");
        await(() -> "javascript:changeType('503','3')".equals(page.getLastLoadedUrl()));
        call(bridge, "startDownload", "", "503");
        await(() -> "javascript:changeType('503','4')".equals(page.getLastLoadedUrl()));
        File apk = new File(LauncherSettings.Path.AD_PATH + "com.example.stub.chat.apk");
        assertEquals(Uri.fromFile(apk), installer());
        call(bridge, "installApp", "", "503");
        assertEquals(Uri.fromFile(apk), installer());
        installed("com.example.stub.chat");
        assertEquals("javascript:changeType('503','5')", page.getLastLoadedUrl());
        call(bridge, "startApp", "", "503");
        assertNotNull(started(it -> it.getComponent() != null && "com.example.stub.chat".equals(it.getComponent().getPackageName())));
    }

    @Test
    public void installReferrerOfTheFontAppAppliesItsFont() throws Exception {
        File font = new File(app.getFilesDir(), "hifont.ttf");
        Files.write(font.toPath(), new byte[]{0, 1, 0, 0});
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", URLEncoder.encode("utm_source=gp_kika_hifont&utm_content=" + font.getPath(), "UTF-8")));
        assertNull(FontManager.getInstance(app).getTypeface());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FontManager.getInstance(app).getTypeface());
    }
}
