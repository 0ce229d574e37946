/*
 * Provides time helpers. For one timestamp it builds relative "ago" text and countdown text; for
 * two formatted time strings it computes their difference or order; it also gives the current time
 * in several patterns and the time from a web server's Date header. getTime(String),
 * getPoorSysTime and num_month need an instance from getInstance; the rest are static. Every
 * formatter is built per call, so it uses the default locale and time zone at that moment. Parse
 * failures turn into fallback values (null, "0", 0 or false) rather than exceptions.
 */
package net.telvonix.mobileZhhx.view.wheel.other;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：时间工具类.
 */
public class TimeUitl {

    private static TimeUitl instance = null;

    private TimeUitl() {

    }

    /**
     * Creates the shared instance on first call and returns that same object afterwards.
     */
    public static TimeUitl getInstance() {
        if (instance == null) {
            instance = new TimeUitl();
        }
        return instance;
    }

    /**
     * Thresholds in seconds for getTime(long): one minute, one hour, one day and one week, under
     * the names justNow, second, hour and day.
     */
    private long justNow = 60;
    private long second = 3600;
    private long hour = 86400;
    private long day = 604800;

    /**
     * Unit lengths in seconds used by getPoorSysTime to split a difference into days and hours.
     */
    private long oneday = 1 * 24 * 60 * 60;// 天　　
    private long onehour = 1 * 60 * 60;// 时　　
    /**
     * Holds 60 seconds. getPoorSysTime divides by it for the count it labels "分钟".
     */
    private long onesecond = 1 * 60;// 分　　

    /**
     * 描述：通过传递long型，或者String型的时间获得人性化的时间描述.
     * 
     */
    public String getTime(String longTime) {

        long time;

        // A numeric string is taken as epoch milliseconds; anything else must match yyyy-MM-dd
        // HH:mm:ss, else the result is null.
        try {
            //传来long型
            time = Long.parseLong(longTime);
        } catch (Exception e) {
            try {
                //传来的Strnig型
                SimpleDateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date d2 = df.parse(longTime);
                time = d2.getTime();
            } catch (Exception e2) {
                return null;
            }
        }

        return getTime(time);
    }

    /**
     * 计算所传参数与系统时间的时间差值的一个方法
     * 
     * @param time
     * @return
     */
    public String getPoorSysTime(String time) {
        // Stays "0" when the input is not a number or is not at least a second later than now,
        // because the exception is swallowed and the branch below is skipped.
        String retime = "0";
        try {
            long poor = 0;

            long ctime = Long.parseLong(time);
            long stime = System.currentTimeMillis();
            // Milliseconds to whole seconds, truncated.
            poor = (ctime - stime) / 1000;
            if (poor > 0) {
                // Example: 90061 s is 1 day, 1 hour, remainder 61, giving one 60 s unit and the
                // text "1天 1小时 1分钟 ". Less than 60 s ahead gives an empty string, not "0".
                long day = poor / oneday;
                long hour = 0;
                long second = 0;
                long leve = poor % oneday;
                if (leve > 0) {
                    hour = leve / onehour;
                    leve = leve % onehour;
                    if(leve > 0){
                        second = leve / onesecond;
                    }
                }

                retime = "";
                if (day > 0)
                    retime = retime + day + "天 ";
                if (hour > 0)
                    retime = retime + hour + "小时 ";
                if (second > 0)
                    retime = retime + second + "分钟 ";
            }
        } catch (Exception e) {
        }

        return retime;
    }


    @SuppressWarnings("deprecation")
    private String getTime(long date) {
        long l = System.currentTimeMillis() - date;
        // Elapsed seconds less two. Example: a time 7200 s ago gives r = 7198, which is past 3600
        // and below 86400, so 7198 / 3600 = 1 gives "1 小时之前". A future time gives a negative r and
        // "刚刚".
        long r = (long) (l / 1000) - 2;
        String time = "刚刚";
        if (r < justNow) {
            time = "刚刚";
        } else if (r < second) {
            int minute = (int) (r / justNow);
            time = minute + " 分钟之前";
        } else if (r < hour) {
            int hour = (int) (r / second);
            time = hour + " 小时之前";
        } else if (r < day) {
            // hour here is the field 86400, because the local of the branch above is out of scope.
            // r is at least 86400 in this branch, so day1 is at least 1 and "昨天" comes only at
            // exactly 86400.
            float day1 = (float) r / hour;
            if (day1 > 1) {
                int day2 = (int) day1;
                time = day2 + " 天之前";
            } else {
                time = "昨天";
            }
        } else {
            // A week or more shows the date itself as MM-dd.
            time = "刚刚";
            try {
                Date day = new Date(date);
                SimpleDateFormat df = new SimpleDateFormat("MM-dd");
                time = df.format(day);
            } catch (Exception e) {
            }
        }
        return time;
    }

