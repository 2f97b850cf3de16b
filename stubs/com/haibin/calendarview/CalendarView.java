package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the month view of CalendarView (com.haibin.calendarview, not served as a
 * support-library build): a grid of the shown month's days (weeks from Sunday) with today and
 * the selected day marked. Tapping a day selects it and reports it with isClick true; when the
 * shown month changes (arrows or year pick) its day 1 is selected and reported with isClick
 * false. showYearSelectLayout shows a grid of twelve years; picking one reports the year to the
 * year listener and shows that year's month. getCurYear/getCurMonth give today's year and month.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called here, as this stub keeps no date range, unlike CalendarView, which reports
         * a tapped day outside its set range through it.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED = 0xFF3F8CF5;
    private static final int TODAY = 0xFFE64340;

    private final LinearLayout monthLayout;
    private final LinearLayout yearLayout;
    private final Calendar today;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = new Calendar(today.getYear(), today.getMonth(), today.getDay());
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        monthLayout = new LinearLayout(context);
        monthLayout.setOrientation(VERTICAL);
        addView(monthLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        yearLayout = new LinearLayout(context);
        yearLayout.setOrientation(VERTICAL);
        yearLayout.setVisibility(GONE);
        addView(yearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearListener = listener;
    }

    public void scrollToPre() {
        if (shownMonth == 1) {
            moveTo(shownYear - 1, 12);
        } else {
            moveTo(shownYear, shownMonth - 1);
        }
    }

    public void scrollToNext() {
        if (shownMonth == 12) {
            moveTo(shownYear + 1, 1);
        } else {
            moveTo(shownYear, shownMonth + 1);
        }
    }

    public void showYearSelectLayout(int year) {
        yearLayout.removeAllViews();
        int first = year - 4;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = row();
            for (int col = 0; col < 3; col++) {
                final int y = first + row * 3 + col;
                TextView cell = cell(String.valueOf(y), y == shownYear ? SELECTED : 0, Color.DKGRAY);
                cell.setOnClickListener(v -> {
                    yearLayout.setVisibility(GONE);
                    monthLayout.setVisibility(VISIBLE);
                    if (yearListener != null) yearListener.onYearChange(y);
                    moveTo(y, shownMonth);
                });
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            yearLayout.addView(line);
        }
        monthLayout.setVisibility(GONE);
        yearLayout.setVisibility(VISIBLE);
    }

    private void moveTo(int year, int month) {
        shownYear = year;
        shownMonth = month;
        select(new Calendar(year, month, 1), false);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        showMonth();
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    private void showMonth() {
        monthLayout.removeAllViews();
        LinearLayout head = row();
        for (String w : WEEK) {
            head.addView(cell(w, 0, Color.GRAY), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        monthLayout.addView(head);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int week = 0; week * 7 < lead + days; week++) {
            LinearLayout line = row();
            for (int i = 0; i < 7; i++) {
                final int day = week * 7 + i - lead + 1;
                TextView cell;
                if (day < 1 || day > days) {
                    cell = cell("", 0, Color.DKGRAY);
                } else {
                    boolean isSelected = selected.getYear() == shownYear
                            && selected.getMonth() == shownMonth && selected.getDay() == day;
                    boolean isToday = today.getYear() == shownYear
                            && today.getMonth() == shownMonth && today.getDay() == day;
                    cell = cell(String.valueOf(day), isSelected ? SELECTED : 0,
                            isSelected ? Color.WHITE : isToday ? TODAY : Color.DKGRAY);
                    cell.setOnClickListener(v -> select(new Calendar(shownYear, shownMonth, day), true));
                }
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            monthLayout.addView(line);
        }
    }

    private LinearLayout row() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        return line;
    }

    private TextView cell(String text, int background, int textColor) {
        TextView cell = new TextView(getContext());
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setTextColor(textColor);
        if (background != 0) cell.setBackgroundColor(background);
        return cell;
    }
}
