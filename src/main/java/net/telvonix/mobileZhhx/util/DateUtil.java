/*
 * Static helpers for string-based date work: cutting timestamp strings to a prefix, naming
 * weekdays from Calendar values, testing leap years and shifting times that have minute precision.
 */
package net.telvonix.mobileZhhx.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具：截取日期字符串、星期名、闰年和分钟加减。
 */
public class DateUtil {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 取日期字符串的前 length 位，如 "2026-01-05 08:30:00.0" 取 16 位得 "2026-01-05 08:30"；
     * 不够长的原样返回
     */
    public static String getDateSubstring(String date, int length) {
        if (date == null || date.length() <= length) {
            return date;
        }
        return date.substring(0, length);
    }

    /**
     * 精确到分钟：yyyy-MM-dd HH:mm
     */
    public static String getDateForMinute(String date) {
        return getDateSubstring(date, 16);
    }

    /**
     * @param dayOfWeek Calendar.DAY_OF_WEEK 的值（1 为星期日）
     */
    public static String getWeekString(int dayOfWeek) {
        // Calendar numbers the days 1 to 7 starting at SUNDAY, so subtracting one indexes WEEKS: 1
        // gives 星期日 and 7 gives 星期六. Any other value throws ArrayIndexOutOfBoundsException.
        return WEEKS[dayOfWeek - 1];
    }

    /**
     * 按 format 解析 date，返回它是星期几；解析失败返回 ""
     */
    public static String getWeekNumber(String date, String format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format).parse(date));
            return getWeekString(calendar.get(Calendar.DAY_OF_WEEK));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isLeapYear(int year) {
        // Multiples of 4 are leap years, except century years, which must also be multiples of
        // 400.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 时间（yyyy-MM-dd HH:mm）加上 minute 分钟；解析失败原样返回
     */
    public static String addMinute(String time, int minute) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Calendar calendar = Calendar.getInstance();
            // parse reads only the leading yyyy-MM-dd HH:mm, so a string with trailing seconds
            // still parses; the result drops the seconds.
            calendar.setTime(format.parse(time));
            // Calendar carries overflow into hours and days: 23:50 plus 20 gives 00:10 of the next
            // day. A negative minute subtracts.
            calendar.add(Calendar.MINUTE, minute);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
