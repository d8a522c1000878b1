/*
 * Robolectric tests of the theme and wallpaper store, run against StubServer. They cover the store
 * home, theme and wallpaper tabs, category and detail screens, downloads that apply a theme or set
 * a wallpaper, paging, pull-to-refresh and the older store screens. The static helpers here are
 * shared with MyThemeTest: next and open follow the intents the app starts, texts collects visible
 * text, requests reads the server's request log, and clickItem, tab and drag act on views once
 * they are ready. setUp clears the server log, installs the device apps and resets theme state
 * before each test.
 */
package com.zendarel.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherSettings;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.leftscreen.recyclerviewhelp.adapter.BaseQuickAdapter;
import com.zendarel.launcher.theme.ui.activity.ImageViewActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeCateDetailActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeMainActivity;
import com.zendarel.launcher.theme.ui.activity.ThemeOnlineDetailActivity;
import com.zendarel.launcher.theme.ui.activity.WallPaperOnlineDetailActivity;
import com.zendarel.launcher.theme.ui.activity.WallpaperCateDetailActivity;
import com.zendarel.launcher.theme.ui.enerty.PaperInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The application is read afresh on each call, since Robolectric builds a new one for every
     * test.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.clearRequests();
        Device.installApps();
        ThemeApplyTest.reset();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Adds the text of each shown TextView, then recurses into any ViewGroup's children in order.
     * A view under a hidden parent reports isShown false, so hidden subtrees add nothing.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Takes the next activity intent the application has started, or null when none is queued;
     * each call consumes one.
     */
    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Fails unless the intent targets cls, then builds and sets up that activity with the intent,
     * as Android would after a start.
     */
    static <T extends Activity> T open(Class<T> cls, Intent started) {
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Waits until the recycler view has an item and clicks it. */
    static void clickItem(final Activity a, final int id, final int position) throws Exception {
        Wait.until(() -> {
            RecyclerView rv = (RecyclerView) a.findViewById(id);
            // The recycler is looked up on each poll because it may not exist yet when the wait
            // begins.
            return rv != null && rv.isShown() && rv.findViewHolderForAdapterPosition(position) != null;
        });
        ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Each log entry is read as a path, a space and a body, and the bodies for path come back in
     * order; the entry /api/Themes/elegant {"a":"1"} yields {"a":"1"}. The space in the match
     * keeps a longer path with the same prefix out.
     */
    static List<String> requests(String path) {
        List<String> out = new ArrayList<String>();
        for (String r : StubServer.requests()) {
            if (r.startsWith(path + " ")) {
                out.add(r.substring(path.length() + 1));
            }
        }
        return out;
    }

    /**
     * The MenuChoice extra picks the store's first page: null, theme and wallpaper open pages 0, 1
     * and 2 in the tests below.
     */
    static Intent store(String menuChoice) {
        return new Intent(app(), ThemeMainActivity.class).putExtra("MenuChoice", menuChoice);
    }

    @Test
    public void storeHomeShowsBannerThemesAndWallpapers() throws Exception {
        final Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store(null)).setup().get();
        // Waits until the loaded content shows both expected texts.
        Wait.until(() -> texts(a).contains("22110下载") && texts(a).contains("纯白极简"));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.theme_main_viewpager)).getCurrentItem());
        ListView list = (ListView) a.findViewById(R.id.recommend_listview);
        // Row 2 is built directly through getView, so it need not be scrolled into view; its title
        // marks it as the wallpaper section.
        View papers = list.getAdapter().getView(2, null, list);
        assertEquals("精选壁纸", ((TextView) papers.findViewById(R.id.recommend_title_tv)).getText().toString());
        papers.findViewById(R.id.theme_item0).performClick();
        Intent paper = next();
        assertEquals(WallPaperOnlineDetailActivity.class.getName(), paper.getComponent().getClassName());
        // The wallpaper detail gets the path of the image the server serves.
        assertTrue(paper.getStringExtra("wallpaperPath").endsWith("/wallpaper.png"));
    }

    @Test
    public void themeTabsAndCategory() throws Exception {
        Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store("theme")).setup().get();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.theme_main_viewpager)).getCurrentItem());
        // Tab 3 of the theme page lists categories; item 1 opens a category detail that must show
        // that category's theme and not the other one.
        a.findViewById(R.id.theme_theme_tab3_tv).performClick();
        clickItem(a, R.id.theme_selected_gv3, 1);
        final Activity cate = open(ThemeCateDetailActivity.class, next());
        Wait.until(() -> texts(cate).contains("萌宠乐园"));
        assertFalse(texts(cate).contains("清新绿意"));
        assertTrue(texts(cate).contains("卡通"));
    }

    @Test
    public void failedTabLoadShowsReloadAndATapOnItLoadsThePage() throws Exception {
        // The server's data folder setting is saved, or the default if unset, so it can be
        // restored before the reload.
        String data = System.getProperty("stubserver.data", "stubs/server/data");
        System.setProperty("stubserver.data", "/nonexistent"); // the stand-in server answers every load with an error
        Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store("theme")).setup().get();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.theme_selected_gv);
        // The reload view is found two parents up from the grid, in the same page layout.
        final View reload = ((View) grid.getParent().getParent()).findViewById(R.id.load_reload_tv);
        // A height above zero makes sure the reload view is laid out before it is touched.
        Wait.until(() -> reload.isShown() && reload.getHeight() > 0);
        // Restoring the data folder before the tap lets the reload succeed.
        System.setProperty("stubserver.data", data);
        Wait.touch(reload, 0);
        // The load counts as done only when the reload view has gone and the grid holds more than
        // one item.
        Wait.until(() -> !reload.isShown() && grid.getAdapter().getItemCount() > 1);
    }

    @Test
    public void elegantThemesPageThroughOneByOne() throws Exception {
        Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store("theme")).setup().get();
        final RecyclerView grid = (RecyclerView) a.findViewById(R.id.theme_selected_gv);
        // Each poll scrolls to the last item, which can start the next page load, until four page
        // requests are logged.
        Wait.until(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return requests("/api/Themes/elegant").size() >= 4;
        });
        // Pages are requested one at a time and in order, with bodies a=1 to a=4 and none sent
        // twice.
        assertEquals("[{\"a\":\"1\"}, {\"a\":\"2\"}, {\"a\":\"3\"}, {\"a\":\"4\"}]",
                requests("/api/Themes/elegant").toString());
    }

    @Test
    public void themeDetailDownloadAndApplyChangesLauncherIcons() throws Exception {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        // The shadow bitmap's description identifies the icon, so a changed description shows the
        // theme replaced it.
        Object before = shadowOf(ThemeApplyTest.weixinIcon()).getDescription();
        final Activity a = open(ThemeOnlineDetailActivity.class,
                new Intent(app(), ThemeOnlineDetailActivity.class).putExtra("theme_id", "101"));
        Wait.until(() -> texts(a).contains("清新绿意"));
        final View button = a.findViewById(R.id.theme_detail_apply_pb);
        // The button's content description carries its state: the download label before, the apply
        // label once the download is done.
        assertEquals("下载", button.getContentDescription());
        button.performClick();
        Wait.until(() -> "应用".equals(button.getContentDescription()));
        // The file lands in the theme folder under its package name, and the server logs a
        // download for theme id 101.
        assertTrue(new File(LauncherSettings.Path.ZIP_THEMES_PATH + "com.zendarel.theme.green.apk").isFile());
        assertTrue(StubServer.requests().contains("/api/Themes/down_log {\"a\":\"101\"}"));
        button.performClick();
        Intent apply = next();
        assertEquals("com.zendarel.theme.green", apply.getStringExtra("theme_apply"));
        // The theme is applied only once the launcher receives the started intent and the looper
        // runs.
        launcher.newIntent(apply);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(before, shadowOf(ThemeApplyTest.weixinIcon()).getDescription());
    }

    @Test
    public void imageViewerShowsTheTappedPreview() throws Exception {
        Activity a = open(ThemeOnlineDetailActivity.class,
                new Intent(app(), ThemeOnlineDetailActivity.class).putExtra("theme_id", "102"));
        clickItem(a, R.id.theme_selected_gv, 1);
        Intent viewer = next();
        Activity v = open(ImageViewActivity.class, viewer);
        ViewPager pager = (ViewPager) v.findViewById(R.id.jimei_theme_pager_viewpager);
        // The viewer pages through every preview URL it was given and opens at position 1, the
        // preview tapped.
        assertEquals(viewer.getStringArrayExtra("urls").length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void wallpaperTabsCategoryDetailDownloadAndSet() throws Exception {
        Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store("wallpaper")).setup().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.theme_main_viewpager)).getCurrentItem());
        // Tab 4 of the wallpaper page lists categories; the first category's first wallpaper opens
        // the detail.
        a.findViewById(R.id.theme_wallpaper_tab4_tv).performClick();
        clickItem(a, R.id.paper_selected_gv4, 0);
        Activity cate = open(WallpaperCateDetailActivity.class, next());
        clickItem(cate, R.id.wallpapercatedetail_recyclerview, 0);
        final Activity detail = open(WallPaperOnlineDetailActivity.class, next());
        final TextView set = (TextView) detail.findViewById(R.id.wallpaper_detail_apply_tv);
        // The first tap downloads, the label turns to the apply text when done, and the second tap
        // sets the wallpaper.
        set.performClick();
        Wait.until(() -> "应用".equals(set.getText().toString()));
        set.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the wallpaper ends with an intent for the app's own package and a system bitmap
        // in WallpaperManager.
        assertEquals(app().getPackageName(), next().getPackage());
        assertTrue(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    /**
     * Scrolls to the last item, which can start the next page, then reports whether the load-more
     * footer reads the no-more text. It returns false while the footer is absent or shows anything
     * else, so inside Wait.until each poll pushes paging one step.
     */
    static boolean loadedAll(Activity a, RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TextView footer = (TextView) rv.findViewById(R.id.load_more_tv);
        return footer != null && a.getString(R.string.load_more_none).equals(footer.getText().toString());
    }

    @Test
    public void wallpaperCategoryRefreshReloadsFromPageOne() throws Exception {
        final Activity a = open(WallpaperCateDetailActivity.class, new Intent(app(), WallpaperCateDetailActivity.class)
                .putExtra("cate_id", "1").putExtra("cate_name", "自然风光"));
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.wallpapercatedetail_recyclerview);
        // The first full load gives the baseline: the item count and the page request bodies.
        Wait.until(() -> loadedAll(a, rv));
        int count = rv.getAdapter().getItemCount();
        List<String> pages = requests("/api/Paper/cate_detail");
        // With the log cleared, the comparison below sees only requests made after the refresh.
        StubServer.clearRequests();
        // The refresh listener is read from the layout's private mListener field and called
        // directly, in place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(
                a.findViewById(R.id.wallpapercatedetail_fresh), "mListener").onRefresh();
        // Waits for as many page requests as the first load made and for the no-more footer.
        Wait.until(() -> requests("/api/Paper/cate_detail").size() == pages.size() && loadedAll(a, rv));
        // The same bodies in the same order mean the refresh started again from page one, and the
        // same count means old items were replaced rather than added to.
        assertEquals(pages, requests("/api/Paper/cate_detail"));
        assertEquals(count, rv.getAdapter().getItemCount());
    }

    /** Taps a tab through the window, drawing it at each step (a pager scroll ends only when drawn) until done. */
    static void tab(Activity a, int tab, BooleanSupplier done) throws Exception {
        Wait.touch(a.findViewById(tab), 0);
        Wait.until(() -> {
            Wait.frames(a.getWindow().getDecorView(), 1);
            return done.getAsBoolean();
        });
    }

    @Test
    public void wallpaperListShowsEachItemOnceAfterComingBack() throws Exception {
        final Activity a = Robolectric.buildActivity(ThemeMainActivity.class, store("wallpaper")).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.paper_selected_gv1);
        Wait.until(() -> loadedAll(a, rv));
        // Moving to tab 1 detaches the wallpaper list; moving back to tab 3 reattaches it, and
        // then the list must load to its end again.
        tab(a, R.id.theme_main_tab1_tv, () -> !rv.isAttachedToWindow());
        tab(a, R.id.theme_main_tab3_tv, () -> rv.isAttachedToWindow() && loadedAll(a, rv));
        List<String> ids = new ArrayList<String>();
        for (Object p : ((BaseQuickAdapter<?>) rv.getAdapter()).getData()) {
            ids.add(((PaperInfo) p).getId());
        }
        // Ids 201 to 212, each once and in order; a list that added the reload to its old items
        // would repeat them.
        assertEquals("[201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212]", ids.toString());
    }

    @Test
    public void oldStoreListsItsCacheOnceAfterComingBack() throws Exception {
        // Cache files the older store reads from the app's files folder: two themes and six
        // wallpapers.
        String theme = "{\"title\":\"t\",\"pname\":\"p\",\"author\":\"a\",\"summary\":\"s\",\"logo\":\"l\","
                + "\"timg\":\"i\",\"gpurl\":\"g\",\"zipurl\":\"z\",\"dcount\":\"1\",\"dimg\":[]}";
        String paper = "{\"id\":1,\"turl\":\"t\",\"url\":\"u\",\"title\":\"t\",\"des\":\"d\"}";
        Files.write(app().getFileStreamPath("theme_data.json").toPath(),
                ("{\"total\":2,\"data\":[" + theme + "," + theme + "]}").getBytes());
        Files.write(app().getFileStreamPath("wallpaper_data.json").toPath(),
                ("{\"total\":6,\"data\":[" + String.join(",", Collections.nCopies(6, paper)) + "]}").getBytes());
        ActivityController<ThemeShopOnlineActivity> c = Robolectric.buildActivity(ThemeShopOnlineActivity.class).setup();
        // The wallpaper radio button is tapped so both lists have been shown before the pause and
        // resume.
        Wait.touch(c.get().findViewById(R.id.rb_wall), 0);
        RecyclerView themes = (RecyclerView) c.get().findViewById(R.id.themes_recycleview);
        RecyclerView papers = (RecyclerView) c.get().findViewById(R.id.wallpaper_pager);
        // Pause then resume stands for leaving and coming back, which must not list the cache a
        // second time.
        c.pause().resume();
        // Two themes and 6 / 3 = 2 wallpaper rows, the counts of a single read of the cache.
        assertEquals(2, themes.getAdapter().getItemCount());
        assertEquals(2, papers.getAdapter().getItemCount()); // rows of three
    }

    @Test
    public void oldWallpaperDetailSetsTheOriginal() throws Exception {
        // The id and hdImg point the detail at wallpaper 99's full-size image on the server.
        WallpaperInfo info = new WallpaperInfo();
        info.id = 99; // no wallpaper of the store tabs, whose files the same folder keeps
        info.hdImg = "http://downloads.example/img/paper/99/wallpaper.png";
        // The low_level_wallpaper_path extra points at a local 30 by 60 PNG.
        Activity a = Robolectric.buildActivity(WallPaperOnlineActivity.class, new Intent(app(), WallPaperOnlineActivity.class)
                .putExtra("wallpaperInfo", info)
                .putExtra("low_level_wallpaper_path", MyThemeTest.png("low.png", 30, 60).getPath())).setup().get();
        Wait.touch(a.findViewById(R.id.wallpaper_setwallpaper), 0);
        // Setting the wallpaper ends by starting an intent for the app's own package, which this
        // waits for.
        Wait.get(() -> Wait.started(i -> app().getPackageName().equals(i.getPackage())));
        assertTrue(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    /** A category screen (themes or wallpapers) for the category id. */
    static Activity cate(Class<? extends Activity> cls, String id) {
        return open(cls, new Intent(app(), cls).putExtra("cate_id", id).putExtra("cate_name", "分类"));
    }

    /**
     * A pull on an empty category: the spinner stops when the empty page one comes back. (Pulled, since
     * the spinner that setup posts turns on only at the first layout, after a reply faster than that.)
     */
    @Test
    public void emptyCategoryStopsTheSpinner() throws Exception {
        // Both category screens are checked in one loop, each with its request path and refresh
        // layout id, for category 9.
        String[] paths = {"/api/Themes/cate_detail", "/api/Paper/cate_detail"};
        int[] fresh = {R.id.themecatedetail_fresh, R.id.wallpapercatedetail_fresh};
        // Page one of category 9 has the body a=9, b=1; it must be requested once at setup and
        // once more after the pull.
        String pageOne = "{\"a\":\"9\",\"b\":\"1\"}";
        for (int i = 0; i < paths.length; i++) {
            final String path = paths[i];
            final SwipeRefreshLayout layout = (SwipeRefreshLayout) cate(i == 0 ? ThemeCateDetailActivity.class
                    : WallpaperCateDetailActivity.class, "9").findViewById(fresh[i]);
            // The pull starts only after setup's page-one request is logged, so the second request
            // belongs to the pull.
            Wait.until(() -> requests(path).contains(pageOne));
            layout.setRefreshing(true); // as a pull does before it calls the listener
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
            // A frequency of 2 counts both page-one requests, and the spinner must also be off.
            Wait.until(() -> Collections.frequency(requests(path), pageOne) == 2 && !layout.isRefreshing());
        }
    }

    /** A finger drags down across the view through its window, with no looper step in between. */
    static void drag(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        // The gesture starts at the view's horizontal centre, a quarter down, in window
        // coordinates.
        float y = at[1] + v.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        // Events go to the root view so the parents of v, such as the refresh layout, see them as
        // a real touch would.
        View decor = v.getRootView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of dy / 5 each, 16 ms apart, then the up at 96 ms; with dy 300 the finger
        // passes y + 60, y + 120 and on to y + 300.
        for (int i = 1; i <= 5; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 96, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void categoryScrolledWhileRefreshingLoadsPageOneAgain() throws Exception {
        int[][] ids = {{R.id.themecatedetail_fresh, R.id.themecatedetail_recyclerview},
                {R.id.wallpapercatedetail_fresh, R.id.wallpapercatedetail_recyclerview}};
        for (int i = 0; i < ids.length; i++) {
            final Activity a = cate(i == 0 ? ThemeCateDetailActivity.class : WallpaperCateDetailActivity.class, "1");
            final RecyclerView rv = (RecyclerView) a.findViewById(ids[i][1]);
            Wait.until(() -> loadedAll(a, rv));
            int count = rv.getAdapter().getItemCount();
            // The refresh starts by calling the listener rather than by a pull, so the drag that
            // follows is the only gesture.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(a.findViewById(ids[i][0]), "mListener").onRefresh();
            // The drag lands while the refresh's page one is still outstanding; the list must
            // still end with the same count as before.
            drag(rv, 300); // before page one comes back
            Wait.until(() -> loadedAll(a, rv));
            assertEquals(count, rv.getAdapter().getItemCount());
        }
    }
}
