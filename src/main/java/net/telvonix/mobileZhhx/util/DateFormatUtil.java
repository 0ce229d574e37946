/*
 * Wraps a set of shared static SimpleDateFormat instances, each with a fixed pattern, and builds
 * date helpers on them. Some helpers format the current time, or a time shifted by days or months
 * through Calendar. Others reparse a string from one pattern into another, and these print the
 * stack trace and return the input unchanged when it fails to parse. A last group builds month
 * start and end dates, and installs a TextWatcher that limits how many decimals an EditText
 * accepts. SimpleDateFormat keeps mutable state while it runs, so concurrent calls on one of these
 * shared instances can interfere with each other.
 */
package net.telvonix.mobileZhhx.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * Formats built without a Locale use the device default locale; the Chinese-labelled ones fix
     * Locale.CHINA so the 年/月/日 and weekday text stay stable.
     */
    public final static DateFormat formath24 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    public final static DateFormat formatmd = new SimpleDateFormat("MM月dd日",
            Locale.CHINA);
    public final static DateFormat formatymd = new SimpleDateFormat("yyyy年MM月dd日",
            Locale.CHINA);
    public final static DateFormat formatymdSh = new SimpleDateFormat(
            "yyyy年MM月dd日 HH时mm分", Locale.CHINA);

    /**
     * Default number of decimals kept by setPoint(EditText...).
     */
    public static final int DECIMAL_DIGITS = 1;
    public final static DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    public final static DateFormat formatw = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public final static DateFormat formatm = new SimpleDateFormat("MM-dd HH:mm");
    public final static DateFormat formats = new SimpleDateFormat("MM-dd");
    public final static DateFormat formatrqxq = new SimpleDateFormat(
            "yyyy年MM月dd日 EEEE", Locale.CHINA);
    public final static DateFormat formatsj = new SimpleDateFormat("HH:mm:ss");
    public final static DateFormat formatsjfz = new SimpleDateFormat("HH:mm");
    public final static DateFormat formatym = new SimpleDateFormat("yyyy-MM");

    public static String getNowDateWeek() {

        Date date = new Date();
        return formatrqxq.format(date);
    }

    public static String getYMD(Date date) {
        String str = format.format(date);
        return str;
    }

    /**
     * Normalises a date string through a lenient parse, e.g. "2015-3-5" becomes "2015-03-05";
     * unparseable input comes back as given.
     */
    public static String getYMD(String v) {
        String str = v;
        try {
            str = format.format(format.parse(v));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Takes a full "yyyy-MM-dd HH:mm:ss" value and keeps hours and minutes only, e.g. "2015-03-24
     * 16:03:27" gives "16:03".
     */
    public static String getHMS(String d) {
        try {
            d = formatsjfz.format(formatw.parse(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * "2015-03-24" gives "03-24"; input that fails to parse is returned unchanged.
     */
    public static String parseToMD(String d) {
        try {
            d = formats.format(format.parse(d));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    public static String getNowTime() {
        Date date = new Date();
        return formatsj.format(date);
    }

    public static String getNowTimeFz() {
        Date date = new Date();
        return formatsjfz.format(date);
    }

    public static String getNowTimeString() {
        Date date = new Date();
        return formatw.format(date);
    }

    /**
     * Builds the last second of today in the formatw layout, e.g. "2015-03-24 23:59:59".
     */
    public static String getNowTimeH24String() {

        String time = getNowDateHString();
        return time + " 23:59:59";
    }

    public static String getNowDateHString() {

        Date date = new Date();
        return format.format(date);
    }

    public static String getNextDateHString() {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);

        return format.format(calendar.getTime());
    }

    public static String getDayAndMonth() {
        Date date = new Date();
        return formatmd.format(date);

    }

    public static String getYMD() {
        return formatymd.format(new Date());
    }

    /**
     * A negative dayNum moves back in time; Calendar carries the change across month and year
     * ends.
     */
    public static String getDaysLaterYmd(int dayNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayNum);
        Date date = calendar.getTime();
        return formatymd.format(date);
    }

    public static String getDaysLaterEn(int dayNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayNum);
        Date date = calendar.getTime();
        return format.format(date);
    }

    public static String getWeekDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        Date date = calendar.getTime();
        return formatrqxq.format(date);
    }

    public static String getYmdHm() {
        return formatymdSh.format(new Date());
    }

    public static String formatWithoutMh(String date) {//2015年03月24日 转日期格式
        try {
            date = format.format(formatymd.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatWithMh(String date) {//2015年03月24日 16时03分
        try {
            date = formatw.format(formatymdSh.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The input must carry a time, because formath24 needs "HH:mm"; "2015-03-24 16:03" gives
     * "2015年03月24日", and a bare "2015-03-24" fails and is returned as is.
     */
    public static String fromatYmdToCh(String date) {
        try {
            date = formatymd.format(formath24.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Same conversion but keeps the time: "2015-03-24 16:03" gives "2015年03月24日 16时03分"; the value
     * is logged before and after.
     */
    public static String fromatYmdShToCh(String str) {
        try {
            Log.i("DateFormatUtil", "arg---str:" + str);
            str = formatymdSh.format(formath24.parse(str));
            Log.i("DateFormatUtil", "arg---str1:" + str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getYmdHmEn() {
        return formath24.format(new Date());
    }

    public static String getYM() {
        return formatym.format(new Date());
    }

    /**
     * Shifts by whole months; for example -1 in January 2016 gives "2015-12".
     */
    public static String getYm(int monthNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthNum);
        Date date = calendar.getTime();
        return formatym.format(date);
    }

    public static String formatYm(String date) {

        try {
            date = formatym.format(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Shifts by days and then keeps only year and month, so -1 on the first of a month gives the
     * previous month.
     */
    public static String getPreDayYm(int dayNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayNum);
        Date date = calendar.getTime();
        return formatym.format(date);

    }


    /**
     * DateFormat.parse reads only a leading match, so "2015-03" and "2015-03-24" both give
     * "2015-03-01"; if the parse fails the builder is still empty and "" is returned.
     */
    public static String getStartDate(String date) {
        StringBuilder startSb = new StringBuilder();
        try {
            Date rili = DateFormatUtil.formatym.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(rili);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            startSb.append(year).append("-");
            if (month < 10) {
                startSb.append("0").append(month);
            } else {
                startSb.append(month);
            }
            startSb.append("-").append("01");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startSb.toString();
    }

    /**
     * getActualMaximum is taken from the parsed month, so "2015-02" gives "2015-02-28" and
     * "2016-02" gives "2016-02-29". Days are at least 28, so the day needs no padding.
     */
    public static String getEndDate(String date) {
        StringBuilder endSb = new StringBuilder();
        try {
            Date rili = DateFormatUtil.formatym.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(rili);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            endSb.append(endYear).append("-");
            if (endMonth < 10) {
                endSb.append("0").append(endMonth);
            } else {
                endSb.append(endMonth);
            }
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            endSb.append("-").append(lastDay);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endSb.toString();
    }


    //返回一个包含某一个月开始时间和结束时间的数组
    public static String[] getMonthStartAndEndDay(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String firstDate = year + "-" + format(month) + "-" + "01";

        String lastDate = year + "-" + format(month) + "-" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return new String[]{firstDate, lastDate};
    }


    /**
     * Left-pads values below 10 with one zero, e.g. 3 becomes "03" and 11 stays "11".
     */
    private static String format(int i) {
        String s = "" + i;
        if (i < 10)
            s = "0" + i;
        return s;
    }

    /**
     * 将字符串控件的值设置为double类型，即保留小数
     *
     * @param editTexts
     */
    public static void setPoint(EditText... editTexts) {
        // Each field gets its own TextWatcher with DECIMAL_DIGITS (1) places.
        for (int i = 0; i < editTexts.length; i++) {
            setPoint(editTexts[i], DECIMAL_DIGITS);
        }
    }

    /**
     * 将字符串控件的值设置为double类型，即保留指定位数的小数
     *
     * @param editText
     */
    public static void setPoint(final EditText editText, final int decamalDigits) {
        // Each setText below fires onTextChanged again; the rewritten text already meets the rule
        // that changed it, so the repeat pass leaves it alone.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // 删除“.”后面超过指定位数的数据
                if (s.toString().contains(".")) {
                    // With 1 digit, "12.345" has its dot at 2 and 6-1-2 = 3 extra characters, so
                    // it is cut to subSequence(0, 4), giving "12.3".
                    int pos = s.toString().trim().lastIndexOf(".");
                    if (s.length() - 1 - pos > decamalDigits) {
                        s = s.subSequence(0, decamalDigits + pos + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // 只输入“.”时在后面补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = s + "0";
                    editText.setText(s);
                }

                // 如果第一个数字为0，则第二个不能为数字
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A 16-character value such as "2015-03-24 16:03" gets ":00" appended to match "yyyy-MM-dd
     * HH:mm:ss"; any other length is returned untouched.
     */
    public static String formatTime(String timeStr) {
        if (timeStr.length() == 16)
            timeStr += ":00";
        return timeStr;
    }
}
