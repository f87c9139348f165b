/*
 * Static helpers that format the current time zone offset, convert UTC timestamp strings to local
 * text, format second-based timestamps as date or time strings, and compute the first and last
 * second of a yyyy-MM-dd day. Every call builds its own SimpleDateFormat, so no formatter is
 * shared across calls or threads. Formatting and parsing use the default time zone except where
 * UTC is set. Timestamps passed in and returned are seconds, converted by multiplying or dividing
 * by 1000. Parse failures give an empty string or null instead of throwing.
 */
package com.dalmevan.dalmevan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 获取时区的类
 */
public class TimeZoneUtils {

    /**
     * @return -08:00
     * 当前时区相对GMT的偏移
     */
    public static String getTimeZone() {
        // The calendar's GMT zone has no effect on the output, because the formatter uses the
        // default zone. "Z" gives an offset such as +0800, which is split into "+08" and "00" to
        // produce "+08:00".
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        String timeZone = new SimpleDateFormat("Z").format(cal.getTime());
        timeZone = timeZone.substring(0, 3) + ":" + timeZone.substring(3, 5);
        return timeZone;
    }

    /**
     * @return 得到当前时区的 utc偏移（分钟）
     */
    public static int getTimeZoneOffset(){
        // The offset is taken at the current instant, so daylight saving is included. For example,
        // 28800000 ms gives 480 minutes.
        return new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis()) / 1000 / 60;
    }

    /**
     * 得到今天的日期
     *
     * @return yyyy-MM-dd
     */
    public static String getToday() {
        // The date is for today in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String str1 = sdf.format(date);
        return str1;
    }

    public static String getDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str1 = sdf.format(date);
        return str1;
    }

    /**
     * @return UTC utc 时间转换为当前时区的时间
     */
    public static String getLocalTime(String oldDate) {
        // The pattern expects the literal text ".000Z", so only strings with zero milliseconds
        // parse. The output is in the default zone, and a parse failure returns "".
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'");
        parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String res = "";
        try {
            date = parseFormat.parse(oldDate);
            res = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 将秒级时间戳转换为 yyyy-MM-dd 格式
     */
    public static String formatDateS(long timeStamp) {
        String pattern = "yyyy-MM-dd";
        // The seconds are multiplied by 1000 in long arithmetic to get the milliseconds that Date
        // expects.
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将秒级时间戳转换为 yyyy-MM-dd 格式
     */
    public static String formatTime(long timeStamp) {
        // The result is identical to formatDateS.
        String pattern = "yyyy-MM-dd";
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将秒级时间戳转换为 11:54:54 格式
     */
    public static String formatTime2(long timeStamp) {
        // Hours use the 24-hour clock, from 00 to 23.
        String pattern = "HH:mm:ss";
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将秒级时间戳转换为 2020-04-07 06:02:46 格式
     */
    public static String formatDateTime(long timeStamp) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 获取 一天的开始时间和结束时间
     *
     * @param date//格式    yyyy-MM-dd
     * @return
     */
    public static long[] getDayStartEndTimeStamp(String date) {
        // Both values are in seconds, so on an ordinary day the end is the start plus 86399.
        return new long[]{getDayStartTime(date), getDayEndTime(date)};
    }

    /**
     * _2020-04-07_06_02_46
     * 格式的时间
     */
    public static String formatDateTime2(long time) {
        // Same fields as formatDateTime, but with a leading underscore and underscores in place of
        // the space and colons.
        SimpleDateFormat sf = new SimpleDateFormat("_yyyy-MM-dd_HH_mm_ss", Locale.getDefault());
        Date date = new Date(time * 1000);
        return sf.format(date);
    }


    /**
     * 获取指定日期当天开始时间的时间戳（秒）
     *
     * @param date
     * @return
     */
    public static long getDayStartTime(String date) {
        // If the string does not parse, the calendar keeps the current time, so the start of today
        // is returned.
        Calendar calendar = Calendar.getInstance();
        Date dateTime = string2Date(date);
        if (dateTime != null) {
            calendar.setTime(dateTime);
        }
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        // The six-field set leaves milliseconds untouched, so they are cleared here.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 获取指定日期当天结束时间的时间戳（秒）
     *
     * @param date
     * @return
     */
    public static long getDayEndTime(String date) {
        Calendar calendar = Calendar.getInstance();
        Date dateTime = string2Date(date);
        if (dateTime != null) {
            calendar.setTime(dateTime);
        }
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        // The 999 ms are dropped by the division, so the result is 23:59:59 in whole seconds.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将date字符串转化为 date格式的
     *
     * @param date
     * @return
     */
    public static Date string2Date(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            // The default formatter is lenient, so out-of-range fields roll over, for example
            // month 13 moves into the next year. Any text after the date is ignored.
            date2 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    /**
     * 获取 几天前的日期
     *
     * @param daysAgo 当前是几天前
     * @return
     */
    public static String getStringStartTimestampOfDaysAgo(int daysAgo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Whole 24-hour spans are subtracted in long arithmetic, then the result is formatted in
        // the default zone.
        long time = new Date().getTime() - daysAgo * 24 * 3600000L;
        return sdf.format(new Date(time));
    }

    /**
     * 获取 daysAgo 天前那一天 0点的时间戳（秒）
     *
     * @param daysAgo 当前是几天前
     * @return
     */
    public static long getStartTimestampOfDaysAgo(int daysAgo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = new Date().getTime() - daysAgo * 24 * 3600000L;
        // The date is formatted and then parsed back so that getDayStartTime can return that local
        // day's midnight in seconds.
        String date = sdf.format(new Date(time));
        return getDayStartTime(date);
    }
}
