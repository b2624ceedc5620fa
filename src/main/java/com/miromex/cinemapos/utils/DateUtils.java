/*
 * Turns date text in a caller-given pattern into epoch milliseconds.
 */
package com.miromex.cinemapos.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * Parses a date string in the given pattern, e.g. ("2018-05-01 12:00:00", "yyyy-MM-dd HH:mm:ss"),
     * to milliseconds since the epoch; unparseable text gives 0.
     */
    public static long getStringToDate(String dateString, String pattern) {
        if (dateString == null) {
            return 0;
        }
        try {
            // A new SimpleDateFormat is made on each call, since one instance is not safe to share
            // between threads. The text is read in the device's default time zone.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateString).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
