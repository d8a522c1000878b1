/*
 * Decides, per news type id, whether a refresh is due by comparing a stored last-refresh timestamp
 * with a shared interval, and records the current time whenever it answers yes.
 */
package com.zendarel.launcher.leftscreen;

import com.zendarel.launcher.theme.ui.utils.OtherUtils;
import com.zendarel.launcher.util.SharedPreferencesUtils;

public class NewsRefreshManager {

    public static NewsRefreshManager manager;

    public static NewsRefreshManager getInstance() {
        if (OtherUtils.isEmpty(manager)) {
            manager = new NewsRefreshManager();
        }
        return manager;
    }

    public static final String SHARED_KEY = "news_refresh";
    /**
     * Milliseconds: 30 × 60 × 1000 = 1,800,000. Being static, a change made through the setter
     * applies to every caller.
     */
    public static long Refresh_Interval_Time = 30 * 60 * 1000;//刷新间隔时间,默认是半个小时

    /**
     * 设置刷新间隔
     *
     * @param time
     */
    public void setRefreshIntervalTime(long time) {
        // Zero or negative values are ignored, so the previous interval stays in force.
        if (time > 0) {
            Refresh_Interval_Time = time;
        }
    }


    /**
     * 检测是否需要刷新
     *
     * @param typeId
     * @return
     */
    public boolean isNeedRefresh(String typeId) {
        boolean isNeed = false;
        if (!OtherUtils.isEmpty(typeId)) {
            long lastRefreshTime = SharedPreferencesUtils.getLongDate(SHARED_KEY + typeId);
            long currentTime = System.currentTimeMillis();
            // A stored value of zero or less is treated as never refreshed.
            if (lastRefreshTime <= 0) {
                isNeed = true;
            } else if (currentTime - lastRefreshTime >= Refresh_Interval_Time) {
                isNeed = true;
            }
            // Answering true also saves the current time, so a second call within the interval
            // returns false.
            if (isNeed) {
                //如果是需要刷新的,那么重置时间
                SharedPreferencesUtils.setLongDate(SHARED_KEY + typeId, currentTime);
            }
        }

        return isNeed;
    }


}
