/*
 * Static helpers that open date pickers and report the choice to an optional TextView and an
 * optional listener. pickDate uses the platform DatePickerDialog, starting from the text view's
 * date if it parses and from today otherwise, and returns zero-padded strings. pickYear and
 * pickYearMonth inflate a layout holding a DatePicker, hide some of its spinner columns by
 * reaching into its child views, and show it in an AlertDialog. Each helper reads its starting
 * value from the text view in the same format it writes back.
 */
package net.telvonix.mobileZhhx.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.DateFormatUtil;

public class DateChooseView {
    public static void pickDate(Context context, OnDatePickListener onDatePickListener) {
        // Convenience overload: with no text view, the picker starts at today and the result goes
        // only to the listener.
        pickDate(context, null, onDatePickListener);
    }

    public static void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    public static void pickDate(Context context, final TextView textView, final OnDatePickListener onDatePickListener) {
        Calendar c = Calendar.getInstance();
        // No date-set listener is passed. The result is read straight from the picker in the
        // positive button below, and the dialog starts at today's date.
        final DatePickerDialog dateDialog = new DatePickerDialog(context, null, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (textView != null) {
            try {
                // Reparses the text view with DateFormatUtil.format. If parsing fails, the
                // exception is caught and the picker stays at today.
                c.setTime(DateFormatUtil.format.parse(textView.getText().toString()));
                dateDialog.getDatePicker().init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final DatePicker datePicker = dateDialog.getDatePicker();
        // Hides the picker's calendar view, leaving only its spinner part.
        datePicker.setCalendarViewShown(false);
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                // DatePicker months count from 0, so one is added, and month and day are padded to
                // two digits. For example, year 2024, month index 2 and day 5 give "2024-03-05",
                // and the listener gets "2024", "03" and "05".
                int month_int = datePicker.getMonth() + 1;
                int day_int = datePicker.getDayOfMonth();
                String month_string = String.valueOf(month_int);
                String day_string = String.valueOf(day_int);
                if (month_int < 10) {
                    month_string = "0" + String.valueOf(month_int);
                }
                if (day_int < 10) {
                    day_string = "0" + String.valueOf(day_int);
                }
                if (textView != null) {
                    textView.setText(year + "-" + month_string + "-" + day_string);
                }
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePick(String.valueOf(year), month_string, day_string);
                }
            }
        });
        // Does nothing on cancel. The dialog closes itself and neither the text view nor the
        // listener is touched.
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dateDialog.show();
    }

    public interface OnDatePickListener {
        void onDatePick(String year, String month, String day);
    }

    public interface OnYearPickListener {
        void onYearPick(int year);
    }

    public interface OnYearMonthPickListener {
        void onYearMonthPick(int year, int month);
    }

    /**
     * 仅选择年份
     *
     * @param context
     * @param textView
     * @param onYearPickListener
     */
    public static void pickYear(final Context context, final TextView textView, final OnYearPickListener onYearPickListener) {

        final Calendar c = Calendar.getInstance();
        if (textView != null) {
            try {
                // Parsing "2023年" gives 1 January 2023, so the picker starts at that year. Text
                // that does not parse leaves the calendar at now.
                c.setTime(new SimpleDateFormat("yyyy年", Locale.getDefault()).parse(textView.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        View root = LayoutInflater.from(context).inflate(R.layout.view_year_month, null);
        final DatePicker datePicker = (DatePicker) root.findViewById(R.id.view_year_month_datePicker);
        try {
            // 隐藏除第一列之外的选择列
            ViewGroup llyout = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            llyout.getChildAt(1).setVisibility(View.GONE);
            llyout.getChildAt(2).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Starts from the calendar's full date, even though only the year column is visible.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("选择年份").setView(root).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (textView != null) {
                    // Writes the year back in the "yyyy年" form that was parsed at the start, for
                    // example "2023年".
                    textView.setText(datePicker.getYear() + "年");
                }
                if (onYearPickListener != null) {
                    onYearPickListener.onYearPick(datePicker.getYear());
                }
            }
        }).setNegativeButton("取消", null).show();
    }


    /**
     * 仅选择 年 月
     *
     * @param context
     * @param textView
     * @param onYearMonthPickListener
     */
    public static void pickYearMonth(final Context context, final TextView textView, final OnYearMonthPickListener onYearMonthPickListener) {

        final Calendar c = Calendar.getInstance();
        if (textView != null) {
            try {
                // Text such as "2023年07月" seeds the picker. Text that fails to parse leaves the
                // calendar at now.
                c.setTime(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).parse(textView.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        View root = LayoutInflater.from(context).inflate(R.layout.view_year_month, null);
        final DatePicker datePicker = (DatePicker) root.findViewById(R.id.view_year_month_datePicker);
        try {
            // 隐藏第三个选择列
            ViewGroup llyout = (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
            // Only column 2 is hidden, leaving the first two columns visible. A lookup failure
            // ends the method without showing a dialog, as in pickYear.
            llyout.getChildAt(2).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.setTitle("选择年月").setView(root).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (textView != null) {
                            // The text shows the month 1-based and without padding, so year 2023
                            // with month index 6 gives "2023年7月". The listener still gets the
                            // 0-based month, 6.
                            textView.setText(datePicker.getYear() + "年" + (datePicker.getMonth() + 1) + "月");
                        }
                        if (onYearMonthPickListener != null) {
                            onYearMonthPickListener.onYearMonthPick(datePicker.getYear(), datePicker.getMonth());
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
}
