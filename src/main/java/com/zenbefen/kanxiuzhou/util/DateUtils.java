/*
 * Turns a server time value into display text. parse converts digit strings and three date layouts
 * to epoch milliseconds, or to -1 when it cannot. relative covers the past day as just-now,
 * minutes or hours. fromToday extends that with day counts up to a week and then dates, while
 * fromTodayComment goes straight from the past day to dates with hours and minutes. Unparseable
 * input is returned as given, with null becoming an empty string.
 */
package com.zenbefen.kanxiuzhou.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 发布时间转为相对时间（刚刚、x分钟前…）
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 服务端给出的时间格式：日期字符串或 Unix 秒/毫秒
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 列表、详情用：一周内为相对时间，之后为日期（当年省略年份）
     */
    public static String fromToday(String time) {
        long millis = parse(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        String relative = relative(millis);
        if (relative != null) {
            return relative;
        }
        long diff = System.currentTimeMillis() - millis;
        // Future times fall through to a date; 3.5 days ago gives 3天前, since the division
        // truncates.
        if (diff >= 0 && diff < 7 * DAY) {
            return (diff / DAY) + "天前";
        }
        return format(millis, isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * 评论用：一天内为相对时间，之后为日期加时分
     */
    public static String fromTodayComment(String time) {
        long millis = parse(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        String relative = relative(millis);
        if (relative != null) {
            return relative;
        }
        return format(millis, isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * 一天内的相对时间，超出或时间在将来时返回 null
     */
    private static String relative(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // 90 minutes ago gives 90 / 60 = 1, so 1小时前; exactly 24 hours ago returns null.
        if (diff < 0 || diff >= DAY) {
            return null;
        }
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        return (diff / HOUR) + "小时前";
    }

    /**
     * 解析为毫秒，无法解析返回 -1
     */
    private static long parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        String value = time.trim();
        // Up to 13 digits fits a millisecond value in a long; signs and decimals fall through to
        // the date layouts.
        if (value.matches("\\d{1,13}")) {
            long number = Long.parseLong(value);
            // 10位及以下为秒
            return value.length() <= 10 ? number * 1000 : number;
        }
        // SimpleDateFormat.parse(String) may stop before the end of the text, so the longer
        // layouts go first; otherwise the date-only layout would accept a full timestamp and drop
        // its time.
        for (String pattern : PATTERNS) {
            try {
                // A new formatter per attempt means no instance is shared across threads, and
                // strict mode rejects out-of-range fields instead of rolling them over.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                Date date = format.parse(value);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    private static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
