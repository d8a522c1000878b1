/*
 * Launcher widget that shows a live clock, a short date with weekday, lunar and solar text from
 * JiMeiDateUtil and LunarUtils, a city name, and the current temperature with an icon.
 * onFinishInflate binds the child views and starts a one-second update() loop that rewrites the
 * time or date only when the formatted string changes; onMeasure then sizes both texts from the
 * layout height. Weather comes from initData, which posts the city to a web service and writes the
 * temperature and icon to both preferences and views. Fetches are triggered at inflate, by a
 * repeating three-hour mHandler message, by the DATE_WEATHER broadcast and by the launcher's Wi-Fi
 * callback. Taps on the time, the date and the weather area open a clock app, a calendar app or
 * JiMeiWeatherActivity.
 */
package com.zendarel.launcher.jimeiwidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendarel.launcher.Launcher;
import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.Utilities;
import com.zendarel.launcher.jimeiweather.JiMeiDateUtil;
import com.zendarel.launcher.jimeiweather.JiMeiWeatherActivity;
import com.zendarel.launcher.jimeiweather.JiMeiWeatherBean;
import com.zendarel.launcher.theme.ui.http.HttpCallBackInterface;
import com.zendarel.launcher.theme.ui.http.HttpManger;
import com.zendarel.launcher.theme.ui.utils.Encrypt;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.GlideUtils;
import com.zendarel.launcher.util.LunarUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This widget displays an digital clock showing the current time.
 */
public class DateTimeLayout extends RelativeLayout implements View.OnClickListener {

    private static final boolean DEBUG = false;

    private static final String TIME_FONT_BACKGROUND = "/system/fonts/AndroidClock.ttf";

    //默认时钟应用包名
    public static final String clockpkg[] =
            { "com.android.alarmclock",      "com.android.deskclock",
              "com.android.deskclock",       "com.android.deskclock",
              "com.digitalaria.clock",       "com.htc.android.worldclock",
              "com.iworks.clock",            "com.sec.android.app.clockpackage",
              "jp.co.sharp.android.timerapps" , "zte.com.cn.alarmclock",
              "com.google.android.deskclock", "com.motorola.blur.alarmclock",
              "com.android.deskclock",        "com.lenovomobile.deskclock",
              "com.ontim.clock",             "com.android.deskclock",
              "com.oppo.alarmclock",         "com.lenovo.deskclock",
              "com.android.deskclock",       "com.sonyericsson.organizer",
              "cn.nubia.deskclock.preset",  "com.android.BBKClock",
              "com.lenovo.deskclock",       "com.yulong.android.xtime",
              "com.lge.clock"
            };

    //默认时钟应用类名
    public static final String clockcls[] =
            { "com.android.alarmclock.AlarmClock",      "com.android.deskclock.AlarmClock",
              "com.android.deskclock.DeskClock",        "com.android.deskclock.DeskClockTabActivity",
              "com.digitalaria.clock.MainActivity",     "com.htc.android.worldclock.WorldClockTabControl",
              "com.iworks.clock.tabwidget.ClockTabWidget",
              "com.sec.android.app.clockpackage.ClockPackage",
              "jp.co.sharp.android.timerapps.TimerAppsActivity",
              "zte.com.cn.alarmclock.AlarmClock",
              "com.android.deskclock.DeskClock",        "com.motorola.blur.alarmclock.AlarmClock",
              "com.android.clock.Clock",                "com.lenovomobile.clock.Clock",
              "com.ontim.clock.ClockApp",               "com.android.deskclock.AlarmClock",
              "com.oppo.alarmclock.AlarmClock",         "com.lenovo.clock.Clock",
              "com.android.deskclock.AlarmsMainActivity", "com.sonyericsson.organizer.Organizer",
              "cn.nubia.deskclock.DeskClock",  "com.android.BBKClock.Timer",
              "com.lenovo.deskclock.DeskClock", "yulong.xtime.ui.main.XTimeActivity",
              "com.lge.clock.AlarmClockActivity"
            };

    //默认日历应用包名
    public static final String calendarpkg[] =
            { "com.android.calendar",
              "com.android.calendar",
              "com.google.android.calendar",
              "com.google.android.calendar",
              "com.htc.calendar",
              "com.wwdev.ldclock",
              "com.lenovo.app.Calendar",
              "com.bbk.calendar",
              "com.bbk.calendar",
              "com.motorola.calendar",
              "com.android.calendar",
              "com.htc.calendar",
              "com.lenovo.app.Calendar",
              "com.lenovo.calendar",
              "cn.nubia.calendar.preset",
              "com.yulong.android.calendar"
            };

