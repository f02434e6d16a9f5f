/*
 * Builds a weekday header and a 6×7 grid of TextView cells once, then refills the grid's texts,
 * colours and backing date strings for whichever month is shown. fillMonth is the single refill
 * path: it records the shown year and month, writes each cell's date into cellDates, and ends by
 * reapplying backgrounds from dayBackgrounds, a map keyed by date text that outlives month
 * changes. Taps go through onCellClick, which reads the tapped cell's stored date rather than the
 * shown month, so grey neighbouring-month cells report their own year and month.
 */
package com.calrolix.timepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A month calendar: a row of weekday names over six weeks of day cells, Sunday first. Cells
 * before the first and after the last day of the month show the neighbouring months' days in grey.
 * Dates are "yyyy-MM-dd" texts and months run 1 to 12. A date given a background keeps it until
 * cleared, also while another month is shown.
 */
public class KCalendar extends LinearLayout {

    /** A day cell was tapped; year and month are those of the tapped cell. */
    public interface OnCalendarClickListener {
        void onCalendarClick(int year, int month, String date);
    }

    /** The month on display changed through showMonth. */
    public interface OnCalendarDateChangedListener {
        default void onCalendarDateChanged(int year, int month) {
        }
    }

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * Indexed row * 7 + column; cellDates[i] always holds the date text of cells[i] and is
     * rewritten together with it by every fillMonth.
     */
    private final TextView[] cells = new TextView[ROWS * COLUMNS];
    private final String[] cellDates = new String[ROWS * COLUMNS];
    /**
     * Date text to drawable resource id; a key only matches a cell when it has the exact
     * zero-padded form fillMonth writes, otherwise it is stored but never drawn.
     */
    private final Map<String, Integer> dayBackgrounds = new HashMap<String, Integer>();
    private int calendarYear;
    private int calendarMonth;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildGrid(context);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so +1 gives the 1-to-12 month this class works with.
        fillMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    private void buildGrid(Context context) {
        int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        // The array from DateFormatSymbols is indexed by Calendar weekday constants (SUNDAY is 1),
        // so column 0 reads Sunday and column 6 Saturday, in the device locale.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays(); // index 1 = Sunday
        LinearLayout header = new LinearLayout(context);
        for (int column = 0; column < COLUMNS; column++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdays[Calendar.SUNDAY + column]);
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < ROWS; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int column = 0; column < COLUMNS; column++) {
                // Final so the click listener below captures this cell's own index.
                final int index = row * COLUMNS + column;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCellClick(index);
                    }
                });
                cells[index] = cell;
                // Width 0 with weight 1 splits each week row into seven equal columns; the height
                // is 40dp converted to pixels above.
                week.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onCellClick(int index) {
        String date = cellDates[index];
        if (onCalendarClickListener != null && date != null) {
            // The substrings rely on the padding in fillMonth: characters 0 to 3 are always the
            // year and 5 to 6 the month, so a grey cell of the following month reports that month,
            // not the shown one.
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(5, 7));
            onCalendarClickListener.onCalendarClick(year, month, date);
        }
    }

    private void fillMonth(int year, int month) {
        calendarYear = year;
        calendarMonth = month;
        // GregorianCalendar takes a 0-based month, hence month - 1.
        Calendar day = new GregorianCalendar(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st: DAY_OF_WEEK minus SUNDAY is 0 for a
        // Sunday and 6 for a Saturday, so a month starting on a Wednesday (4) steps back 3 days.
        // At most 6 + 31 = 37 cells are needed, so 42 always cover the whole month.
        day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int i = 0; i < cells.length; i++) {
            int dayYear = day.get(Calendar.YEAR);
            int dayMonth = day.get(Calendar.MONTH) + 1;
            int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            // Locale.US keeps ASCII digits whatever the device locale, so the text parses in
            // onCellClick and matches dayBackgrounds keys.
            cellDates[i] = String.format(Locale.US, "%04d-%02d-%02d", dayYear, dayMonth, dayOfMonth);
            cells[i].setText(String.valueOf(dayOfMonth));
            // Black only for days of the requested month; the leading and trailing days of
            // neighbouring months are grey.
            cells[i].setTextColor(dayYear == year && dayMonth == month ? Color.BLACK : Color.GRAY);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Needed after every refill because the same cell now holds a different date and may need
        // a different background or none.
        refreshBackgrounds();
    }

    private void refreshBackgrounds() {
        for (int i = 0; i < cells.length; i++) {
            Integer background = dayBackgrounds.get(cellDates[i]);
            if (background != null) {
                cells[i].setBackgroundResource(background);
            } else {
                // Removes a background left over from the date this cell showed before.
                cells[i].setBackground(null);
            }
        }
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    /** 1 to 12. */
    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void showMonth(int year, int month) {
        // Compared before fillMonth overwrites the stored month; showing the current month again
        // still refreshes the grid but does not notify the listener.
        boolean changed = year != calendarYear || month != calendarMonth;
        fillMonth(year, month);
        if (changed && onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    public void setCalendarDayBgColor(String date, int backgroundRes) {
        // A second call for the same date replaces its background; dates outside the shown month
        // are kept and drawn when their month is shown.
        dayBackgrounds.put(date, backgroundRes);
        refreshBackgrounds();
    }

    /** Gives every date among the keys of days the background. */
    public void setCalendarDaysBgColor(Map<String, Integer> days, int backgroundRes) {
        // Only the keys are used; every date gets the single backgroundRes and the map's values
        // are ignored.
        for (String date : days.keySet()) {
            dayBackgrounds.put(date, backgroundRes);
        }
        refreshBackgrounds();
    }

    public void clearCalendarDayBgColor(String date) {
        dayBackgrounds.remove(date);
        refreshBackgrounds();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }
}
