/*
 * Robolectric tests of the launcher's search page, driven as a user would drive it: setUp starts
 * StubServer, installs the device apps and contacts, and builds a resumed Launcher, then each test
 * types into the page's input field, touches or clicks views, and advances the paused main looper
 * by hand. Results are read back by walking the visible TextViews under the page, and by taking
 * the intents the application was asked to start from its shadow. Answers arrive asynchronously,
 * so search() retypes and polls until the expected text appears. Every helper reads the page and
 * input fields set in setUp.
 */
package com.zendarel.launcher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.jimeisetting.JiMeiSettingActivity;
import com.zendarel.launcher.jimeiwidget.SearchLayout;
import com.zendarel.launcher.leftscreen.UsedAppManager;
import com.zendarel.launcher.theme.ui.activity.ThemeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdevice.Contacts;
import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    /**
     * Set fresh by setUp before each test; the controller is kept so a test can deliver a new
     * intent to the running activity.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private SearchPage page;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        // All of these happen before the Launcher is built below, so whatever the activity reads
        // while it is created is already in place.
        StubServer.start();
        Device.installApps();
        Contacts.install();
        // The search data is one per process and loads the contacts when made: make it again
        // for this test's application.
        ReflectionHelpers.setStaticField(LoadSearchData.class, "sInstance", null);
        // setup() takes the activity through create, start and resume, so the page and its views
        // exist when they are looked up next.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        page = launcher.getSearchPage();
        input = (EditText) page.findViewById(R.id.search_input);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task that falls due in
     * that span; for example, idle(500) also runs a post delayed by 300 ms.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth-first walk that appends to and returns out; EditText is skipped so the typed query in
     * the input field is never taken for a result, and isShown() also needs every ancestor
     * visible, so rows inside a hidden list are left out.
     */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown()) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first visible text exactly equal to text, or null; the tree is walked again on
     * each call, so it reflects the latest layout.
     */
    private TextView shown(String text) {
        for (TextView t : texts(page, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    /** Types the query and waits (bounded) until the text shows, typing again while data loads. */
    private TextView search(String query, String expected) throws InterruptedException {
        // At most 50 rounds of 5 polls; each poll runs 100 ms of looper time and sleeps 20 ms of
        // real time for background threads, so the wait is bounded at 250 polls, about 25 s of
        // looper time and 5 s of real sleep.
        for (int i = 0; i < 50; i++) {
            // Clearing first makes the next setText a real change even when the field already
            // holds the query, so the retyped query triggers another search.
            input.setText("");
            input.setText(query);
            for (int j = 0; j < 5; j++) {
                idle(100);
                Thread.sleep(20);
                if (shown(expected) != null) {
                    return shown(expected);
                }
            }
        }
        // Null means the expected text never appeared within the bound.
        return null;
    }

    /**
     * One-pointer event at x=200 with down time and event time both now, sent straight to v
     * without going through the window.
     */
    private void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 200, y, 0));
    }

    /**
     * The 500 ms of looper time lets the opening finish before a test reads or touches the page.
     */
    private void open() {
        page.showSearchPageFromOuter();
        idle(500);
    }

    @Test
    public void pullDownOpensThePageAndFindsAppsByName() throws Exception {
        // The wrapper is taken as the drag layer's parent, and only when that parent is a
        // DragLayerWrapper; otherwise it is null and the next assert fails.
        View wrapper = launcher.findViewById(R.id.drag_layer).getParent() instanceof DragLayerWrapper
                ? (View) launcher.findViewById(R.id.drag_layer).getParent() : null;
        assertNotNull(wrapper);
        assertFalse(page.isShown());
        // Down at y=100, then 15 moves at y=120, 160 … 680, then up at 700: a 600 px pull down at
        // a steady 40 px per step.
        touch(wrapper, MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 700; y += 40) {
            touch(wrapper, MotionEvent.ACTION_MOVE, y);
        }
        touch(wrapper, MotionEvent.ACTION_UP, 700);
        idle(1000);
        assertTrue(page.isShown());

        // A one-character query has to list the expected app, a second app whose name holds the
        // same character, and the apps section title.
        TextView app = search("微", "微信");
        assertNotNull(app);
        assertNotNull(shown("微博"));
        assertNotNull(shown(launcher.getString(R.string.search_title_app)));
        ((View) app.getParent()).performClick();
        Intent started = shadowOf(launcher.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
    }

    @Test
    public void contactsMatchByNameSpellingAndNumberAndTapOpensTheContact() throws Exception {
        open();
        // Contacts are matched by a name character, by the initials of the name's spelling, and by
        // a prefix of the number.
        assertNotNull(search("李", "李四"));
        assertNotNull(search("zs", "张三"));
        assertNotNull(search("wxm", "王小明"));
        TextView contact = search("1380013", "张三");
        assertNotNull(contact);
        // The number prefix narrows the list to one contact, so the other is no longer shown.
        assertTrue(shown("李四") == null);
        ((View) contact.getParent()).performClick();
        Intent started = shadowOf(launcher.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content://com.android.contacts/contacts/1", started.getDataString());
    }

    @Test
    public void promotedAppsComeFromTheServerAndDownload() throws Exception {
        // Write access to external storage is granted before the download is started further down.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        // Clearing the log first means the check below sees only requests made for this query.
        StubServer.clearRequests();
        TextView title = search("音乐", "音乐识别");
        assertNotNull(title);
        assertNotNull(shown("音乐盒"));
        assertNotNull(shown(launcher.getString(R.string.search_title_message)));
        // The server must have received the query as the JSON field "i".
        assertTrue(StubServer.requests().toString().contains("\"i\":\"音乐\""));

        // The title's third ancestor is the row that holds the download button.
        View row = (View) title.getParent().getParent().getParent();
        row.findViewById(R.id.search_tgapp_apply_pb).performClick();
        Wait.until(() -> StubServer.requests().toString().contains(".apk"));
    }

    @Test
    public void anAnswerToAnOlderQueryIsNotShown() throws Exception {
        open();
        // This query is left unanswered and replaced at once, so its reply, if any, comes back for
        // a query that is no longer current.
        input.setText("音乐");
        assertNotNull(search("相机", "相机美颜"));
        // After 20 more steps the older reply has had time to arrive; none of its apps may be
        // shown.
        Wait.steps(20);
        assertTrue(shown("音乐盒") == null);
    }

    @Test
    public void aQueryTypedAgainShowsItsPromotedAppsOnce() throws Exception {
        open();
        RecyclerView results = (RecyclerView) page.findViewById(R.id.search_result_listview);
        // Three quick edits that end on the same query, then the count is taken once things
        // settle; clearing and retyping must give the same count, so promoted apps are not added a
        // second time.
        input.setText("音乐");
        input.setText("音乐识");
        input.setText("音乐");
        Wait.steps(20);
        int rows = results.getAdapter().getItemCount();
        input.setText("");
        input.setText("音乐");
        Wait.steps(20);
        assertEquals(results.getAdapter().getItemCount(), rows);
    }

    @Test
    public void contactsAddedAfterAllWereDeletedAreFoundAtTheNextRefresh() throws Exception {
        open();
        assertNotNull(search("李", "李四"));
        // The "contacts" property names a temp file that is empty at first; a line with name,
        // number and spelling is written to it only after the first refresh.
        Path contacts = Files.createTempFile("contacts", ".tsv");
        System.setProperty("contacts", contacts.toString());
        try {
            // Five minutes of looper time, then draining the search worker's own looper, lets a
            // timed refresh run to the end; the same pair follows the write so the new contact is
            // loaded.
            idle(5 * 60 * 1000);
            shadowOf(LoadSearchData.sWorkerThread.getLooper()).idle();
            Files.write(contacts, "赵六\t13700001111\t赵 zhao 六 liu\n".getBytes(StandardCharsets.UTF_8));
            idle(5 * 60 * 1000);
            shadowOf(LoadSearchData.sWorkerThread.getLooper()).idle();
            assertNotNull(search("zl", "赵六"));
        } finally {
            // Cleared in finally so the property never carries into later tests in the same JVM.
            System.clearProperty("contacts");
        }
    }

    @Test
    public void webSearchRowOpensTheBrowserWithTheQuery() throws Exception {
        open();
        // For a query with no app or contact, the query text itself shows in the web search row.
        TextView web = search("hello world", "hello world");
        ((View) web.getParent().getParent()).performClick();
        Intent started = shadowOf(launcher.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Expected data is widget_search_uri, then the query form-encoded (the space becomes '+'),
        // then "&imei="; the message argument is the data string, so a failure prints it.
        assertTrue(started.getDataString(), started.getDataString().startsWith(
                launcher.getString(R.string.widget_search_uri) + "hello+world&imei="));
    }

    @Test
    public void recentAppsShowInTheGridAndStart() throws Exception {
        // Starting the first hotseat app makes it recent; its intent is taken off the queue so the
        // final check sees only the start from the grid.
        View icon = launcher.getHotseat().getChildAt(0);
        String label = ((TextView) icon).getText().toString();
        icon.performClick();
        shadowOf(launcher.getApplication()).getNextStartedActivity();
        open();
        TextView cell = shown(label);
        assertNotNull(cell);
        cell.performClick();
        assertNotNull(shadowOf(launcher.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tapOnARecentAppSinceUninstalledStartsNothing() {
        // A recent task is saved for a package that is not installed on the device.
        UsedAppManager.getInstance().saveTask("com.example.removed");
        open();
        Wait.touch(((GridView) page.findViewById(R.id.search_result_gridview)).getChildAt(0), 50);
        // No activity with a component may be started by the tap.
        assertNull(Wait.started(i -> i.getComponent() != null));
    }

    @Test
    public void eachOpeningShowsTheRecentAppsOfThatMoment() throws Exception {
        open();
        // The page is closed and allowed to finish closing before an app is started, so the next
        // opening must pick up that new recent app.
        launcher.onBackPressed();
        idle(1000);
        View icon = launcher.getHotseat().getChildAt(0);
        icon.performClick();
        open();
        assertNotNull(shown(((TextView) icon).getText().toString()));
    }

    @Test
    public void gridEntriesOpenSettingsWallpapersThemesAndDeskSettings() {
        open();
        GridView grid = (GridView) page.findViewById(R.id.search_result_gridview);
        // The grid's suggestion titles; the fourth must be visible on the default page.
        String[] titles = launcher.getResources().getStringArray(R.array.search_suggests);
        assertNotNull(shown(titles[3]));
        List<Intent> started = new ArrayList<Intent>();
        // Each click closes the page (asserted below), so the page is reopened before each of the
        // four grid entries is clicked.
        for (int i = 0; i < 4; i++) {
            open();
            grid.performItemClick(grid.getChildAt(i), i, i);
            started.add(shadowOf(launcher.getApplication()).getNextStartedActivity());
            assertFalse(page.isShown());
        }
        // Entry 0 opens system settings, 1 the theme screen on its wallpaper choice, 2 the theme
        // choice, and 3 the desk settings screen.
        assertEquals(Settings.ACTION_SETTINGS, started.get(0).getAction());
        assertEquals(ThemeMainActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("wallpaper", started.get(1).getStringExtra("MenuChoice"));
        assertEquals("theme", started.get(2).getStringExtra("MenuChoice"));
        assertEquals(JiMeiSettingActivity.class.getName(), started.get(3).getComponent().getClassName());
    }

    @Test
    public void anEmptyQueryShowsTheDefaultPage() throws Exception {
        open();
        View results = page.findViewById(R.id.search_result_layout);
        View defaults = page.findViewById(R.id.search_result_default);
        assertNotNull(search("微", "微信"));
        // While results are shown the default page is hidden; clearing the query and 100 ms of
        // looper time brings the default page back and hides the results.
        assertFalse(defaults.isShown());
        input.setText("");
        idle(100);
        assertTrue(defaults.isShown());
        assertFalse(results.isShown());
    }

    /**
     * Depth-first search that returns v itself when it matches, otherwise the first matching
     * descendant, or null when none is found.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchWidgetOpensThePage() {
        View widget = find(launcher.getWorkspace(), SearchLayout.class);
        assertNotNull(widget);
        widget.performClick();
        idle(1000);
        assertTrue(page.isShown());
    }

    @Test
    public void backAndHomeCloseThePage() {
        open();
        assertTrue(page.isShown());
        launcher.onBackPressed();
        idle(1000);
        assertFalse(page.isShown());
        open();
        // A MAIN intent to the running launcher, as when home is pressed; the page has to close
        // without any looper time being run.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertFalse(page.isShown());
    }
}
