/*
 * Robolectric tests of the weather screen against the stub server. Setup clears the request log
 * and builds the screen with an explicit intent. It then waits until the temperature text reads
 * "26", which marks the first reply as applied. City changes go through the real picker activity,
 * built from the intent the screen started and tapped as a user would. The tests then wait on the
 * temperature text, or on the request log for an unknown city, before checking the views and
 * stored city.
 */
package com.zendarel.launcher.jimeiweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.CityPickerActivity;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Wait;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private JiMeiWeatherActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Clearing before the screen starts lets the test assert on the exact request for the
        // default city.
        StubServer.clearRequests();
        activity = Robolectric.buildActivity(JiMeiWeatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JiMeiWeatherActivity.class)).setup().get();
        // Nothing is checked until this text matches, so every test starts from a fully loaded
        // screen.
        Wait.until(() -> "26".equals(text(R.id.activity_weather_temperature)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps "切换城市", then the city in the picker's list, as a user would. */
    private CityPickerActivity pick(String city) {
        activity.findViewById(R.id.activity_weather_setting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, intent).setup().get();
        // The city list is the second child of the picker's root layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        int position = 0;
        // Searches linearly for the adapter item equal to the city name, so the name must appear
        // in the picker's list.
        while (!city.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        // A fresh row view from the adapter is passed, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return picker;
    }

    @Test
    public void showsNowWeekChartAndAdviceForDefaultCity() {
        assertEquals("北京", text(R.id.activity_weather_city));
        assertEquals("空气良", text(R.id.activity_weather_now_kongqi));
        assertEquals("穿衣指数：舒适", text(R.id.activity_weather_dress_zhishu));
        assertEquals("紫外线辐射强，建议涂擦防晒霜。", text(R.id.activity_weather_ultraviolet_des));
        // The request log holds the path followed by the JSON body naming the city.
        assertTrue(StubServer.requests().contains("/api/Weather/index {\"a\":\"北京\"}"));

        RecyclerView week = (RecyclerView) activity.findViewById(R.id.jimeiweather_recyclerview);
        assertEquals(6, week.getAdapter().getItemCount());
        // The first forecast cell is labelled as today.
        assertEquals("今天", ((TextView) week.getChildAt(0).findViewById(R.id.jimeiweather_tvweek_1)).getText());
        assertEquals("晴", text(R.id.activity_weather_now_weather));

        // The chart view is drawn into an offscreen 600 by 300 canvas so the shadow canvas records
        // its circles and text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        activity.findViewById(R.id.activity_weather_char).draw(canvas);
        assertEquals(12, shadowOf(canvas).getCirclePaintHistoryCount());
        // Text events are read by draw order, at indexes 0 and 6.
        assertEquals("28°", shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals("16°", shadowOf(canvas).getDrawnTextEvent(6).text);
    }

    @Test
    public void conditionIsLaidOutWithItsText() {
        TextView now = (TextView) activity.findViewById(R.id.activity_weather_now_weather);
        assertEquals("晴", now.getText().toString());
        // The measured width of the text must fit in the view's width, so the condition is not cut
        // off.
        assertTrue(now.getWidth() >= now.getPaint().measureText("晴"));
    }

    @Test
    public void pickingAnotherCityReloadsTheScreenAndStoresTheCity() throws Exception {
        CityPickerActivity picker = pick("上海");
        // Picking a city must finish the picker.
        assertTrue(picker.isFinishing());
        // The temperature changing to "23" marks the reply for the new city as applied.
        Wait.until(() -> "23".equals(text(R.id.activity_weather_temperature)));
        assertEquals("上海", text(R.id.activity_weather_city));
        assertEquals("洗车指数：不宜", text(R.id.activity_weather_cleancar_zhishu));
        // The picked city is also written to preferences for later starts.
        assertEquals("上海", SharedPreferencesUtils.getStringDate("city"));
    }

    @Test
    public void oneForecastDayShowsOneCellForToday() throws Exception {
        pick("天津");
        // The reply for this city has a single forecast day, which must give a single cell.
        Wait.until(() -> "25".equals(text(R.id.activity_weather_temperature)));
        RecyclerView week = (RecyclerView) activity.findViewById(R.id.jimeiweather_recyclerview);
        assertEquals(1, week.getAdapter().getItemCount());
        assertEquals("今天", ((TextView) week.getChildAt(0).findViewById(R.id.jimeiweather_tvweek_1)).getText());
    }

    @Test
    public void unknownCityLeavesTheScreenAsItWas() throws Exception {
        pick("拉萨");
        Wait.until(() -> StubServer.requests().toString().contains("{\"a\":\"拉萨\"}"));
        // Extra steps give the reply time to arrive; the screen must still show the default city
        // and its six forecast days.
        Wait.steps(10);
        assertTrue(StubServer.requests().toString().contains("/api/Weather/index {\"a\":\"拉萨\"}"));
        assertEquals("北京", text(R.id.activity_weather_city));
        assertEquals("26", text(R.id.activity_weather_temperature));
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.jimeiweather_recyclerview)).getAdapter().getItemCount());
    }
}
