/*
 * Finds five NumberPickers once in the constructor and gives them their ranges; setTime or
 * initDatePicker then loads a value, and getTime reads it back as text. updateDays recomputes the
 * day wheel's maximum whenever the year or month changes, whether by the user or in setTime, so
 * the day stays within the month. The hour and minute wheels always exist; hasSelectTime only
 * hides them and decides whether getTime includes them.
 */
package com.calrolix.timepicker;

import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;

import com.calrolix.xuhangjiaxgh.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time wheels bound to an inflated view (layouts timepicker and
 * history_trace_time_dialog). The view holds the wheels wheel_year, wheel_month, wheel_day and,
 * inside the container "time", wheel_hour and wheel_minute. Months are zero based on the way in
 * and out of the setters, as in Calendar.
 */
public class WheelTimePicker {

    /**
     * Year wheel bounds; setTime clamps a requested year into this range, so 1985 shows as 1990.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    /**
     * Screen height in pixels, set by the caller before the wheels are filled. The wheel text is
     * sized from it; 0 keeps the platform size.
     */
    public int screenHeight;

    private final boolean hasSelectTime;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    /**
     * @param view          the inflated picker layout
     * @param hasSelectTime true when getTime also carries the hour and minute; false hides the
     *                      "time" container and getTime returns the date alone
     */
    public WheelTimePicker(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        yearWheel = (NumberPicker) view.findViewById(R.id.wheel_year);
        monthWheel = (NumberPicker) view.findViewById(R.id.wheel_month);
        dayWheel = (NumberPicker) view.findViewById(R.id.wheel_day);
        hourWheel = (NumberPicker) view.findViewById(R.id.wheel_hour);
        minuteWheel = (NumberPicker) view.findViewById(R.id.wheel_minute);
        if (!hasSelectTime) {
            view.findViewById(R.id.time).setVisibility(View.GONE);
        }

        // Pads single digits, so 5 shows as "05"; Locale.US keeps the digits ASCII whatever the
        // device locale.
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        yearWheel.setMinValue(START_YEAR);
        yearWheel.setMaxValue(END_YEAR);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        monthWheel.setFormatter(twoDigits);
        dayWheel.setMinValue(1);
        // 31 is only the starting maximum; updateDays narrows it once a month is known.
        dayWheel.setMaxValue(31);
        dayWheel.setFormatter(twoDigits);
        hourWheel.setMinValue(0);
        hourWheel.setMaxValue(23);
        hourWheel.setFormatter(twoDigits);
        minuteWheel.setMinValue(0);
        minuteWheel.setMaxValue(59);
        minuteWheel.setFormatter(twoDigits);

        // The number of days follows the chosen year and month.
        NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // Registered on the year wheel as well as the month wheel, because February's length
        // depends on the year.
        yearWheel.setOnValueChangedListener(monthChanged);
        monthWheel.setOnValueChangedListener(monthChanged);
    }

    /**
     * Shows the given day with the time at 00:00. The month is zero based.
     */
    public void initDatePicker(int year, int month, int day) {
        setTime(year, month, day, 0, 0);
    }

    /**
     * Shows the given day and time. The month is zero based.
     */
    public void setTime(int year, int month, int day, int hour, int minute) {
        // Text sizing runs only when a screen height is set and on API 29 or later, where
        // NumberPicker.setTextSize exists.
        if (screenHeight > 0 && Build.VERSION.SDK_INT >= 29) {
            // 3% of the screen height in pixels: a height of 1920 gives 57.6.
            float textSize = screenHeight / 100f * 3;
            yearWheel.setTextSize(textSize);
            monthWheel.setTextSize(textSize);
            dayWheel.setTextSize(textSize);
            hourWheel.setTextSize(textSize);
            minuteWheel.setTextSize(textSize);
        }
        yearWheel.setValue(Math.max(START_YEAR, Math.min(END_YEAR, year)));
        // The zero-based Calendar month becomes the wheel's 1 to 12, so 0 shows as 01.
        monthWheel.setValue(month + 1);
        // Runs before the day is set so the clamp below uses the new month's length; setValue does
        // not fire the change listener, so this call is needed.
        updateDays();
        // NumberPicker wraps values past its end, so a day past the month's end is clamped first.
        dayWheel.setValue(Math.max(1, Math.min(dayWheel.getMaxValue(), day)));
        // Set even when the time container is hidden; getTime then ignores them.
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    /**
     * The chosen value as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" when the picker was built without
     * time selection.
     */
    public String getTime() {
        // Each part is zero-padded, so month wheel 3 and day 7 are written as 03 and 07.
        String date = String.format(Locale.US, "%04d-%02d-%02d",
                yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
        if (!hasSelectTime) {
            return date;
        }
        // Appended only when built with time selection; hour 9 and minute 5 give " 09:05".
        return date + String.format(Locale.US, " %02d:%02d",
                hourWheel.getValue(), minuteWheel.getValue());
    }

    /**
     * February gives 29 in a leap year and 28 otherwise; April gives 30.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields so only the year and month decide the result.
        calendar.clear();
        // Wheel months run 1 to 12 and Calendar months 0 to 11, hence the minus one; day 1 is
        // valid in every month.
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        // setMaxValue clamps the current day when the month is shorter.
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
