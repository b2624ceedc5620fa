/*
 * Turns timestamps into relative labels and play lengths into clock text, using fixed millisecond
 * units for minute, hour and day.
 */
package com.miromex.cinemapos.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

    /**
     * Units in milliseconds; 30 * DAY is about 2.6 billion, which fits because these are longs.
     */
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对时间：刚刚、x分钟前、x小时前、x天前，一个月以上显示日期 (yyyy-MM-dd)。time is in
     * milliseconds; 0 (an unparsed date) gives "".
     */
    public static String getTimeFormatText(long time) {
        if (time <= 0) {
            return "";
        }
        // A time in the future gives a negative diff, which falls into "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Truncating division, e.g. a diff of 150,000 ms gives "2分钟前".
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // Formatted in the device's time zone, with a fresh formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 视频时长：milliseconds to "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String stringForTime(int timeMs) {
        // Negative input is clamped to 0 and shows "00:00". For example, 3,725,000 ms is 3725 s,
        // giving "1:02:05", and 65,000 ms gives "01:05".
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
