/*
 * Converts server time strings to epoch millis and formats remaining millis as an HH:mm:ss
 * countdown.
 */
package com.pelvonix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 服务器时间格式
     */
    public static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把服务器时间（如"2016-05-20 14:30:00"，本地时区）转为毫秒；null、空或格式不符时为0
     */
    public static long parseMillis(String time) {
        if (StringUtils.isBlank(time)) {
            return 0;
        }
        try {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads; parse uses the default time zone and may ignore extra text after the
            // pattern.
            return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 把剩余毫秒数格式化为"HH:mm:ss"（小时不按天折回），负数按0计，例如 8140000 -> "02:15:40"
     */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        // Trace for 8140000: 8140 s, 8140 / 3600 = 2 h, 8140 % 3600 = 940 s, which is 15 min, and
        // 40 s remain; more than 99 hours prints with more digits.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
