package com.zendarel.launcher.jimeiweather;

import com.zendarel.launcher.util.LunarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date labels for the weather screen and the date/time widget.
 */
public class JiMeiDateUtil {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** The weekday of a forecast date "yyyy-MM-dd", e.g. "周五". */
    public static String dayForWeek(String date) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today's lunar month and day, e.g. "农历闰四月廿一". */
    public static String getLunarDate1() {
        int[] lunar = LunarUtils.lunarDate(Calendar.getInstance());
        int day = lunar[2];
        String dayName = day % 10 == 0 ? new String[]{"", "初十", "二十", "三十"}[day / 10]
                : new String[]{"初", "十", "廿"}[day / 10] + DIGITS[day % 10 - 1];
        return "农历" + (lunar[3] == 1 ? "闰" : "") + MONTHS[lunar[1] - 1] + "月" + dayName;
    }
}
