/*
 * Sets up the app's date and time picker dialogs on AbWheelView wheels. Each public method fills
 * its wheels with adapters and picks the starting items from the given defaults, which most
 * methods replace with the current clock when is_start_today is set. It also attaches change
 * listeners that rebuild dependent wheels, such as the day or date wheel when the year or month
 * moves. Confirm buttons read each wheel's current item, join the parts into a date or date-time
 * string, pass it through AbStrUtil.dateTimeFormat, write the result to a target TextView and
 * dismiss activity.mDialog; cancel buttons only dismiss it, so the caller must have created that
 * dialog before any button is pressed. State the listeners share lives in final local lists
 * captured by the anonymous classes. Month lengths come from the two month tables plus a leap-year
 * test for February, or from Calendar in monthDays.
 */
package net.telvonix.mobileZhhx.view.wheel;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.wheel.other.AbStrUtil;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.view.wheel.other.TimeUitl;

/**
 * Holds only static helpers and the two month tables; each picker method is independent and keeps
 * its working state in final locals captured by its listeners rather than in fields.
 */
public class AbWheelUtil {
    /**
     * Months with 31 days, stored as text: lookups convert the month number with String.valueOf,
     * so 10 matches "10" and a number outside 1 to 12 matches nothing.
     */
    private static final String[] BIG_MONTHS = new String[] { "1", "3", "5",
            "7", "8", "10", "12" };
    /**
     * Months with 30 days. A month found in neither table is handled as February below, so its day
     * count comes from a leap-year check instead.
     */
    private static final String[] LITTLE_MONTHS = new String[] { "4", "6", "9",
            "11" };

