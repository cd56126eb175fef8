/*
 * Formats second counts for countdowns and reads the app's numeric timestamps.
 */
package vip.lstVIP.www.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * mm:ss, with hours in front (h:mm:ss) when there are any.
     */
    public static String formatWaitTime(long seconds) {
        // Minutes wrap at 60 once hours go in front: 3725 s gives 2 minutes and 5 seconds, so
        // 1:02:05, while 125 s gives 02:05.
        String minuteSecond = String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
        return seconds >= 3600 ? seconds / 3600 + ":" + minuteSecond : minuteSecond;
    }

    public static String formatMinuteSecond(int seconds) {
        return formatWaitTime(seconds);
    }

    /**
     * Days, hours and minutes left, e.g. 1天2小时3分.
     */
    public static String formatRemainTime(long seconds) {
        // 90061 s gives 1 day, 90061/3600%24 = 1 hour and 90061/60%60 = 1 minute; leftover seconds
        // are dropped.
        return seconds / 86400 + "天" + seconds / 3600 % 24 + "小时" + seconds / 60 % 60 + "分";
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Seconds from createdAt (seconds since 1970) to now.
     */
    public static long getTimeGapToNow(String createdAt) {
        return System.currentTimeMillis() / 1000 - StringUtils.toInt(createdAt);
    }
}
