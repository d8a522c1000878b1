/*
 * Maps weather condition keys to drawable icons and background image names, and formats days,
 * times and temperatures for display. Three parallel arrays are zipped into two lookup maps once,
 * in the static initializer, so later lookups by key are plain map reads. The day and hour
 * formatters are shared static state created by resetDateFormat, which must run before getDay or
 * getHour. Each of those calls re-targets the shared formatter to the time zone it is given.
 */
package com.zendarel.launcher.jimeiweather;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.zendarel.launcher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class JiMeiWeatherUtils {
    public static final String ID_CURRENT_CITY = "__current_city";
    private static DateFormat sDayFormat = null;
    private static DateFormat sHourFormat = null;
    private static final String sTempFormat = "%d°/%d°";
    private static final String sTempShortFormat = "%d°";

    /**
     * Rebuilds both formatters, so calling it again after the system 12/24-hour setting changes
     * makes later getHour calls follow it. An unset (empty or null) setting counts as 24-hour; for
     * 14:05, "HH:mm" gives "14:05" and "hh:mm a" gives "02:05" followed by the locale's PM marker.
     * The day formatter "E" gives the short weekday name in the default locale.
     */
    public static void resetDateFormat(Context context) {
        sDayFormat = new SimpleDateFormat("E");
        String time12Or24 = Settings.System.getString(context.getContentResolver(),
            Settings.System.TIME_12_24);
        if (TextUtils.isEmpty(time12Or24) || "24".equals(time12Or24)) {
            sHourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            sHourFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
    }

    /**
     * Row i of this array, sWeatherIconResIds and sWeatherBgUrls describes one condition, so all
     * three must stay in the same order; day and night ("nt_") variants each have their own row.
     * For example row 1, "chanceflurries", maps to weather_flurries and the background name
     * "snow".
     */
    private static final String[] sWeatherResponseKeys = {
        "cloudy",
        "chanceflurries",
        "flurries",
        "fog",
        "hazy",
        "mostlycloudy",
        "mostlysunny",
        "partlycloudy",
        "partlysunny",
        "chancerain",
        "rain",
        "chancesleet",
        "sleet",
        "chancesnow",
        "snow",
        "clear",
        "sunny",
        "chancetstorms",
        "tstorms",
        "nt_cloudy",
        "nt_chanceflurries",
        "nt_flurries",
        "nt_fog",
        "nt_hazy",
        "nt_mostlycloudy",
        "nt_mostlysunny",
        "nt_partlycloudy",
        "nt_partlysunny",
        "nt_chancerain",
        "nt_rain",
        "nt_chancesleet",
        "nt_sleet",
        "nt_chancesnow",
        "nt_snow",
        "nt_clear",
        "nt_sunny",
        "nt_chancetstorms",
        "nt_tstorms"
    };
    /**
     * Several conditions share one drawable, e.g. all four cloudy-to-sunny mixes use
     * weather_partlysunny, and night rain, sleet, snow and storms reuse the day drawables.
     */
    private static final int[] sWeatherIconResIds = {
        R.drawable.weather_cloudy,
        R.drawable.weather_flurries,
        R.drawable.weather_flurries,
        R.drawable.weather_fog,
        R.drawable.weather_hazy,
        R.drawable.weather_partlysunny,
        R.drawable.weather_partlysunny,
        R.drawable.weather_partlysunny,
        R.drawable.weather_partlysunny,
        R.drawable.weather_rain,
        R.drawable.weather_rain,
        R.drawable.weather_sleet,
        R.drawable.weather_sleet,
        R.drawable.weather_snow,
        R.drawable.weather_snow,
        R.drawable.weather_sunny,
        R.drawable.weather_sunny,
        R.drawable.weather_tstorms,
        R.drawable.weather_tstorms,
        R.drawable.weather_cloudy,
        R.drawable.weather_flurries,
        R.drawable.weather_flurries,
        R.drawable.weather_fog,
        R.drawable.weather_hazy,
        R.drawable.weather_nt_partlysunny,
        R.drawable.weather_nt_partlysunny,
        R.drawable.weather_nt_partlysunny,
        R.drawable.weather_nt_partlysunny,
        R.drawable.weather_rain,
        R.drawable.weather_rain,
        R.drawable.weather_sleet,
        R.drawable.weather_sleet,
        R.drawable.weather_snow,
        R.drawable.weather_snow,
        R.drawable.weather_nt_sunny,
        R.drawable.weather_nt_sunny,
        R.drawable.weather_tstorms,
        R.drawable.weather_tstorms
    };

    /**
     * Image names, not full addresses: getWeatherBgUrl wraps each in a fixed prefix and a ".jpg"
     * suffix. Night fog, rain, snow, sunny and storm rows have their own "nt_" images, while night
     * cloudy and hazy reuse the day ones.
     */
    private static final String[] sWeatherBgUrls = {
        "cloudy",
        "snow",
        "snow",
        "fog",
        "hazy",
        "partlysunny",
        "partlysunny",
        "partlysunny",
        "partlysunny",
        "rain",
        "rain",
        "snow",
        "snow",
        "snow",
        "snow",
        "sunny",
        "sunny",
        "tstorms",
        "tstorms",
        "cloudy",
        "nt_snow",
        "nt_snow",
        "nt_fog",
        "hazy",
        "nt_partlysunny",
        "nt_partlysunny",
        "nt_partlysunny",
        "nt_partlysunny",
        "nt_rain",
        "nt_rain",
        "nt_snow",
        "nt_snow",
        "nt_snow",
        "nt_snow",
        "nt_sunny",
        "nt_sunny",
        "nt_tstorms",
        "nt_tstorms"
    };

    private static Map<String, Integer> sWeatherIconMap;
    private static Map<String, String> sWeatherBgUrlMap;
    static {
        sWeatherIconMap = new HashMap<String, Integer>();
        sWeatherBgUrlMap = new HashMap<String, String>();
        // Walks the key array and reads the other two arrays at the same index, so each companion
        // array must be at least as long as the key array or class initialization fails with
        // ArrayIndexOutOfBoundsException. A repeated key would keep only its last row.
        for (int i=0; i<sWeatherResponseKeys.length; ++i) {
            sWeatherIconMap.put(sWeatherResponseKeys[i], sWeatherIconResIds[i]);
            sWeatherBgUrlMap.put(sWeatherResponseKeys[i], sWeatherBgUrls[i]);
        }
    }

    public static String getTemperatureUnit() {
        return "°";
    }

    /**
     * Both this and getHour format an epoch-millisecond time as seen in tz; the formatter stays
     * set to that zone after the call, and it is null, giving a NullPointerException, until
     * resetDateFormat has run.
     */
    public static String getDay(long time,TimeZone tz) {
        sDayFormat.setTimeZone(tz);
        return (sDayFormat.format(new Date(time)));
    }

    public static String getHour(long time,TimeZone tz) {
        sHourFormat.setTimeZone(tz);
        return (sHourFormat.format(new Date(time)));
    }

    /**
     * Rounds each bound to the nearest integer, so (18.4f, 25.6f) becomes "18°/26°"; the
     * one-argument overload instead truncates toward zero, so 25.6f becomes "25°" and -2.7f
     * becomes "-2°".
     */
    public static String getTemperatureStr(float tempMin, float tempMax) {
        return String.format(sTempFormat,Math.round(tempMin),Math.round(tempMax));
    }

    public static String getTemperatureStr(float temp) {
        return String.format(sTempShortFormat,(int)temp);
    }

    /**
     * The key must be present in the map: an unknown key yields null, and unboxing that to int
     * throws NullPointerException.
     */
    public static int getWeatherIconResId(String weather) {
        return sWeatherIconMap.get(weather);
    }

    /**
     * The background name is concatenated between the prefix and ".jpg"; for "nt_clear" the name
     * is "nt_sunny". An unknown key puts the text "null" into the address.
     */
    public static String getWeatherBgUrl(String weather) {
        return "http://img.weather-host.example/weather/" + sWeatherBgUrlMap.get(weather) + ".jpg";
    }

    public static void initCityListFromString(String list,Context ctx) {
        Log.d("JiMeiWeatherUtils","initCityListFromString:"+list);
        String[] listArr = list.split("___");
        for (int i=0; i<listArr.length; ++i) {
            listArr[i].split("###");
        }
    }

}
