package com.haibin.calendarview;

/**
 * Stand-in for CalendarView's day (com.haibin.calendarview, not served as a support-library
 * build): a date with month 1-12.
 */
public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    /**
     * Package-private and set only here, unlike CalendarView's Calendar, which has a public
     * constructor and setters.
     */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
