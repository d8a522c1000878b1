/*
 * Counts home-screen page changes in a persisted counter and opens the set-default-launcher screen
 * when the stored count is already 5. At that point the count is reset to 0. Starting from 0, the
 * changes raise it to 1 through 5, and the sixth change shows the screen. The last page index is
 * kept only in memory.
 */
package com.zendarel.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.SetDefaultLauncherActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetDefaultGuideUtil {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	/**
	 * Last page index seen, shared across calls in this process and not persisted. It starts at 1,
	 * so a first report of page 1 is not counted.
	 */
	private static int currPageIndex = 1;
	private static final String PAGE_SCROLL_COUNT = "page_scroll_count";
	private static final String HAVE_SHOW_SET_DEFAULT_DIALOG = "have_show_set_default_dialog";
	private static final String LAST_REMIND_DATE = "last_remind_date";
	private static String currDate;

	/**
	 * 首页翻页时调用，累计翻页次数并在达到次数时显示设置默认桌面页面
	 * 
	 * @param context
	 * @param newPageIndex
	 */
	public static void isNeedShowSetDefaultLauncherActivity(Context context,
			int newPageIndex) {
		// 如果翻页到 5次 就显示弹框 从 0 开始
		int pageScrollCount = 0;
		// Only a change of page counts; repeated reports of the same index leave the counter
		// untouched.
		if (newPageIndex != currPageIndex) {
			currPageIndex = newPageIndex;
			pageScrollCount = getPageScrollCount();
			if (pageScrollCount == 5) {
				showSetDefaultLauncherActivity(context);
				pageScrollCount = 0;
			} else {
				++pageScrollCount;
			}
			SharedPreferencesUtils.setIntDate(PAGE_SCROLL_COUNT, pageScrollCount);
		}
	}

	/**
	 * 初始化参数获取
	 * 
	 * @param context
	 */
	private static void initPref(Context context) {
		// Opens the preferences once and keeps them, with an editor, in static fields; later calls
		// reuse them whatever context is passed.
		if (prefs == null) {
			prefs = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(),
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	/**
	 * 返回翻页的次数
	 * 
	 * @return
	 */
	private static int getPageScrollCount() {
	    return SharedPreferencesUtils.getIntDate(PAGE_SCROLL_COUNT);
	}

	/**
	 * 检查当前时间是不是在一天内
	 * 
	 * @return true 与上次提醒是同一天； false 不是同一天
	 */
	private static boolean checkIsTheSameDay() {
		// prefs must already be set by initPref. The fallback never matches a yyyy-MM-dd date, so
		// a missing entry counts as a different day.
		String last_remind_date = prefs.getString(LAST_REMIND_DATE,
				"xxxx-xx-xx");
		// Today's date in the device's default time zone, also kept in currDate.
		currDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (currDate.equals(last_remind_date)) {
			return true;
		}
		return false;
	}

	private static void showSetDefaultLauncherActivity(Context context) {
		Intent intent = new Intent(context, SetDefaultLauncherActivity.class);
		// NEW_TASK is needed because the context may not be an Activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