    /**
     * Number of days in the given month (1 to 12) of the given year.
     */
    private static int monthDays(int year, int month) {
        // clear() wipes every field, including the time of day taken from getInstance, and the day
        // is fixed at 1 so setting the month never spills into the following month.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, hence month - 1. Because Calendar is lenient by default,
        // a month of 13 rolls into January of year + 1, so monthDays(y, 13) returns 31.
        c.set(year, month - 1, 1);
        // getActualMaximum accounts for leap years: February gives 29 in a leap year and 28
        // otherwise, while April gives 30.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 选择时间
     */
    public static void initWheelDefaultDatePicker(final BaseActivity activity,
            final TextView dateTv, final AbWheelView mWheelViewY,
            final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
            Button confirmBtn, Button cancelBtn, int default_year,
            int default_month, int default_day, final int startYear,
            int year_wheel_num, boolean is_start_today) {
        // Upper bound of the year wheel: with year_wheel_num 50 the adapter is given startYear and
        // startYear + 50.
        final int endYear = startYear + year_wheel_num;
        Calendar calendar = Calendar.getInstance();
        int year_num = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the 1 to 12 numbering used by the
        // month tables and the month wheel.
        int month_num = calendar.get(Calendar.MONTH) + 1;
        int day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);
        // With is_start_today the caller's three defaults are discarded and today's date is shown
        // instead.
        if (is_start_today) {
            default_year = year_num;
            default_month = month_num;
            default_day = day_of_month_num;
        }
        // Fixed-size list views over the tables, used only for contains checks here and inside the
        // listeners.
        final List<String> bigMonths = Arrays.asList(BIG_MONTHS);
        final List<String> littleMonths = Arrays.asList(LITTLE_MONTHS);
        // 年
        mWheelViewY.setAdapter(new AbNumericWheelAdapter(startYear, endYear));
        mWheelViewY.setCyclic(true);// 可循环滚动
        mWheelViewY.setLabel("年");// 添加文字
        // The item index is the year's offset from startYear: a default_year 24 above startYear
        // selects item 24. A default_year below startYear gives a negative index, so callers keep
        // it within the wheel's span.
        mWheelViewY.setCurrentItem(default_year - startYear);// 初始化时显示的数据
        mWheelViewY.setValueTextSize(32);
        mWheelViewY.setLabelTextSize(30);

        // 月
        mWheelViewM.setAdapter(new AbNumericWheelAdapter(1, 12));
        mWheelViewM.setCyclic(true);// 可循环滚动
        mWheelViewM.setLabel("月");// 添加文字
        // Month items run from 1, so month 4 sits at index 3.
        mWheelViewM.setCurrentItem(default_month - 1);// 初始化时显示的数据
        mWheelViewM.setValueTextSize(32);
        mWheelViewM.setLabelTextSize(30);

        // The initial day count follows the default month: month 4 is in LITTLE_MONTHS and yields
        // 1 to 30, while month 2 falls through to the leap-year test on default_year and yields 29
        // or 28.
        if (bigMonths.contains(String.valueOf(default_month))) {
            mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
        } else if (littleMonths.contains(String.valueOf(default_month))) {
            mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if (DateUtil.isLeapYear(default_year))
                mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
            else
                mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
        }

        // The day wheel wraps like the other two, so scrolling past its last day returns to day 1.
        mWheelViewD.setCyclic(true);
        // 添加文字
        mWheelViewD.setLabel("日");
        // 初始化时显示的数据
        mWheelViewD.setCurrentItem(default_day - 1);
        mWheelViewD.setValueTextSize(32);
        mWheelViewD.setLabelTextSize(30);

        // 添加"年"监听
        AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {
            // Rebuilds the day adapter whenever the year changes, re-reading the month from the
            // month wheel as index + 1. Only February's length depends on the year, but the
            // adapter is replaced in every branch.
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + startYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int currentItem_M_D = mWheelViewD.getCurrentItem();
                if (bigMonths.contains(String.valueOf(mWheelViewM
                        .getCurrentItem() + 1))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
                } else if (littleMonths.contains(String.valueOf(mWheelViewM
                        .getCurrentItem() + 1))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
                } else {
                    if (DateUtil.isLeapYear(year_num))
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
                    else {
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
                        // Only a non-leap February caps the saved index, at 27 (day 28); moving
                        // from day 29 of a leap-year February to a common year therefore lands on
                        // day 28.
                        currentItem_M_D = Math.min(currentItem_M_D, 27);
                    }
                }
                mWheelViewD.setCurrentItem(currentItem_M_D);
            }
        };
        // 添加"月"监听
        AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
            // newValue is the zero-based month index; for February the year is read from the year
            // wheel's current item plus startYear.
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (bigMonths.contains(String.valueOf(month_num))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 31));
                } else if (littleMonths.contains(String.valueOf(month_num))) {
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 30));
                } else {
                    int year_num = mWheelViewY.getCurrentItem() + startYear;
                    if (DateUtil.isLeapYear(year_num))
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 29));
                    else
                        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, 28));
                }
                // Unlike the year listener, a month change always returns the day wheel to its
                // first item, day 1.
                mWheelViewD.setCurrentItem(0);
            }
        };
        // Only the year and month wheels get listeners, since the day wheel is the only one whose
        // content depends on the others.
        mWheelViewY.addChangingListener(wheelListener_year);
        mWheelViewM.addChangingListener(wheelListener_month);

        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed first, then the chosen items are read from the wheels
                // this listener still holds.
                activity.mDialog.dismiss();
                int currentItem_Y = mWheelViewY.getCurrentItem();
                // getItem's result is cast to String, so the adapter must supply text items; the
                // item at the current index is the displayed year.
                String val_year = (String) mWheelViewY.getAdapter().getItem(
                        currentItem_Y);
                int currentItem_M = mWheelViewM.getCurrentItem();
                String val_month = (String) mWheelViewM.getAdapter().getItem(
                        currentItem_M);
                int currentItem_D = mWheelViewD.getCurrentItem();
                String val_day = (String) mWheelViewD.getAdapter().getItem(
                        currentItem_D);
                // Parts are joined with hyphens before formatting, e.g. month item 4 and day item
                // 15 end the string in -4-15.
                String val = AbStrUtil.dateTimeFormat(val_year + "-"
                        + val_month + "-" + val_day);
                dateTv.setText(val);
            }
        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves dateTv unchanged; the wheels keep whatever was scrolled.
                activity.mDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间
     */
    public static void initWheelDefaultDatePicker(final BaseActivity activity,
            final TextView startTime,final TextView endTime, final AbWheelView mWheelViewY,
            final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
            Button confirmBtn, Button cancelBtn, int default_year,
            int default_month, int default_day, final int startYear,
            int year_wheel_num, boolean is_start_today,final boolean haveTimePickLimited,final int flag,
            final int current) {
        final int endYear = startYear + year_wheel_num;
        Calendar calendar = Calendar.getInstance();
        int year_num = calendar.get(Calendar.YEAR);
        int month_num = calendar.get(Calendar.MONTH) + 1;
        // Today's day is final because the month listener uses it as the last selectable day of
        // the current month.
        final int day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);
        if (is_start_today) {
            default_year = year_num;
            default_month = month_num;
            default_day = day_of_month_num;
        }
        // Steps back current days from today to find the earliest selectable date: on day 5 of
        // month 3 with current 10, a non-leap year lands on day 23 of month 2.
        calendar.add(Calendar.DATE, 0 - current);
        calendar.getTime();
        // These three values mark the start of the selectable window and are captured by the month
        // listener to build its day lists.
        final int old_year_num = calendar.get(Calendar.YEAR);
        final int old_month_num = calendar.get(Calendar.MONTH) + 1;
        final int old_day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);

        final String time = TimeUitl.getCurrentDay();
        final List<String> bigMonths = Arrays.asList(BIG_MONTHS);
        final List<String> littleMonths = Arrays.asList(LITTLE_MONTHS);
        // daylist holds the two months 12 and 1 when the window crosses the year end; daylist_new
        // is reused by the month listener and cleared before each rebuild.
        final List<Integer> daylist = new ArrayList<Integer>();
        final List<Integer> daylist_new = new ArrayList<Integer>();

        // 年
        if(old_month_num == 12&&default_month==1){
            mWheelViewY.setAdapter(new AbNumericWheelAdapter(default_year - 1, default_year));
        }else{
            mWheelViewY.setAdapter(new AbNumericWheelAdapter(default_year, default_year));
        }

        mWheelViewY.setCyclic(false);// 不可循环滚动
        mWheelViewY.setLabel("年");// 添加文字
        mWheelViewY.setCurrentItem(old_month_num == 12&&default_month==1 ? 1 : 0);// 初始化时显示的数据
        mWheelViewY.setValueTextSize(28);
        mWheelViewY.setLabelTextSize(30);

        // One-based position of the default month on the month wheel: start month 2 and default
        // month 3 give 3 - 2 + 1 = 2, i.e. item 1. When the start month is later than the default
        // month the wheel is [12, 1] and position 2 picks month 1.
        int current_month = 0;
            if(old_month_num<=default_month){
                current_month = default_month-old_month_num+1;
            }else{
                current_month = 2;
            }
        // 月
        if(old_month_num<=default_month){
            // Same-year window: months run from the start month to the default month, e.g. 2 to 3.
            mWheelViewM.setAdapter(new AbNumericWheelAdapter(old_month_num,default_month));
        }else {
            // Year-crossing window: an explicit two-entry list, December then January.
            daylist.add(12);
            daylist.add(1);
            mWheelViewM.setAdapter(new AbNumericWheelAdapter(daylist));
        }
        mWheelViewM.setCyclic(false);// 不可循环滚动
        mWheelViewM.setLabel("月");// 添加文字
        mWheelViewM.setCurrentItem(current_month-1);// 初始化时显示的数据
        mWheelViewM.setValueTextSize(28);
        mWheelViewM.setLabelTextSize(30);

        // The day wheel starts as 1 to default_day with the last item, the default day, selected;
        // the month listener replaces it once the month wheel moves.
        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, default_day));
        mWheelViewD.setCyclic(false);
        // 添加文字
        mWheelViewD.setLabel("日");
        // 初始化时显示的数据
        mWheelViewD.setCurrentItem(default_day-1);
        mWheelViewD.setValueTextSize(28);
        mWheelViewD.setLabelTextSize(30);

        // 添加"月"监听
        AbOnWheelChangedListener wheelListener_month = new AbOnWheelChangedListener() {
            // Chooses the day range from the direction of the move and the distance between
            // today's month and the window's start month, then selects the first item. A move that
            // matches none of the cases keeps the current day adapter.
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                if(newValue==oldValue){
                    // Equal old and new values restrict the days to old_day_of_month_num through
                    // today's day, the single-month window.
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(old_day_of_month_num, day_of_month_num));
                }else if(oldValue-newValue==1&&(month_num-old_month_num+12)%12==1){
                    daylist_new.clear();
                    if(bigMonths.contains(String.valueOf(old_month_num))){
                        for (int i = old_day_of_month_num; i < 32; i++) {
                            daylist_new.add(i);
                        }
                    }else if(littleMonths.contains(String.valueOf(old_month_num))){
                        for (int i = old_day_of_month_num; i < 31; i++) {
                            daylist_new.add(i);
                        }
                    }else {
                        // February's length here is decided by year_num, today's year.
                        if (DateUtil.isLeapYear(year_num))
                            for (int i = old_day_of_month_num; i < 30; i++) {
                                daylist_new.add(i);
                            }
                        else
                            for (int i = old_day_of_month_num; i < 29; i++) {
                                daylist_new.add(i);
                            }
                    }
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(daylist_new,AbStrUtil.strLength("12")));
                }else if(newValue-oldValue==1&&(month_num-old_month_num+12)%12==1){
                    daylist_new.clear();
                    for(int i = 1;i<day_of_month_num+1;i++){
                        daylist_new.add(i);
                    }
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(daylist_new,AbStrUtil.strLength("12")));
                }else if(oldValue-newValue==1&&month_num-old_month_num==2){
                    daylist_new.clear();
                    if(oldValue==2){
                        // monthDays(year_num, old_month_num + 1) gives the middle month's length,
                        // e.g. 31 when the window starts in month 2.
                        for (int i = 1; i <= monthDays(year_num, old_month_num + 1); i++) {
                            daylist_new.add(i);
                        }
                    }else if(oldValue==1){
                        for (int i = old_day_of_month_num; i < 32; i++) {
                            daylist_new.add(i);
                        }
                    }

                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(daylist_new,AbStrUtil.strLength("12")));
                }else if(newValue-oldValue==1&&month_num-old_month_num==2){
                    daylist_new.clear();
                    if(newValue==1){
                        for (int i = 1; i <= monthDays(year_num, old_month_num + 1); i++) {
                            daylist_new.add(i);
                        }
                    }else if(newValue==2){
                        for (int i = 1; i < day_of_month_num+1;i++) {
                            daylist_new.add(i);
                        }

                    }

                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(daylist_new,AbStrUtil.strLength("12")));
                }




                // Every month change lands on the first listed day, whatever case built the
                // adapter.
                mWheelViewD.setCurrentItem(0);
            }
        };
        mWheelViewM.addChangingListener(wheelListener_month);
        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.mDialog.dismiss();
                int currentItem_Y = mWheelViewY.getCurrentItem();
                String val_year = (String) mWheelViewY.getAdapter().getItem(
                        currentItem_Y);
                int currentItem_M = mWheelViewM.getCurrentItem();
                String val_month = (String) mWheelViewM.getAdapter().getItem(
                        currentItem_M);
                int currentItem_D = mWheelViewD.getCurrentItem();
                String val_day = (String) mWheelViewD.getAdapter().getItem(
                        currentItem_D);
                // Same joining as the single-field picker; where the result goes depends on flag
                // and haveTimePickLimited.
                String val = AbStrUtil.dateTimeFormat(val_year + "-"
                        + val_month + "-" + val_day);
                // flag 0 targets startTime. With limits on, an empty endTime raises one toast and
                // a negative TimeUitl.compareMin(val, endTime_text, "yyyy-MM-dd") raises another;
                // startTime is then set to val.
                if(haveTimePickLimited&&flag==0){
                    String endTime_text = endTime.getText().toString().trim();
                    if(TextUtils.isEmpty(endTime_text)){
                        Toast.makeText(activity, "请选择结束时间!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (TimeUitl.compareMin(val, endTime_text, "yyyy-MM-dd") < 0) {
                        Toast.makeText(activity, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                    }
                    startTime.setText(val);
                }
                // flag 1 targets endTime with the mirrored checks, comparing startTime's text
                // against val.
                if(haveTimePickLimited&&flag==1){
                    String startTime_text = startTime.getText().toString().trim();
                    if(TextUtils.isEmpty(startTime_text)){
                        Toast.makeText(activity, "请选择开始时间!", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (TimeUitl.compareMin(startTime_text, val, "yyyy-MM-dd") < 0) {
                        Toast.makeText(activity, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                    }
                    endTime.setText(val);
                }
                // Without limits the value is written directly; a flag other than 0 or 1 writes to
                // neither field.
                if(!haveTimePickLimited&&flag==0){
                    startTime.setText(val);
                }
                if(!haveTimePickLimited&&flag==1){
                    endTime.setText(val);
                }
                }

        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel writes neither startTime nor endTime.
                activity.mDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间
     */
    public static void initWheelDatePicker(final BaseActivity activity,
                                           final TextView tv,final AbWheelView wheelViewMD, Button confirmBtn,
                                           Button cancelBtn, int default_year, int default_month,
                                           int default_day, boolean is_start_today) {
        // Only the date part of the current calendar is used, and only when is_start_today
        // replaces the three defaults.
        Calendar calendar = Calendar.getInstance();
        int year_num = calendar.get(Calendar.YEAR);
        int month_num = calendar.get(Calendar.MONTH) + 1;
        int day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);

        if (is_start_today) {
            default_year = year_num;
            default_month = month_num;
            default_day = day_of_month_num;
        }

        final List<String> list_big = Arrays.asList(BIG_MONTHS);
        final List<String> list_little = Arrays.asList(LITTLE_MONTHS);

        // Two index-aligned lists: textDMList holds labels such as 4月05日 followed by the week
        // text, and textDMDateList holds the matching unpadded year-month-day string. Every label
        // is added together with its date, so a wheel index picks the date on confirm.
        final List<String> textDMList = new ArrayList<String>();
        final List<String> textDMDateList = new ArrayList<String>();
        // Months up to 9 keep the window inside one year: default_month and the next two months in
        // full, then month default_month + 3 cut at default_day. For default_month 4 and
        // default_day 20 that is 30 + 31 + 30 + 20 = 111 entries.
        if (default_month <= 9) {
            for (int m = default_month; m <= default_month + 3; m++) {
                // Every month but the last is listed in full, its length taken from the tables or,
                // for February, the leap-year test on default_year.
                if (m != default_month + 3) {
                    if (list_big.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 31; j++) {
                            String selectedDate = default_year + "-" + m
                                    + "-" + j;
                            // DateUtil.getWeekNumber receives the unpadded date string with the
                            // pattern yyyy-MM-dd, and its result ends the label.
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            // Days below 10 get a leading zero in the label only, e.g. 05, while
                            // the date string keeps 5; months are not padded.
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else if (list_little.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 30; j++) {
                            String selectedDate = default_year + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else {
                        // 闰年
                        if (DateUtil.isLeapYear(default_year))
                            for (int j = 1; j <= 29; j++) {
                                String selectedDate = default_year + "-" + m
                                        + "-" + j;
                                String weekNo = DateUtil.getWeekNumber(
                                        selectedDate, "yyyy-MM-dd");
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j + "日 "
                                            + weekNo);
                                } else {
                                    textDMList.add(m + "月" + j + "日 "
                                            + weekNo);
                                }
                                textDMDateList.add(selectedDate);
                            }
                        else
                            for (int j = 1; j <= 28; j++) {
                                String selectedDate = default_year + "-" + m
                                        + "-" + j;
                                String weekNo = DateUtil.getWeekNumber(
                                        selectedDate, "yyyy-MM-dd");
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j + "日 "
                                            + weekNo);
                                } else {
                                    textDMList.add(m + "月" + j + "日 "
                                            + weekNo);
                                }
                                textDMDateList.add(selectedDate);
                            }
                    }
                } else {
                    // The last month stops at default_day when that is 30 or less. Only a
                    // default_day of 31 reaches the table branches, which then list the whole
                    // month.
                    if (default_day <= 30) {
                        for (int j = 1; j <= default_day; j++) {
                            String selectedDate = default_year + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else if (list_big.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 31; j++) {
                            String selectedDate = default_year + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else if (list_little.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 30; j++) {
                            String selectedDate = default_year + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    }
                }
            }
        } else {
            // Months 10 to 12 push the window into the next year: first the rest of the current
            // year from default_month to December, all found in the two tables since February
            // cannot occur here.
            for (int m = default_month; m <= 12; m++) {
                if (list_big.contains(String.valueOf(m))) {
                    for (int j = 1; j <= 31; j++) {
                        String selectedDate = default_year + "-" + m + "-"
                                + j;
                        String weekNo = DateUtil.getWeekNumber(selectedDate,
                                "yyyy-MM-dd");
                        if (j < 10) {
                            textDMList.add(m + "月" + "0" + j + "日 " + weekNo);
                        } else {
                            textDMList.add(m + "月" + j + "日 " + weekNo);
                        }
                        textDMDateList.add(selectedDate);
                    }
                } else if (list_little.contains(String.valueOf(m))) {
                    for (int j = 1; j <= 30; j++) {
                        String selectedDate = default_year + "-" + m + "-"
                                + j;
                        String weekNo = DateUtil.getWeekNumber(selectedDate,
                                "yyyy-MM-dd");
                        if (j < 10) {
                            textDMList.add(m + "月" + "0" + j + "日 " + weekNo);
                        } else {
                            textDMList.add(m + "月" + j + "日 " + weekNo);
                        }
                        textDMDateList.add(selectedDate);
                    }
                }
            }
            // Then the next year's months 1 to default_month - 9, with dates built from
            // default_year + 1: for default_month 11 that is January in full and February as the
            // last month.
            for (int m = 1; m <= (default_month + 3 - 12); m++) {
                if (m != default_month + 3 - 12) {
                    if (list_big.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 31; j++) {
                            String selectedDate = default_year + 1 + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else if (list_little.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 30; j++) {
                            String selectedDate = default_year + 1 + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else {
                        // 闰年
                        if (DateUtil.isLeapYear(default_year + 1))
                            for (int j = 1; j <= 29; j++) {
                                String selectedDate = default_year + 1 + "-" + m
                                        + "-" + j;
                                String weekNo = DateUtil.getWeekNumber(
                                        selectedDate, "yyyy-MM-dd");
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j + "日 "
                                            + weekNo);
                                } else {
                                    textDMList.add(m + "月" + j + "日 "
                                            + weekNo);
                                }
                                textDMDateList.add(selectedDate);
                            }
                        else
                            for (int j = 1; j <= 28; j++) {
                                String selectedDate = default_year + 1 + "-" + m
                                        + "-" + j;
                                String weekNo = DateUtil.getWeekNumber(
                                        selectedDate, "yyyy-MM-dd");
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j + "日 "
                                            + weekNo);
                                } else {
                                    textDMList.add(m + "月" + j + "日 "
                                            + weekNo);
                                }
                                textDMDateList.add(selectedDate);
                            }
                    }
                } else {
                    // The last month of the next year is 1 when default_month is 10, 2 for 11 and
                    // 3 for 12. January and March stop at default_day.
                    if (m == 1 || m == 3) {
                        for (int j = 1; j <= default_day; j++) {
                            String selectedDate = default_year + 1 + "-" + m
                                    + "-" + j;
                            String weekNo = DateUtil.getWeekNumber(selectedDate,
                                    "yyyy-MM-dd");
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j + "日 "
                                        + weekNo);
                            } else {
                                textDMList.add(m + "月" + j + "日 " + weekNo);
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else {
                        // February stops at default_day only when it is 28 or less; a larger day
                        // lists the whole month, 29 or 28 days depending on whether default_year +
                        // 1 is a leap year.
                        if (default_day <= 28) {
                            for (int j = 1; j <= default_day; j++) {
                                String selectedDate = default_year + 1 + "-" + m
                                        + "-" + j;
                                String weekNo = DateUtil.getWeekNumber(
                                        selectedDate, "yyyy-MM-dd");
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j + "日 "
                                            + weekNo);
                                } else {
                                    textDMList.add(m + "月" + j + "日 "
                                            + weekNo);
                                }
                                textDMDateList.add(selectedDate);
                            }
                        } else {
                            // 闰年
                            if (DateUtil.isLeapYear(default_year + 1))
                                for (int j = 1; j <= 29; j++) {
                                    String selectedDate = default_year + 1 + "-"
                                            + m + "-" + j;
                                    String weekNo = DateUtil.getWeekNumber(
                                            selectedDate, "yyyy-MM-dd");
                                    if (j < 10) {
                                        textDMList.add(m + "月" + "0" + j + "日 "
                                                + weekNo);
                                    } else {
                                        textDMList.add(m + "月" + j + "日 "
                                                + weekNo);
                                    }
                                    textDMDateList.add(selectedDate);
                                }
                            else
                                for (int j = 1; j <= 28; j++) {
                                    String selectedDate = default_year + 1 + "-"
                                            + m + "-" + j;
                                    String weekNo = DateUtil.getWeekNumber(
                                            selectedDate, "yyyy-MM-dd");
                                    if (j < 10) {
                                        textDMList.add(m + "月" + "0" + j + "日 "
                                                + weekNo);
                                    } else {
                                        textDMList.add(m + "月" + j + "日 "
                                                + weekNo);
                                    }
                                    textDMDateList.add(selectedDate);
                                }
                        }
                    }
                }

            }
        }

        // Rebuilds the label of the default date in exactly the list's format, week text included,
        // so indexOf can find it.
        String currYMDdate = default_year + "-" + default_month + "-"
                + default_day;
        Log.d(AbWheelUtil.class.getSimpleName(), "--------->>selectedDate="
                + currYMDdate);
        String weekNo = DateUtil.getWeekNumber(currYMDdate, "yyyy-MM-dd");
        String currentDay;
        if(default_day < 10){
            currentDay = default_month + "月" + "0" + default_day
                    + "日 " + weekNo;
        }else{
            currentDay = default_month + "月" + default_day + "日 "
                    + weekNo;
        }
        Log.d(AbWheelUtil.class.getSimpleName(), "--------->>currentDay="
                + currentDay);
        // indexOf yields -1 when no label matches, for instance when default_day does not exist in
        // default_month.
        final int currentDayIndex = textDMList.indexOf(currentDay);
        Log.d(AbWheelUtil.class.getSimpleName(), "--------->>currentDayIndex="
                + currentDayIndex);

        wheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList,
                AbStrUtil.strLength("12月 12日")));
        // Cyclic, so scrolling past the last entry of the window wraps to the first.
        wheelViewMD.setCyclic(true);// 可循环滚动
        wheelViewMD.setLabel("");// 添加文字
        wheelViewMD.setCurrentItem(currentDayIndex);// 初始化时显示的数据
        wheelViewMD.setValueTextSize(32);
        wheelViewMD.setLabelTextSize(30);

        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            // The date comes from textDMDateList by the wheel index rather than from the label, so
            // the week text never reaches dateTimeFormat. This listener sets the text before
            // dismissing the dialog.
            public void onClick(View v) {
                int currentItem_0 = wheelViewMD.getCurrentItem();
                String val_year = textDMDateList.get(currentItem_0);
                String val = AbStrUtil.dateTimeFormat(val_year);
                tv.setText(val);
                activity.mDialog.dismiss();
            }
        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog; tv keeps its previous text.
                activity.mDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间2
     */
    public static void initWheelTimePicker(final BaseActivity activity,
                                           final TextView value, final TextView tv,
                                           final AbWheelView wheelViewMD, final AbWheelView wheelViewHH,
                                           final AbWheelView wheelViewMM, Button confirmBtn, Button cancelBtn,
                                           int default_year, int default_month, int default_day,
                                           int default_hour, int default_minutes, boolean is_start_today,final boolean haveTimePickLimited) {
        // Initial preview in value uses the raw defaults, e.g. hour 9 and minutes 5 show as 9:5;
        // the time listener writes padded hour and minute whenever it runs.
        String the_day = default_year + "年" + default_month + "月"
                + default_day + "日 " + default_hour + ":" + default_minutes;
        value.setText(the_day);
        final List<String> list_big = Arrays.asList(BIG_MONTHS);
        final List<String> list_little = Arrays.asList(LITTLE_MONTHS);
        final List<String> textDMList = new ArrayList<String>();
        final List<String> textDMDateList = new ArrayList<String>();
        // Date string in the same unpadded year-month-day form as the textDMDateList entries, so
        // indexOf can locate the default day.
        final String currDateStr = default_year + "-" + default_month + "-"
                + default_day;
        // The date list covers three whole years, starting with the year before default_year.
        int start_year = default_year - 1;
        // Shared by all three wheels: whichever moves, it reads every wheel's current index,
        // splits the date string at hyphens and writes year, month and day with 年, 月 and 日, then
        // hour and minute through AbStrUtil.strFormat2. Hour and minute indexes equal their values
        // because both adapters start at 0.
        final AbOnWheelChangedListener wheelListener_time = new AbOnWheelChangedListener() {
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int currentItem_MD = wheelViewMD.getCurrentItem();
                int currentItem_HH = wheelViewHH.getCurrentItem();
                int currentItem_MM = wheelViewMM.getCurrentItem();
                String val_date = textDMDateList.get(currentItem_MD);
                String arr[] = val_date.split("-");
                String val_day = arr[0] + "年" + arr[1] + "月" + arr[2] + "日 "
                        + AbStrUtil.strFormat2(String.valueOf(currentItem_HH))
                        + ":"
                        + AbStrUtil.strFormat2(String.valueOf(currentItem_MM));
                value.setText(val_day);
            }
        };
        // Three passes of twelve months each; start_year advances after every pass, ending at
        // default_year + 2, so end_year is default_year + 1.
        for (int n = 0; n < 3; n++) {
            for (int m = 1; m <= 12; m++) {
                // 判断大小月及是否闰年,用来确定"日"的数据
                int dateNum = 0;
                if (list_big.contains(String.valueOf(m))) {
                    dateNum = 31;
                } else if (list_little.contains(String.valueOf(m))) {
                    dateNum = 30;
                } else {
                    // February's length uses the year of the current pass, so each leap year in
                    // the window adds one entry.
                    if (DateUtil.isLeapYear(start_year))
                        dateNum = 29;
                    else
                        dateNum = 28;
                }
                for (int j = 1; j <= dateNum; j++) {
                    String selectedDate = start_year + "-" + m + "-" + j;
                    if (j < 10) {
                        textDMList.add(m + "月" + "0" + j + "日 ");
                    } else {
                        textDMList.add(m + "月" + j + "日 ");
                    }
                    textDMDateList.add(selectedDate);
                }
            }
            start_year++;
        }
        int end_year = start_year - 1;
        // Index of the default day across the three years: its offset within default_year plus the
        // 365 or 366 entries of the year before.
        final int currentDayIndex = textDMDateList.indexOf(currDateStr);
        wheelViewMD.removeChangedListener();
        wheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList,
                AbStrUtil.strLength("12月 12日")));
        wheelViewMD.setCyclic(false);// 不可循环滚动
        wheelViewMD.setLabel("");// 添加文字
        wheelViewMD.setCurrentItem(currentDayIndex);// 初始化时显示的数据
        wheelViewMD.setValueTextSize(32);
        wheelViewMD.setLabelTextSize(30);
        wheelViewMD.setLabelTextColor(0x80000000);
        wheelViewMD.addChangingListener(wheelListener_time);
        // 添加"时"监听
        wheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        wheelViewHH.setCyclic(true);// 可循环滚动
        wheelViewHH.setLabel("时");// 添加文字
        wheelViewHH.setCurrentItem(default_hour);// 初始化时显示的数据
        wheelViewHH.setValueTextSize(32);
        wheelViewHH.setLabelTextSize(28);
        wheelViewHH.removeChangedListener();
        wheelViewHH.addChangingListener(wheelListener_time);
        // 添加"分钟"listener
        wheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        wheelViewMM.setCyclic(true);// 可循环滚动
        wheelViewMM.setLabel("分");// 添加文字
        // minutes
        wheelViewMM.setCurrentItem(default_minutes);// 初始化时显示的数据
        wheelViewMM.setValueTextSize(32);
        wheelViewMM.setLabelTextSize(28);
        wheelViewMM.addChangingListener(wheelListener_time);
        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.mDialog.dismiss();// 关闭dialog
                int currentItem_MD = wheelViewMD.getCurrentItem();// 获取wheelviewmd的当前item
                int currentItem_HH = wheelViewHH.getCurrentItem();// 获取wheelviewhh的当前item
                int currentItem_MM = wheelViewMM.getCurrentItem();// 获取wheelviewmm的当前item
                // Date string from the index; hour and minute are unpadded wheel indexes, e.g. 9
                // and 5 end the string in 9:5 before dateTimeFormat.
                String val_date = textDMDateList.get(currentItem_MD);// dateNumber
                String val_day = val_date + " " + currentItem_HH + ":"
                        +

                        currentItem_MM;
                String val = AbStrUtil.dateTimeFormat(val_day);
                // With limits on, a TimeUitl.compareMin result below 15 between the current time
                // from TimeUitl.getCurrentTime1 and the chosen value, both read as yyyy-MM-dd
                // HH:mm, replaces the value with the current time plus 15 minutes and shows a
                // toast.
                if(haveTimePickLimited){
                    String duqianshijian = TimeUitl.getCurrentTime1();
                    String shijian = val;
                    long diff= TimeUitl.compareMin(duqianshijian, shijian,"yyyy-MM-dd HH:mm");
                    if (diff<15) {
                        val = DateUtil.addMinute(duqianshijian,15);
                        Toast.makeText(activity, "亲，取车至少选择15分钟以后的时间哦", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                tv.setText(val);
            }
        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel leaves tv and value as they are.
                activity.mDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间4
     */
    public static void initWheelTimePicker1(final BaseActivity activity,
                                            final TextView tv, final AbWheelView wheelViewHH,
                                            final AbWheelView wheelViewMM, Button confirmBtn, Button cancelBtn,
                                            int default_hour, int default_minutes, boolean is_start_today) {
        Calendar calendar = Calendar.getInstance();
        int year_num = calendar.get(Calendar.YEAR);
        int month_num = calendar.get(Calendar.MONTH) + 1;
        int day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY gives 0 to 23, matching the hour wheel's item indexes.
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);
        // Only hour and minute are overridden by is_start_today; the date fields read above do not
        // reach the wheels.
        if (is_start_today) {
            default_hour = currHour;
            default_minutes = currMinute;
        }
        // unit hour
        wheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        wheelViewHH.setCyclic(true);
        // Hour and minute are passed straight through as indexes, which works because both
        // adapters start at 0.
        wheelViewHH.setCurrentItem(default_hour);
        wheelViewHH.setLabel("点");
        wheelViewHH.setValueTextSize(32);
        wheelViewHH.setLabelTextSize(30);
        // unit minutes
        wheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        wheelViewMM.setCyclic(true);
        wheelViewMM.setCurrentItem(default_minutes);
        wheelViewMM.setLabel("分");
        wheelViewMM.setValueTextSize(32);
        wheelViewMM.setLabelTextSize(30);

        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.mDialog.dismiss();
                int currentItem_HH = wheelViewHH.getCurrentItem();
                int currentItem_MM = wheelViewMM.getCurrentItem();
                // Wheel indexes are joined unpadded, e.g. 9 and 5 become 9:5, before
                // dateTimeFormat.
                String val_the_hour = AbStrUtil
                        .dateTimeFormat(currentItem_HH + ":" + currentItem_MM);
                tv.setText(val_the_hour);
            }
        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog.
                activity.mDialog.dismiss();
            }
        });
    }

    /**
     * 选择时间
     */
    public static void initWheelTimePicker(final BaseActivity activity,
                                           final TextView tv, AbWheelView wheelViewYY,
                                           final AbWheelView wheelViewMD, final AbWheelView wheelViewHH,
                                           final AbWheelView wheelViewMM, Button confirmBtn, Button cancelBtn,
                                           int default_year, int default_month, int default_day,
                                           int default_hour, int default_minutes, final int startYear,
                                           int year_wheel_num, boolean is_start_today,final boolean haveTimePickLimited) {
        // Upper year bound, as in the first date picker: startYear + year_wheel_num.
        final int endYear = startYear + year_wheel_num;
        Calendar calendar = Calendar.getInstance();
        final int year_num = calendar.get(Calendar.YEAR);
        int month_num = calendar.get(Calendar.MONTH) + 1;
        final int day_of_month_num = calendar.get(Calendar.DAY_OF_MONTH);
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = calendar.get(Calendar.MINUTE);
        // With is_start_today the current year, month, day, hour and minute replace all five
        // defaults.
        if (is_start_today) {
            default_year = year_num;
            default_month = month_num;
            default_day = day_of_month_num;
            default_hour = currHour;
            default_minutes = currMinute;
        }
        final List<String> list_big = Arrays.asList(BIG_MONTHS);
        final List<String> list_little = Arrays.asList(LITTLE_MONTHS);
        final List<String> textDMList = new ArrayList<String>();
        final List<String> textDMDateList = new ArrayList<String>();

        // Fills the index-aligned label and date lists for default_year only, 365 or 366 entries,
        // with labels carrying no week text.
        for (int m = 1; m <= 12; m++) {
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(m))) {
                for (int j = 1; j <= 31; j++) {
                    String selectedDate = default_year + "-" + m + "-"
                            + j;
                    if (j < 10) {
                        textDMList.add(m + "月" + "0" + j + "日 ");
                    } else {
                        textDMList.add(m + "月" + j + "日 ");
                    }
                    textDMDateList.add(selectedDate);
                }
            } else if (list_little.contains(String.valueOf(m))) {
                for (int j = 1; j <= 30; j++) {
                    String selectedDate = default_year + "-" + m + "-"
                            + j;
                    if (j < 10) {
                        textDMList.add(m + "月" + "0" + j + "日 ");
                    } else {
                        textDMList.add(m + "月" + j + "日 ");
                    }

                    textDMDateList.add(selectedDate);
                }
            } else {
                // 闰年
                if (DateUtil.isLeapYear(default_year))
                    for (int j = 1; j <= 29; j++) {
                        String selectedDate = default_year + "-" + m
                                + "-" + j;
                        if (j < 10) {
                            textDMList.add(m + "月" + "0" + j + "日 ");
                        } else {
                            textDMList.add(m + "月" + j + "日 ");
                        }
                        textDMDateList.add(selectedDate);
                    }
                else
                    for (int j = 1; j <= 28; j++) {
                        String selectedDate = default_year + "-" + m
                                + "-" + j;
                        if (j < 10) {
                            textDMList.add(m + "月" + "0" + j + "日 ");
                        } else {
                            textDMList.add(m + "月" + j + "日 ");
                        }
                        textDMDateList.add(selectedDate);
                    }
            }
        }
        // 添加年监听
        AbOnWheelChangedListener wheelListener_year = new AbOnWheelChangedListener() {
            // The year wheel's index plus startYear gives the new year. Both lists are cleared and
            // refilled in place, so the confirm listener, which holds the same list objects, reads
            // dates of the new year.
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int year_text_num = newValue + startYear;
                // The date index is kept across the rebuild, so one position maps to another date
                // when leap status changes: index 59 is February 29 in a leap year but March 1
                // otherwise.
                int currentItem_MD = wheelViewMD.getCurrentItem();
                textDMList.clear();
                textDMDateList.clear();
                for (int m = 1; m <= 12; m++) {
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (list_big.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 31; j++) {
                            String selectedDate = year_text_num + "-"
                                    + m + "-" + j;
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j
                                        + "日 ");
                            } else {
                                textDMList.add(m + "月" + j + "日 ");
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else if (list_little.contains(String.valueOf(m))) {
                        for (int j = 1; j <= 30; j++) {
                            String selectedDate = year_text_num + "-"
                                    + m + "-" + j;
                            if (j < 10) {
                                textDMList.add(m + "月" + "0" + j
                                        + "日 ");
                            } else {
                                textDMList.add(m + "月" + j + "日 ");
                            }
                            textDMDateList.add(selectedDate);
                        }
                    } else {
                        // 闰年
                        if (DateUtil.isLeapYear(year_text_num))
                            for (int j = 1; j <= 29; j++) {
                                String selectedDate = year_text_num + "-"
                                        + m + "-" + j;
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j
                                            + "日 ");
                                } else {
                                    textDMList.add(m + "月" + j + "日 ");
                                }
                                textDMDateList.add(selectedDate);
                            }
                        else
                            for (int j = 1; j <= 28; j++) {
                                String selectedDate = year_text_num + "-"
                                        + m + "-" + j;
                                if (j < 10) {
                                    textDMList.add(m + "月" + "0" + j
                                            + "日 ");
                                } else {
                                    textDMList.add(m + "月" + j + "日 ");
                                }
                                textDMDateList.add(selectedDate);
                            }
                    }
                }
                // A new adapter is built over the refilled list, then the saved index is restored.
                wheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList,
                        AbStrUtil.strLength("12月 12日")));
                wheelViewMD.setCurrentItem(currentItem_MD);
            }
        };
        // 添加年监听
        wheelViewYY.addChangingListener(wheelListener_year);
        // dateNumber
        String currentDay;
        // Label of the default date in the list's format; e.g. month 3 day 7 gives 3月07日 plus a
        // space, found at 31 + 28 + 6 = 65 in a common year.
        if(default_day < 10){
            currentDay = default_month + "月" + "0" + default_day
                    + "日 ";
        }else{
            currentDay = default_month + "月" + default_day + "日 ";
        }
        // Returns -1 if default_day does not exist in default_month.
        int currentDayIndex = textDMList.indexOf(currentDay);
        //年
        wheelViewYY.setAdapter(new AbNumericWheelAdapter(startYear, endYear));
        wheelViewYY.setCyclic(false);// 不可循环滚动
        wheelViewYY.setLabel("年");// 添加文字
        // The year index is default_year's offset from startYear, which the year listener inverts
        // with newValue + startYear.
        wheelViewYY.setCurrentItem(default_year - startYear);
        wheelViewYY.setValueTextSize(28);
        wheelViewYY.setLabelTextSize(28);
        // date
        wheelViewMD.setAdapter(new AbStringWheelAdapter(textDMList,
                AbStrUtil.strLength("12月 12日")));
        // The date wheel wraps within one year; reaching another year takes the year wheel.
        wheelViewMD.setCyclic(true);// 可循环滚动
        wheelViewMD.setLabel("");// 添加文字
        wheelViewMD.setCurrentItem(currentDayIndex);
        wheelViewMD.setValueTextSize(28);
        wheelViewMD.setLabelTextSize(28);
        wheelViewMD.setLabelTextColor(0x80000000);
        // 时
        wheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        wheelViewHH.setCyclic(true);// 可循环滚动
        wheelViewHH.setCurrentItem(default_hour);
        wheelViewHH.setValueTextSize(28);
        wheelViewHH.setLabelTextSize(28);
        // 分钟
        wheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        wheelViewMM.setCyclic(true);// 可循环滚动
        wheelViewMM.setCurrentItem(default_minutes);
        wheelViewMM.setValueTextSize(28);
        wheelViewMM.setLabelTextSize(28);

        // 确定按钮监听
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.mDialog.dismiss();
                int currentItem_MD = wheelViewMD.getCurrentItem();
                int currentItem_HH = wheelViewHH.getCurrentItem();
                int currentItem_MM = wheelViewMM.getCurrentItem();
                // textDMDateList reflects the year last chosen, since the year listener refills
                // it.
                String val_date = textDMDateList.get(currentItem_MD);// dateNumber
                String val_day = val_date + " " + currentItem_HH + ":"+currentItem_MM;
                String val = AbStrUtil.dateTimeFormat(val_day);
                // Same limit as the three-year picker: a compareMin result below 15 against the
                // current time moves the value to 15 minutes after now and shows a toast.
                if(haveTimePickLimited){
                    String duqianshijian = TimeUitl.getCurrentTime1();
                    String shijian = val;
                    long diff= TimeUitl.compareMin(duqianshijian, shijian,"yyyy-MM-dd HH:mm");
                    if (diff<15) {
                        val = DateUtil.addMinute(duqianshijian,15);
                        Toast.makeText(activity, "至少选择15分钟以后的时间", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                tv.setText(val);
            }
        });
        // 取消按钮监听.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            // Cancel only closes the dialog; tv keeps its previous text.
            public void onClick(View v) {
                activity.mDialog.dismiss();
            }
        });
    }

}
