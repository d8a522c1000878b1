/*
 * Robolectric tests of the left screen, reached by swiping right on the workspace, and of its
 * channel tabs, news lists, banner, channel editor and recent apps. show() builds a launcher and
 * swipes. start() also waits for four tabs and a filled news list. Most tests call start() first;
 * the two that change the stub server's data set system properties beforehand and clear them in
 * finally. Helpers read tab names and the visible page's list straight from the view tree, so
 * checks follow what is on screen.
 */
package com.zendarel.launcher.leftscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.ShortcutInfo;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeftScreenTest {
    private Launcher launcher;
    private View left;

    /**
     * Waits for both the four tabs and at least one news row, so tests begin with the first
     * channel loaded.
     */
    private void start() throws Exception {
        show();
        Wait.until(() -> tabs().size() == 4 && list().getChildCount() > 0);
    }

    private void show() {
        StubServer.start();
        Device.installApps();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        left = launcher.findViewById(R.id.left_screen);
        // Swipes from x=100 to x=700 to scroll the workspace to the page left of the first one.
        swipe(launcher.getWorkspace(), 100, 700);
    }

    /** Serves news_plate 1: the bundled channels with news from the news pool. */
    private static void newsPlate1() throws Exception {
        Path data = Files.createTempDirectory("news_plate1");
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), data.resolve(f.getName()));
        }
        String news = new String(Files.readAllBytes(data.resolve("news.json")), StandardCharsets.UTF_8);
        Files.write(data.resolve("news.json"), news.replace("\"news_plate\": 2", "\"news_plate\": 1").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.data", data.toString());
    }

    /**
     * Sends one DOWN, five evenly spaced MOVEs 20 ms apart, then UP at 120 ms, all at y=300. From
     * 100 to 700 the moves land at x = 220, 340, 460, 580 and 700.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private List<String> tabs() {
        // The indicator's first child is the row of tab TextViews, read in on-screen order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) left.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The news list of the channel shown. */
    private RecyclerView list() {
        ViewPager pager = left.findViewById(R.id.id_stickynavlayout_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.id_stickynavlayout_innerscrollview);
            }
        }
        // Returns an empty list instead of null, so the waits that read its child count can keep
        // trying before the pager is laid out.
        return (RecyclerView) new RecyclerView(launcher);
    }

    private String firstTopic() {
        View row = list().getChildAt(0);
        // An empty string lets startsWith checks fail while no rows exist, without a null check.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void swipeRightShowsChannelTabsAndFirstChannelNews() throws Exception {
        start();
        // A current page of -1 means the workspace is on the left screen, before page 0.
        assertEquals(-1, launcher.getWorkspace().getCurrentPage());
        assertEquals("[头条, 社会, 娱乐, 体育]", tabs().toString());
        assertTrue(firstTopic().startsWith("城市公园"));
        // The first channel's news request names its type in the JSON body.
        assertTrue(StubServer.requests().toString().contains("\"type\":\"toutiao\""));
    }

    @Test
    public void tapOnTabSwitchesChannelAndScrollingLoadsNextPage() throws Exception {
        start();
        ((ViewGroup) ((ViewGroup) left.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0)).getChildAt(1).performClick();
        Wait.until(() -> firstTopic().startsWith("社区志愿者"));
        RecyclerView list = list();
        // After the first page loads, the adapter holds 21 items.
        assertEquals(21, list.getAdapter().getItemCount());
        // Scrolling to the last position must load the next page, bringing the count to 41.
        list.scrollToPosition(20);
        Wait.until(() -> list.getAdapter().getItemCount() == 41);
        assertTrue(StubServer.requests().toString().contains("{\"type\":\"shehui\",\"page\":\"2\"}"));
    }

    @Test
    public void tapOnNewsOpensItsPage() throws Exception {
        start();
        list().getChildAt(0).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewsItemActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("/page/news/toutiao/1.html"));
        // Building the news page from the started intent checks that it sets up with that URL.
        Robolectric.buildActivity(NewsItemActivity.class, started).setup();
    }

    @Test
    public void tapOnBannerOpensPromotionPage() throws Exception {
        start();
        // The banner title comes from the stub server's promotion data.
        assertEquals("夏日主题限时免费", ((TextView) left.findViewById(R.id.leftscreen_toptg_title)).getText().toString());
        left.findViewById(R.id.leftscreen_top_tg).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LeftScreenTopTgActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(LeftScreenTopTgActivity.class, started).setup().get();
        assertEquals("夏日主题限时免费", ((TextView) page.findViewById(R.id.leftscreen_tg_title)).getText().toString());
        assertTrue(started.getStringExtra("url").endsWith("/page/promo.html"));
    }

    @Test
    public void editedChannelsShowAsTabsAfterReturning() throws Exception {
        start();
        left.findViewById(R.id.jimei_news_channel).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(NewsChannelActivity.class, started).setup().get();
        RecyclerView up = editor.findViewById(R.id.recyclerView_up);
        RecyclerView down = editor.findViewById(R.id.recyclerView_down);
        // Tab order traced: start [头条, 社会, 娱乐, 体育], add 科技 at the end, remove 头条, then move 0 to 1
        // to get [娱乐, 社会, 体育, 科技].
        down.getChildAt(0).performClick();                      // add 科技
        shadowOf(Looper.getMainLooper()).idle();
        up.getChildAt(0).performClick();                        // remove 头条
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseQuickAdapter) up.getAdapter()).onItemMove(0, 1);   // drag 社会 after 娱乐
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.shushan_setting_back).performClick();
        // A cancelled result with no data must still make the launcher reread the channels.
        shadowOf(launcher).receiveResult(started, Activity.RESULT_CANCELED, null);
        Wait.until(() -> tabs().toString().equals("[娱乐, 社会, 体育, 科技]"));
    }

    @Test
    public void appsLaunchedFromHomeShowInRecentApps() throws Exception {
        StubServer.start();
        Device.installApps();
        // This test builds its own controller because it needs pause and resume.
        org.robolectric.android.controller.ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        View icon = launcher.getHotseat().getChildAt(0);
        icon.performClick();
        // Pausing and resuming after the launch is what refreshes the recent-apps grid.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        GridView recent = launcher.findViewById(R.id.search_result_gridview);
        assertEquals(1, recent.getAdapter().getCount());
        assertEquals(((TextView) icon).getText().toString(),
                ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.search_suggest_item)).getText().toString());
        // The launched app's package must also head the stored task list.
        assertEquals(((ShortcutInfo) icon.getTag()).packageName, UsedAppManager.getInstance().getTaskList().get(0));
    }

    @Test
    public void withNewsPlate1BundledChannelsLoadPoolNewsOnANewInstall() throws Exception {
        newsPlate1();
        try {
            start();
            // With news_plate 1 the bundled channel set gives these four tabs, and news comes from
            // the news pool endpoint.
            assertEquals("[头条, 社会, 国内, 娱乐]", tabs().toString());
            assertTrue(firstTopic().startsWith("城市公园"));
            assertTrue(StubServer.requests().toString().contains("/newsapi/newspool {\"type\":\"toutiao\""));
        } finally {
            System.clearProperty("stubserver.data");
        }
    }

    @Test
    public void withoutNetworkTheBannerHides() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(View.GONE, left.findViewById(R.id.leftscreen_top_tg).getVisibility());
    }

    @Test
    public void aRejectedNewsKeyIsFetchedAgainBeforeOneMoreTry() throws Exception {
        newsPlate1();
        // The stub server is given a different join code, so the launcher's news key gets
        // rejected.
        System.setProperty("stubserver.newsJoinCode", "OTHER_JOIN_CODE");
        try {
            StubServer.start();
            StubServer.clearRequests();
            // show() is used instead of start(), because news may never load here and start()
            // would keep waiting.
            show();
            Wait.steps(30);
            // Counts newspool requests by splitting the log on the path: exactly two means one try
            // and one retry after fetching the key again.
            assertEquals(2, StubServer.requests().toString().split("/newsapi/newspool").length - 1);
        } finally {
            System.clearProperty("stubserver.data");
            System.clearProperty("stubserver.newsJoinCode");
        }
    }

    @Test
    public void aNewsItemWithoutImagesShowsNoneInAReusedRow() throws Exception {
        start();
        RecyclerView list = list();
        // Forty scrolls of 150 px, each followed by a step, get past the two pages loaded at the
        // start.
        for (int i = 0; i < 40; i++) {                          // past two pages loaded more
            list.scrollBy(0, 150);
            Wait.steps(1);
            for (int r = 0; r < list.getChildCount(); r++) {
                TextView topic = list.getChildAt(r).findViewById(R.id.tv);
                GridView images = list.getChildAt(r).findViewById(R.id.grid_img);
                if (topic != null && topic.getText().toString().startsWith("新学期")) {
                    // Rows are reused while scrolling, so a row for the item without images must
                    // not keep images from an earlier item.
                    assertTrue(images.getAdapter() == null || images.getAdapter().getCount() == 0);
                }
            }
        }
    }

    @Test
    public void tapOnARecentAppWithoutLauncherActivityStartsNothing() throws Exception {
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        service.applicationInfo = new ApplicationInfo();
        service.applicationInfo.packageName = service.packageName;
        // The installed package declares no activities, so it has no launcher entry to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(service);
        // Saved as a recent task before the launcher starts, so it shows in the grid.
        UsedAppManager.getInstance().saveTask(service.packageName);
        start();
        Wait.touch(((GridView) left.findViewById(R.id.search_result_gridview)).getChildAt(0), 50);
        // Touching it must start no intent that names a component.
        assertNull(Wait.started(i -> i.getComponent() != null));
    }
}
