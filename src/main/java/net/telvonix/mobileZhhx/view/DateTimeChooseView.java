/*
 * A single shared instance opens a full-screen PopupWindow with a date picker, a 24-hour time
 * picker, a live preview label and OK and cancel buttons. pickDate seeds the instance fields from
 * the text view's text, or from now, and sets up the pickers. Their change listeners keep the
 * date, time and weekday fields and the preview up to date. OK writes "date time" into the text
 * view, dismisses the popup and then runs the optional click listener. The selection is kept in
 * fields of the shared instance, so each call to pickDate resets it. The helper methods shrink the
 * pickers' number columns and zero-pad the date and time strings.
 */
package net.telvonix.mobileZhhx.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.util.PixelUtils;

public class DateTimeChooseView {
    /**
     * Created on the first getInstance call. The method is synchronized, so concurrent first calls
     * still create a single instance.
     */
    private static DateTimeChooseView intervalDateChooseView = null;

    public static synchronized DateTimeChooseView getInstance() {
        if (intervalDateChooseView == null) {
            intervalDateChooseView = new DateTimeChooseView();
        }
        return intervalDateChooseView;
    }

    /**
     * Holds the selection between pickDate and the listeners it installs. Each new pickDate call
     * overwrites these fields.
     */
    Calendar c;
    private int year;
    private int month;
    private int day;
    private int hh;
    private int mm;
    private int ss;
    private boolean start = true;
    private String date = "";
    private String time = "";
    private String week = "";
    /**
     * Parses the "yyyy-MM-dd" strings made by getDateString, only to find the weekday of the
     * chosen date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public void pickDate(Context context, TextView textView) {
        pickDate(context, textView, null);
    }

    public void pickDate(final Context context, final TextView textView, final View.OnClickListener onClickListener) {
        c = Calendar.getInstance();
        try {
            // The text view is required here and is also the popup's anchor. Text longer than 16
            // characters is parsed with formatw, and any other non-empty text with formath24.
            // Empty or unparseable text leaves the calendar at now.
            String currentDateStr = textView.getText().toString();
            if (!TextUtils.isEmpty(currentDateStr) && currentDateStr.length() > 16) {
                c.setTime(DateFormatUtil.formatw.parse(currentDateStr));
            } else if (!TextUtils.isEmpty(currentDateStr)) {
                c.setTime(DateFormatUtil.formath24.parse(currentDateStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hh = c.get(Calendar.HOUR_OF_DAY);
        mm = c.get(Calendar.MINUTE);
        // Seconds are set to zero because the popup only offers hours and minutes.
        ss = 0;
        date = getDateString(year, month, day);
        time = getTimeString(hh, mm);
        // Receives Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
        week = DateUtil.getWeekString(c.get(Calendar.DAY_OF_WEEK));
        start = true;

        View layout = LayoutInflater.from(context).inflate(R.layout.view_datetimechoose_layout, null);
        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An ARGB colour with alpha 0xA0 (160 of 255) dims the screen behind the panel. Focusable
        // lets the popup take key input.
        pop.setBackgroundDrawable(new ColorDrawable(0xA0000000));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Resized to the display's width and height in pixels. showAtLocation uses the text view
        // only to reach its window, and centres the popup.
        pop.setWidth(windowManager.getDefaultDisplay().getWidth());
        pop.setHeight(windowManager.getDefaultDisplay().getHeight());
        pop.showAtLocation(textView, Gravity.CENTER, 0, 0);

        RelativeLayout datetime_layout = (RelativeLayout) layout.findViewById(R.id.datetime_layout);
        LinearLayout datetime_noclick_layout = (LinearLayout) layout.findViewById(R.id.datetime_noclick_layout);
        final TextView datetime_choose_time = (TextView) layout.findViewById(R.id.datetime_choose_time);
        DatePicker datetime_choose_datepicker = (DatePicker) layout.findViewById(R.id.datetime_choose_datepicker);
        TimePicker datetime_choose_timepicker = (TimePicker) layout.findViewById(R.id.datetime_choose_timepicker);
        TextView datetime_choose_cancel = (TextView) layout.findViewById(R.id.datetime_choose_cancel);
        TextView datetime_choose_ok = (TextView) layout.findViewById(R.id.datetime_choose_ok);
        datetime_choose_time.setText(date + " " + time + " " + week);

        datetime_choose_timepicker.setIs24HourView(true);
        // Narrows each date column to 50dp and each time column to 35dp so both pickers fit on the
        // panel.
        resizePicker(datetime_choose_datepicker, PixelUtils.dp2px(50));
        resizePicker(datetime_choose_timepicker, PixelUtils.dp2px(35));

        // A tap on the dimmed area outside the panel dismisses the popup without changing the text
        // view.
        datetime_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Setting a click listener, even a null one, makes the panel clickable. Taps on the panel
        // are then consumed and do not reach the dismissing outer layout.
        datetime_noclick_layout.setOnClickListener(null);
        datetime_choose_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        datetime_choose_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the date and time without the weekday, for example "2024-03-05 09:07".
                // That text is 16 characters, so the next pickDate parses it with formath24.
                textView.setText(date + " " + time);
                pop.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });

        // Starts the date picker at the seeded values. Each change rebuilds the date string and
        // recomputes the weekday. If the weekday lookup fails, the old weekday stays in the
        // preview.
        datetime_choose_datepicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                date = getDateString(year, month, day);
                try {
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.setTime(dateFormat.parse(date));
                    week = DateUtil.getWeekString(selectedCalendar.get(Calendar.DAY_OF_WEEK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datetime_choose_time.setText(date + " " + time + "  " + week);
            }
        });
        // Hour and minute are set before the listener is attached, so seeding the picker does not
        // trigger a time-change callback.
        datetime_choose_timepicker.setCurrentHour(hh);
        datetime_choose_timepicker.setCurrentMinute(mm);
        datetime_choose_timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hh, int mm) {
                time = getTimeString(hh, mm);
                datetime_choose_time.setText(date + " " + time + "  " + week);
            }
        });
    }

    /**
     * 重设大小
     *
     * @param tp
     * @param newWidth
     */
    private void resizePicker(FrameLayout tp, int newWidth) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np, newWidth);
        }
    }


    /**
     * 得到viewGroup里面的numberpicker组件
     *
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Walks the view tree depth-first. NumberPicker children are collected, and LinearLayout
        // children are searched recursively. The first nested search that finds any pickers is
        // returned at once, so the result holds the pickers of one container only.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np, int newWidth) {
        // Gives a fixed width, wrap-content height and 10-pixel side margins. The margins are raw
        // pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    /**
     * Takes a 0-based month and pads month and day, so (2024, 0, 9) gives "2024-01-09".
     */
    private String getDateString(int year, int month, int day) {
        String m = month + 1 + "";
        if (month + 1 < 10) {
            m = "0" + m;
        }
        String d = day + "";
        if (day < 10) {
            d = "0" + d;
        }
        return year + "-" + m + "-" + d;
    }

    /**
     * Pads the seconds to two digits and appends them directly to the "hh:mm" string from the
     * two-argument form.
     */
    private String getTimeString(int hh, int mm, int ss) {
        String s = ss + "";
        if (ss < 10) {
            s = "0" + s;
        }
        return getTimeString(hh, mm) + s;
    }

    /**
     * Pads both parts to two digits, so (9, 7) gives "09:07".
     */
    private String getTimeString(int hh, int mm) {
        String h = hh + "";
        if (hh < 10) {
            h = "0" + h;
        }
        String m = mm + "";
        if (mm < 10) {
            m = "0" + m;
        }
        return h + ":" + m;
    }

}
