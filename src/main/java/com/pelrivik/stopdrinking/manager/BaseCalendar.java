/*
 * Builds the day numbers for a six-row, seven-column month grid: the trailing days of the previous
 * month, every day of the shown month, then the leading days of the next month until 42 cells are
 * filled. The public calendar field holds the shown month. Each public method moves it, then
 * rebuilds data and the three count fields together. data stays empty until one of those methods
 * runs.
 */
package com.pelrivik.stopdrinking.manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BaseCalendar {
    public static final int LOW_OF_CALENDAR = 6;  // 달력 6줄
    public static final int DAYS_OF_WEEK = 7;      // 1주일은 7일

    public Calendar calendar = Calendar.getInstance();
    public int prevMonthTailOffset = 0;
    public int nextMonthHeadOffset = 0;
    public int currentMonthMaxDate = 0;
    public ArrayList<Integer> data = new ArrayList<Integer>();

    public BaseCalendar() {
        calendar.setTime(new Date());
    }

    private void makeMonthDate() {
        data.clear();
        calendar.set(Calendar.DATE, 1);

        currentMonthMaxDate = calendar.getActualMaximum(Calendar.DATE);
        // DAY_OF_WEEK counts from Sunday = 1, so this is the number of cells before the 1st in a
        // Sunday-first grid; a month starting on a Wednesday gives 4 − 1 = 3.
        prevMonthTailOffset = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        // A clone is passed so that stepping back a month does not move the shown calendar; for
        // January, the lenient month −1 rolls over to the previous December.
        makePrevMonthTail((Calendar) calendar.clone());
        makeCurrentMonth(calendar);
        // Fills the rest of the 42 cells: with offset 3 and 31 days this is 42 − 34 = 8, and the
        // largest case, 6 + 31, still leaves 5.
        nextMonthHeadOffset = (LOW_OF_CALENDAR * DAYS_OF_WEEK) - (prevMonthTailOffset + currentMonthMaxDate);
        makeNextMonthHead();
    }

    private void makePrevMonthTail(Calendar prevCal) {
        prevCal.set(Calendar.MONTH, prevCal.get(Calendar.MONTH) - 1);

        // Counts back from the previous month's last day: with 30 days and offset 3, startDay is
        // 28 and the loop adds 28, 29, 30.
        int startDay = prevCal.getActualMaximum(prevCal.DATE) - prevMonthTailOffset + 1;
        for (int i = startDay; i <= (startDay + prevMonthTailOffset - 1); i++)
            data.add(i);
    }

    private void makeCurrentMonth(Calendar cal) {
        int startDay = cal.getActualMinimum(cal.DATE);
        int endDay = cal.getActualMaximum(cal.DATE);

        for (int i = startDay; i <= endDay; i++)
            data.add(i);
    }

    private void makeNextMonthHead() {
        for (int i=1, day=1; i<=nextMonthHeadOffset; i++, day++)
            data.add(day);
    }

    public void initBaseCalendar() {
        makeMonthDate();
    }

    public void changeToPrevMonth() {
        // The month is stepped by hand across the year boundary; makeMonthDate has already set
        // DATE to 1, so changing MONTH cannot spill into a later month.
        if (calendar.get(Calendar.MONTH) == Calendar.JANUARY) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        }
        makeMonthDate();
    }

    public void changeToNextMonth() {
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        }
        makeMonthDate();
    }

    public void changeToSelectMonth(Date selectDate) {
        calendar.setTime(selectDate);
        makeMonthDate();
    }

    public void currentMonth() {
        calendar.setTime(new Date());
        makeMonthDate();
    }
}
