/*
 * Robolectric tests of the home screen's date/time widget. Most tests add the widget from the
 * widgets panel with a city stored in preferences. They wait until the stub server has received
 * the weather request naming that city, then read the widget's text views. The stub server's
 * request log is cleared before each add, so the wait matches only the request that this add
 * caused. One test instead triggers a weather refresh by broadcast and destroys the launcher
 * before the reply comes back.
 */
package com.zendarel.launcher.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendarel.launcher.ItemInfo;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherModel;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.jimeiweather.JiMeiDateUtil;
import com.zendarel.launcher.jimeiweather.JiMeiWeatherActivity;
import com.zendarel.launcher.jimeiwidget.DateTimeLayout;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubdevice.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DateTimeWidgetTest {
    /**
     * Kept so a test can drive the launcher's lifecycle, as the destroy test does.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void setUp() {
        StubServer.start();
        Device.installApps();
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
    }

    /** Adds the date/time widget from the widgets panel and waits for the weather answer about city. */
    private DateTimeLayout addWidgetFor(String city) throws Exception {
        // The city must be stored before the click, because the widget reads it when it asks for
        // weather.
        SharedPreferencesUtils.setStringDate("city", city);
        // Clearing first means the later wait cannot be satisfied by a request from launcher
        // startup.
        StubServer.clearRequests();
        launcher.pubshowWidgetsView(false, true);
        launcher.getWidgetsView().findViewWithTag(Launcher.CUSTOM_WIDGETS.get(0)).performClick();
        // Takes the last workspace item, which relies on the click appending the new widget to the
        // end of the list.
        ItemInfo added = LauncherModel.sBgWorkspaceItems.get(LauncherModel.sBgWorkspaceItems.size() - 1);
        // The widget view is found by the item's container, screen and cell position.
        View widget = launcher.getCellLayout(added.container, added.screenId).getChildAt(added.cellX, added.cellY);
        Wait.until(() -> StubServer.requests().toString().contains(city));
        // Extra steps after the request is seen give the reply time to be applied to the views
        // before they are read.
        Wait.steps(10);
        return (DateTimeLayout) widget;
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void addedDateTimeWidgetShowsTimeDateLunarAndTheCitysWeather() throws Exception {
        DateTimeLayout widget = addWidgetFor("上海");
        // The pattern accepts one- or two-digit hours, e.g. "9:05" or "23:41".
        assertTrue(text(widget, R.id.jimeiwidget_datetime_time).matches("\\d{1,2}:\\d\\d"));
        assertTrue(text(widget, R.id.jimeiwidget_datetime_date).length() > 0);
        // Expected value is computed at test time by the same utility, so the test does not depend
        // on the date.
        assertEquals(JiMeiDateUtil.getLunarDate1(), text(widget, R.id.jimeiwidget_datetime_lunar));
        assertEquals("上海", text(widget, R.id.jimeiwidget_datetime_city));
        assertEquals("23°", text(widget, R.id.jimeiwidget_datetime_weather_txt));

        // Tapping the weather area must start the weather screen.
        widget.findViewById(R.id.home_weather_icontxt).performClick();
        assertEquals(JiMeiWeatherActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownCityLeavesTheWeatherLineAsItWas() throws Exception {
        // Seeds the stored weather text so the test can see that the reply for an unknown city
        // does not overwrite it.
        SharedPreferencesUtils.setStringDate("weathertxt", "19°");
        DateTimeLayout widget = addWidgetFor("Atlantis");
        // The recorded request text holds both the path and the JSON body.
        assertTrue(StubServer.requests().toString().contains("Weather/index {\"a\":\"Atlantis\"}"));
        assertEquals("19°", text(widget, R.id.jimeiwidget_datetime_weather_txt));
    }

    @Test
    public void replyWithoutForecastDaysStillShowsTheTemperature() throws Exception {
        DateTimeLayout widget = addWidgetFor("重庆");
        assertEquals("29°", text(widget, R.id.jimeiwidget_datetime_weather_txt));
    }

    /**
     * There is no assertion here; the test passes as long as nothing throws while the late reply
     * is handled.
     */
    @Test
    public void weatherReplyAfterTheLauncherIsDestroyedEndsNothing() throws Exception {
        SharedPreferencesUtils.setStringDate("city", "上海");
        // Lets startup work settle before the request log is cleared.
        Wait.steps(5);
        StubServer.clearRequests();
        launcher.sendBroadcast(new Intent(DateTimeLayout.DATE_WEATHER));
        // Delivers the broadcast before the destroy, so the request is already under way when the
        // activity goes away.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Waiting for the request after destroy makes its reply arrive when no live launcher is
        // left.
        Wait.until(() -> StubServer.requests().toString().contains("上海"));
        Wait.steps(5);
    }
}
