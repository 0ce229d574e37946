/*
 * Static string helpers: a display-width count and zero padding for date and time fields.
 */
package net.telvonix.mobileZhhx.view.wheel.other;

/**
 * 描述：字符串处理类.
 */
public class AbStrUtil {

    /**
     * 描述：获取字符串的长度, 中文等双字节字符算2, 其他算1.
     *
     * @param str 指定的字符串
     * @return 字符串的长度
     */
    public static int strLength(String str) {
        int valueLength = 0;
        if (str == null) {
            return 0;
        }
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            // Each char is tested on its own against the regex range; for example, "ab中" gives 1 +
            // 1 + 2 = 4.
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 描述：把日期时间的各段补成两位, 年份不变.
     * 如 "2024-3-7 9:5" 变成 "2024-03-07 09:05", "9:5" 变成 "09:05".
     *
     * @param dateTime 用"-"分隔日期、":"分隔时间、空格分隔日期和时间的字符串
     * @return 补齐后的字符串
     */
    public static String dateTimeFormat(String dateTime) {
        StringBuilder sb = new StringBuilder();
        // The string is split on each single space, so two spaces in a row give an empty part,
        // which comes out as "0".
        String[] parts = dateTime.trim().split(" ");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            // A part that contains "-" is taken as a date and any other part as a time; "9:5"
            // splits on ":" into 9 and 5.
            String sep = parts[i].contains("-") ? "-" : ":";
            String[] fields = parts[i].split(sep);
            for (int j = 0; j < fields.length; j++) {
                if (j > 0) {
                    sb.append(sep);
                }
                sb.append(strFormat2(fields[j]));
            }
        }
        return sb.toString();
    }

    /**
     * 描述：不足2位的数字前补0, 如 "5" 变成 "05".
     *
     * @param str 数字字符串
     * @return 两位(或更长)的字符串
     */
    public static String strFormat2(String str) {
        // An empty string also becomes "0"; longer strings, such as a four-digit year, are
        // returned unchanged.
        if (str.length() <= 1) {
            return "0" + str;
        }
        return str;
    }
}