    /**
     * 描述：每次对象生成都是不同的时间
     *
     * @return yyyy-MM-dd格式的今天.
     */
    public static String getCurrentDay() {
        // Formats now as yyyy-MM-dd with a fresh formatter each call.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Same as getCurrentDay but without separators, pattern yyyyMMdd.
     */
    public static String getCurrentDay2(){
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(d);
    }

    /**
     * 描述：每次对象生成都是不同的时间，yyyy-MM-dd HH:mm:ss.
     *
     * @return the current time
     */
    public static String getCurrentTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

    /**
     * 描述：每次对象生成都是不同的时间，yyyy-MM-dd HH:mm.
     * @return the current time
     */
    public static String getCurrentTime1() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    //去掉尾数为0即".0"的情况
    public static String formatDate(String dateStr){
        // Cuts at the first ".0", wherever it is. Example: "12:30:00.0" becomes "12:30:00".
        String formatStr = dateStr;
        if(dateStr.contains(".0")){
            formatStr = dateStr.substring(0,dateStr.indexOf(".0"));
        }
        return formatStr;
    }

    /**
     * 计算以小时为单位的时间差
     *
     * @param startTime
     * @param endTime
     * @param format:可以是"yyyy-MM-dd hh:mm:ss"或者"yyyy-MM-dd hh:mm"等
     * @return 返回值为：endTime时间减去startTime时间的时间差值，单位为小时。
     */
    public static float compare(String startTime, String endTime, String format) {
        float result = 0;
        try {
            System.out.println("startTime" + startTime + "endTime" + endTime);
            SimpleDateFormat sd = new SimpleDateFormat(format);
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数
            long diff;
            long day;
            long hour;
            long min;
            long sec;
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            float hours = day*24+hour+(float)min/60;
            result = hours;
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 计算以分钟为单位的时间差
     *
     * @param startTime
     * @param endTime
     * @param format:可以是"yyyy-MM-dd hh:mm:ss"或者"yyyy-MM-dd hh:mm"等
     * @return 返回值为：endTime时间减去startTime时间的时间差值，单位为分钟。
     */
    public static long compareMin(String startTime, String endTime, String format) {
        long result = 0;
        try {
            System.out.println("startTime" + startTime + "endTime" + endTime);
            SimpleDateFormat sd = new SimpleDateFormat(format);
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long nh = 1000 * 60 * 60;// 一小时的毫秒数
            long nm = 1000 * 60;// 一分钟的毫秒数
            long ns = 1000;// 一秒钟的毫秒数
            long diff;
            long day;
            long hour;
            long min;
            long sec;
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            hour = diff % nd / nh;// 计算差多少小时
            min = diff % nd % nh / nm;// 计算差多少分钟
            sec = diff % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            long min1 = (day*24+hour)*60+min;
            result = min1;
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
                    + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取网络时间，获取失败时返回本地时间
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurNetTime(){

        // Empty until a date is formatted; the finally block swaps an empty result for the local
        // getCurrentTime().
        String curNetTime = "";
        URLConnection uc = null;

        try {
            URL url = new URL("http://www.bjtime.cn");
            uc = url.openConnection() ;
            // Five-second limits on connecting and on reading bound how long this blocking call
            // waits.
            uc.setConnectTimeout(5000);
            uc.setReadTimeout(5000);
            uc.connect();
            // The time comes from the response's Date header, not the page body.
            long time = uc.getDate();
            Date date = new Date(time);
            curNetTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") .format(date);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
            if(curNetTime == null || "".equals(curNetTime)){
                curNetTime = getCurrentTime();
            }
        }
        return curNetTime;

    }

    /**
     * Chinese numerals for months, index 0 for January through 11 for December.
     */
    public final String[] num_month = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    /**
     * 比较两个时间的前后.
     * time1是否在time2之前
     *
     * @param time1 第一个时间 格式 yyyy-MM-dd HH:mm
     * @param time2 第二个时间 格式 yyyy-MM-dd HH:mm
     */
    public static boolean isTimeBefore(String time1, String time2) {
        boolean result = false;

        Date d1 = null;
        Date d2 = null;
        // Both strings must match yyyy-MM-dd HH:mm. An empty or unparseable input, or equal times,
        // give false.
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            if (!TextUtils.isEmpty(time1))
                d1 = timeformat.parse(time1);

            if (!TextUtils.isEmpty(time2))
                d2 = timeformat.parse(time2);

            if (d1 != null && d2 != null)
                result = d1.before(d2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

}
