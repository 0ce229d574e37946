/*
 * Turns byte counts and file modification times into display strings; the int and File overloads
 * of getSize funnel into the long version.
 */
package net.telvonix.mobileZhhx.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 获取文件的大小
     *
     * @param length
     * @return
     */
    public static String getSize(long length) {
        DecimalFormat df = new DecimalFormat("0.00");
        String allLength = null;
        // Picks the largest unit the value reaches, using powers of 1024, and prints two decimals.
        // For example, 1536 becomes "1.50 KB" and 1048576 becomes "1.00 MB", while 900 stays "900
        // B" with no decimals.
        if (length >= 1073741824) {
            allLength = df.format((float) length / (float) 1073741824) + " GB";
        } else if (length >= 1048576) {
            allLength = df.format((float) length / (float) 1048576) + " MB";
        } else if (length >= 1024) {
            allLength = df.format((float) length / (float) 1024) + " KB";
        } else {
            allLength = length + " B";
        }
        return allLength;
    }

    /**
     * 获取文件大小
     *
     * @param length 长度
     * @return
     */
    public static String getSize(int length) {
        return getSize((long) length);
    }

    /**
     * 获取文件大小
     *
     * @param file 文件
     * @return
     */
    public static String getSize(File file) {
        // File.length returns 0 for a missing file, which gives "0 B".
        return getSize(file.length());
    }

    /**
     * 获取文件修改时间
     *
     * @param file 文件
     * @return
     */
    public static String getModifyTime(File file) {
        // Formats in the device's default time zone on a 24-hour clock, the same pattern
        // FileParseUtil relies on for modifytime.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(file.lastModified());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sf.format(cal.getTime());
        return time;
    }
}
