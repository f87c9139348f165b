package com.dalmevan.dalmevan.utils;

import java.util.TimeZone;

/**
 * 时间相关工具
 */
public class TimeUtils {

    /**
     * 手机当前时区相对 UTC 的偏移，单位分钟（含夏令时），例如 UTC+8 为 480
     */
    public static int getTimeZoneOffset() {
        // Milliseconds to minutes, e.g. 28800000 becomes 480. Taking the offset at the current
        // instant includes daylight saving.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
    }
}