    //默认日历应用类名
    public static final String calendarcls[] =
            { "com.android.calendar.LaunchActivity",
              "com.android.calendar.AllInOneActivity",
              "com.android.calendar.LaunchActivity",
              "com.android.calendar.AllInOneActivity",
              "com.htc.calendar.LaunchActivity",
              "com.wwdev.ldclock.CalendarActivity",
              "com.lenovo.app.Calendar.MonthUI",
              "com.bbk.calendar.MainActivity",
              "com.bbk.calendar.LaunchActivity",
              "com.android.calendar.AllInOneActivity",
              "com.android.calendar.activity.CalendarActivity",
              "com.htc.calendar.CalendarActivityMain",
              "com.lenovo.app.Calendar.MonthActivityNew",
              "com.lenovo.calendar.AllInOneActivity",
              "cn.nubia.calendar.AllInOneActivity",
              "com.yulong.android.calendar.ui.base.LaunchActivity"
            };

    /**
     * Loaded once when the class initializes and shared by all instances; it is applied to mTime
     * only. Devices without that font file get the default typeface.
     */
    private static Typeface typeface_background = new File(TIME_FONT_BACKGROUND).exists()
            ? Typeface.createFromFile(TIME_FONT_BACKGROUND) : Typeface.DEFAULT;

    private static final int REQUEST_CODE_PICK_CITY = 333;
    /**
     * Broadcast action this view listens for while attached; on receipt, myReceiver refetches
     * weather for the stored city and rewrites the city label.
     */
    public static final String DATE_WEATHER = "com.action.update_wheater";
    /**
     * Index 0 is the 12-hour pattern and index 1 the 24-hour one; update() picks by the system
     * setting, so 14:05 shows as "2:05" or "14:05".
     */
    private static final String[] TIME_FORMAT = {
            "h:mm" ,
            "HH:mm"
    };
    /**
     * With SimpleDateFormat this pattern yields a space and then the AM/PM marker; update()
     * appends it to the date only in 12-hour mode, where the time text carries no marker of its
     * own.
     */
    private static final String HAS_AM_PM = " a";
    private static final String WEEK_DAY = "EEE";
    /**
     * Re-read from the system on every tick, so a change to the 12/24-hour setting shows within
     * about a second.
     */
    private boolean is24HourFormat;

    private TextView mDate;
    private TextView mTime;
    private TextView lunar;
    private TextView solar;

    private ImageView weathericon;
    private String timeFormat;
    private float mTimeTextSizePx;
    private float mDateTextSizePx;
    /**
     * Last strings written to mTime and mDate; update() compares against them so setText runs only
     * when the text actually differs, not on every tick.
     */
    private String mTimeStr;
    private String mDateStr;
    private TextView weathertxt;
    private RelativeLayout icontxt;
    private BatteryListener listener;
    /**
     * Cleared at the start of each accepted reply and then given one bean, so it holds at most one
     * entry between replies.
     */
    private List<JiMeiWeatherBean.DataBean> listData =new ArrayList<JiMeiWeatherBean.DataBean>();
    /**
     * Read once in onFinishInflate from the PRESS_HOME preference; when true, neither the
     * inflate-time fetch nor the attach-time three-hour chain starts, though the broadcast and the
     * Wi-Fi callback still fetch.
     */
    private boolean press_home;
    private boolean isFirst;
    private TextView widgetcity;


    public DateTimeLayout(Context context) {
        super(context);
    }

