/*
 * Converts a Gregorian date to a lunar year, month and day. It counts whole days from the base
 * date and subtracts full lunar years, then months (with the leap month inserted after its named
 * month), using lengths unpacked from LUNAR_INFO. animalsYear and cyclical use only the year,
 * taking it from today's date.
 */
package com.zendarel.launcher.util;

import java.util.Calendar;

/**
 * Today's date in the Chinese lunar calendar (1900-2049, by the usual month table): year of the
 * zodiac, the 干支 year, and the month and day names.
 */
public class LunarUtils {

    /**
     * One entry per lunar year from 1900: bits 15..4 say whether months 1..12 have 30 days, bits
     * 3..0 name the leap month (0 for none), bit 16 says whether that leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5d0, 0x14573, 0x052d0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b5a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x055c0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0};

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /** {lunar year, month 1..12, day 1..30, 1 if the month is a leap month} of the date's day. */
    public static int[] lunarDate(Calendar date) {
        // The date is cloned so the caller's Calendar is not changed. Both ends are set to noon so
        // the millisecond difference divides into whole days even across a daylight-saving shift.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 12);
        Calendar base = (Calendar) day.clone();
        // Day offset 0 is this date, the first day of lunar year 1900 in this count. Dates past
        // the table's last year index beyond LUNAR_INFO and throw.
        base.set(1900, Calendar.JANUARY, 31);
        int offset = (int) Math.round((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000d);
        int year = 1900;
        while (offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        // Low four bits: 0 means no leap month; n means a leap month follows month n.
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        for (int month = 1; ; month++) {
            int days = monthDays(year, month);
            if (offset < days) {
                return new int[]{year, month, offset + 1, 0};
            }
            offset -= days;
            if (month == leap) {
                // The leap month's length comes from bit 16, not from the per-month bits.
                days = (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29;
                if (offset < days) {
                    return new int[]{year, month, offset + 1, 1};
                }
                offset -= days;
            }
        }
    }

    private static int monthDays(int year, int month) {
        // Month m tests bit 16-m; for example, month 1 tests 0x8000 and month 12 tests 0x10.
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(year, m);
        }
        int info = LUNAR_INFO[year - 1900];
        // The year length is twelve months plus the leap month when one exists.
        return (info & 0xf) == 0 ? sum : sum + ((info & 0x10000) != 0 ? 30 : 29);
    }

    /** e.g. "马" */
    public static String animalsYear() {
        // The animal cycle is aligned so that (year-4)%12 gives the index; for example, 2014 gives
        // 2010%12=6, which is 马.
        return ANIMALS[(lunarDate(Calendar.getInstance())[0] - 4) % 12];
    }

    /** e.g. "甲午" */
    public static String cyclical() {
        int year = lunarDate(Calendar.getInstance())[0];
        // The ten stems and twelve branches are indexed separately; for example, 2014 gives stem
        // 0, 甲, and branch 6, 午, so the result is 甲午.
        return GAN[(year - 4) % 10] + ZHI[(year - 4) % 12];
    }
}