    public DateTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Formats the time with the 12- or 24-hour pattern, and the date via DateUtils (date without
     * year, abbreviated) plus the weekday, then posts itself again after 1000 ms. The repost sits
     * outside the null check, so the loop continues whether or not the views are bound;
     * onFinishInflate is what starts it.
     */
    private void update() {
        if (null != mDate && null != mTime) {
            is24HourFormat = DateFormat.is24HourFormat(getContext());
            timeFormat = is24HourFormat ? TIME_FORMAT[1] : TIME_FORMAT[0];
            String current = new SimpleDateFormat(timeFormat).format(new Date());
            if (null == mTimeStr || !current.equals(mTimeStr)) {
                mTimeStr = current;
                mTime.setText(mTimeStr);
            }
            String date = DateUtils.formatDateTime(getContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);

            // Example in 12-hour mode at 14:05: the time reads "2:05" and the date string gets the
            // weekday and then the PM marker; in 24-hour mode only the weekday is added.
            if (!is24HourFormat) {
                date += (" " + new SimpleDateFormat(WEEK_DAY).format(new Date()))
                        + (" " + new SimpleDateFormat(HAS_AM_PM).format(new Date()));
            } else {
                date += " " + new SimpleDateFormat(WEEK_DAY).format(new Date());
            }

            if (null == mDateStr || !date.equals(mDateStr)) {
                mDateStr = date;
                mDate.setText(mDateStr);
            }
        }

        postDelayed(new Runnable() {
            public void run() {
                update();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped child; onFinishInflate sets this listener only on the
        // time, date and weather-area views, which gives the three cases.
        switch (v.getId()) {
        case R.id.jimeiwidget_datetime_time:
            showTimeActivity();
            break;
        case R.id.jimeiwidget_datetime_date:
            showDateActivity();
            break;
        case R.id.home_weather_icontxt:  // 跳转天气
            showWeatherActivity();
            break;
        }
    }

    /**
     * Walks clockpkg and clockcls in parallel by index (both hold 25 entries) and stops at the
     * first pair that the PackageManager resolves to an installed activity. An absent pair throws
     * NameNotFoundException, which is logged before the search moves on. The chosen component is
     * launched through startActivitySafely.
     */
    private void showTimeActivity() {
        //调用默认时钟应用
        ComponentName cn = null;
        boolean clockFound = false;
        Intent clockIntent = new Intent();
        for(int i = 0; i < clockpkg.length; i++) {  //start for each package of alarm
            try {
                cn = new ComponentName(clockpkg[i], clockcls[i]);
                if (getContext().getPackageManager().getActivityInfo(cn, 0) != null) {
                    getContext().getPackageManager().getActivityInfo(cn, 0);
                    clockFound = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(clockFound)
                break;
        }  //end for each package of alarm

        if (cn != null) {
            clockIntent.setComponent(cn);
            Utilities.startActivitySafely(getContext(), clockIntent);
        }
    }

    /**
     * Same first-match search as showTimeActivity, over the 16 parallel calendarpkg and
     * calendarcls entries; repeated package names pair with different class names, so each entry
     * is a distinct candidate.
     */
    private void showDateActivity() {
        //调用默认日历应用
        ComponentName cn = null;
        boolean calendarFound = false;
        Intent calendarIntent = new Intent();
        for(int i = 0; i < calendarpkg.length; i++) {  //start for each package of calendar
            try {
                cn = new ComponentName(calendarpkg[i], calendarcls[i]);
                if (getContext().getPackageManager().getActivityInfo(cn, 0) != null) {
                    getContext().getPackageManager().getActivityInfo(cn, 0);
                    calendarFound = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(calendarFound)
                break;
        }  //end for each package of calendar
        if (cn != null) {
            calendarIntent.setComponent(cn);
            Utilities.startActivitySafely(getContext(), calendarIntent);
        }
    }

    /**
     * Casts the context to Activity, so this view must be inflated with an Activity context or the
     * tap throws ClassCastException.
     */
    private void showWeatherActivity() {

        Intent intentweather = new Intent();
        intentweather.setClass(getContext(),JiMeiWeatherActivity.class);
        Utilities.startActivitySafely((Activity) getContext(), intentweather);
    }


    /**
     * Runs once the layout's children exist, so every findViewById here depends on it, as does the
     * first update() call. onMeasure also relies on mTime and mDate having been bound here. Cached
     * weather text and icon are shown before any fetch, so the widget has values before a reply
     * arrives.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mDate = (TextView) findViewById(R.id.jimeiwidget_datetime_date);
        mTime = (TextView) findViewById(R.id.jimeiwidget_datetime_time);
        update();

        weathericon = (ImageView) findViewById(R.id.jimeiwidget_datetime_icon);
        widgetcity = (TextView) findViewById(R.id.jimeiwidget_datetime_city);
        lunar = (TextView) findViewById(R.id.jimeiwidget_datetime_lunar);
        solar = (TextView) findViewById(R.id.jimeiwidget_datetime_solar);

        lunar.setText(JiMeiDateUtil.getLunarDate1());
        icontxt = (RelativeLayout) findViewById(R.id.home_weather_icontxt);
        weathertxt = (TextView) findViewById(R.id.jimeiwidget_datetime_weather_txt);
        // An empty stored city falls back to "北京", the same fallback used at every initData call,
        // so the label matches the city that was fetched.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city")))
        {
            widgetcity.setText(SharedPreferencesUtils.getStringDate("city"));
        }else{
            widgetcity.setText("北京");
        }
        // The second line is the animalsYear() value, the character 年, then cyclical() in
        // parentheses.
        solar.setText(LunarUtils.animalsYear()+"年("+LunarUtils.cyclical()+")");
        mDate.setOnClickListener(this);
        mTime.setOnClickListener(this);
        icontxt.setOnClickListener(this);

        mTime.setTypeface(typeface_background);
        mTimeTextSizePx = mTime.getTextSize();
        mDateTextSizePx = mDate.getTextSize();
        //获取是否是点击返回键、回到桌面。
        SharedPreferences sharedPreferences =getContext().getSharedPreferences(LauncherAppState.getSharedPreferencesKey(),Context.MODE_PRIVATE);
        press_home = sharedPreferences.getBoolean("PRESS_HOME", false);

        //获取当前天气信息
        weathertxt.setText( SharedPreferencesUtils.getStringDate("weathertxt",getResources().getString(R.string.weather_refresh)));

        //获取当前天气图标信息
        String icon = SharedPreferencesUtils.getStringDate("weathericon","");
        if (!TextUtils.isEmpty(icon)){
            GlideUtils.loadImageView(getContext(),icon,weathericon);
        }
        // 不是点击返回键、回到桌面，重新刷新天气数据。
        if(!press_home)
        {
            // Fetches now and queues the first three-hour refresh; onAttachedToWindow checks
            // hasMessages, so it does not queue a second one when it runs afterwards.
            startWeatherUpdates();
        }

        // Registers with the launcher a callback that, when the reported state is 0 or
        // Launcher.PHONE, fetches weather for the stored city or the fallback, regardless of
        // press_home.
        LauncherAppState.getInstance().getLauncher().setChekWifi(new Launcher.ChekWifi() {
            @Override
            public void setWifiState(int wifistate) {
                if(wifistate == 0 || wifistate == Launcher.PHONE)
                {
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {

                        initData(SharedPreferencesUtils.getStringDate("city"));

                    }else{
                        initData("北京");
                    }
                }
            }
        });
    }

    /**
     * Fetches immediately instead of waiting for the first message, then queues that message three
     * hours out.
     */
    private void startWeatherUpdates(){

                        if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {

                            initData(SharedPreferencesUtils.getStringDate("city"));

                        }else{
                            initData("北京");
                        }
        mHandler.sendEmptyMessageDelayed(CHECK_UPDATE_MSG, UPDATE_TIME);
    }

    /**
     * 3 × 3600 × 1000 = 10,800,000 ms, which is three hours and well inside int range.
     */
    private final int UPDATE_TIME = 1000 * 3600 * 3;
    private final int CHECK_UPDATE_MSG = 2;
    /**
     * Each message refetches and queues the next one, so once a message is sent the refresh
     * repeats every three hours. Every startWeatherUpdates call adds another such chain. Built
     * without a Looper, the handler binds to the thread that creates this view.
     */
    final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
                            if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {

                                initData(SharedPreferencesUtils.getStringDate("city"));

                            }else{
                                initData("北京");
                            }
            mHandler.sendEmptyMessageDelayed(CHECK_UPDATE_MSG, UPDATE_TIME);
            return true;
        }
    });

    /**
     * Splits the offered height: the time text gets four fifths and the date one sixth, and each
     * share becomes the largest pixel size whose default-font line height fits. With a height of
     * 300 px, hTime is 240 and hDate is 50, and the searches start from those sizes and step down.
     * mTime and mDate must already be bound, which onFinishInflate does before any measure pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // h * 4 is integer math, but dividing by 5f keeps the fraction, so 301 gives 240.8 rather
        // than 240.
        float hTime = h * 4 / 5f;
        float hDate = h / 6f;

        float maxTimeTextSize = getBestTextSize(hTime);
        float maxDateTextSize = getBestTextSize(hDate);

        // The sizes are set before super.onMeasure so that the children are measured with the new
        // text sizes.
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTimeTextSize);
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxDateTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Line height at fontSize, measured from the font metrics' top to bottom and rounded up, using
     * a plain Paint with the default typeface rather than mTime's font.
     */
    public float measureTextHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // 返回计算后的数值
        return (float) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * Starts at size = viewHeight and lowers it one pixel at a time until the measured line height
     * fits, so the result is whole-pixel steps below the available height. Each step builds a new
     * Paint, so a tall view costs many iterations.
     */
    public float getBestTextSize(float viewHeight) {
        float size = viewHeight;
        float textHeight = measureTextHeight(size);

        while (textHeight > viewHeight) {
            size = size - 1;
            textHeight = measureTextHeight(size);
        }
        return size;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isFirst){
        }
        // Registered on each attach and unregistered in onDetachedFromWindow, so the receiver
        // refreshes only while the view is attached.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DATE_WEATHER);
        getContext().registerReceiver(myReceiver, filter);
        // The refresh chain stopped on detach starts again; on the first attach it is still pending.
        if (!press_home && !mHandler.hasMessages(CHECK_UPDATE_MSG)) {
            mHandler.sendEmptyMessageDelayed(CHECK_UPDATE_MSG, UPDATE_TIME);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing every mHandler message ends the three-hour chain, which onAttachedToWindow
        // restarts. The one-second clock runnable is posted through the view itself, not mHandler,
        // so this call does not remove it.
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(myReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Ignores empty actions; for DATE_WEATHER it refetches weather and also resets the city label,
     * since the stored city may have changed.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (DATE_WEATHER.equals(action)){
                if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringDate("city"))) {
                    initData(SharedPreferencesUtils.getStringDate("city"));
                    widgetcity.setText(SharedPreferencesUtils.getStringDate("city"));
                }else{
                    initData("北京");
                    widgetcity.setText("北京");
                }

            }
        }
    };



    /**
     * Replaced by a new list on every accepted reply, and attached to the bean only when "week" is
     * non-empty.
     */
    private List<JiMeiWeatherBean.DataBean.WeekBean>daily_forecast;
    /**
     * Posts the city, encrypted with Encrypt.encryptWithABC, to the weather endpoint; a successful
     * reply goes through Encrypt.decode before JSON parsing. The "now" and "suggestion" objects
     * and the "week" array are each mapped with Gson into one DataBean. onFailure does nothing, so
     * the cached text and icon stay as they were.
     */
    private void initData(String city) {
        HttpManger.getInstance().post("https://api.weather-service.example/api/Weather/index", new HttpCallBackInterface() {
            @Override
            public void onSuccess(final String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    String error = json.optString("error");
                    // Only a reply whose "error" field is exactly "0" is used; any other value
                    // leaves listData, the preferences and the views untouched.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        listData.clear();
                        JSONObject jsonObject = json.optJSONObject("data");

                        JiMeiWeatherBean.DataBean bean_weather = new JiMeiWeatherBean.DataBean();

                        JSONObject nowObj = jsonObject.optJSONObject("now");
                        JiMeiWeatherBean.DataBean.NowBean now = gson.fromJson(nowObj.toString(), new TypeToken<JiMeiWeatherBean.DataBean.NowBean>() {
                        }.getType());
                        bean_weather.setNow(now);

                        JSONArray daily_forecastArr = jsonObject.optJSONArray("week");
                        daily_forecast = new ArrayList<>();
                        if (daily_forecastArr.length() >0){
                            daily_forecast.addAll(gson.fromJson(daily_forecastArr.toString(), new TypeToken<List<JiMeiWeatherBean.DataBean.WeekBean>>() {
                            }.getType()));
                            bean_weather.setWeek(daily_forecast);
                        }


                        JSONObject suggestionObj = jsonObject.optJSONObject("suggestion");
                        JiMeiWeatherBean.DataBean.SuggestionBean suggestion = gson.fromJson(suggestionObj.toString(), new TypeToken<JiMeiWeatherBean.DataBean.SuggestionBean>() {
                        }.getType());
                        bean_weather.setSuggestion(suggestion);

                        listData.add(bean_weather);
                        // listData was just cleared and given one bean, so this loop body runs
                        // once per reply.
                        for ( int i =0; i<listData.size();i++){
                            // Text and icon are each written to preferences before their view, so
                            // onFinishInflate can show them on the next inflate without a fetch.
                            // The icon is the daytime condition code of the first "week" entry;
                            // a reply without "week" entries leaves the cached icon.
                            SharedPreferencesUtils.setStringDate("weathertxt", listData.get(i).getNow().getTmp() +"°");
                            weathertxt.setText(listData.get(i).getNow().getTmp() +"°");
                            if (listData.get(i).getWeek() != null) {
                                SharedPreferencesUtils.setStringDate("weathericon",listData.get(i).getWeek().get(0).getCond().getCode_d() );
                                GlideUtils.loadImageView(getContext(),listData.get(0).getWeek().get(0).getCond().getCode_d(),weathericon);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the views and cached values keep their previous
                    // contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {

            }
        }, Encrypt.encryptWithABC(city));
    }


}
