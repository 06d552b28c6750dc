/*
 * Checks the month-grid arithmetic of BaseCalendar with fixed dates. Each month fills 42 cells,
 * six weeks starting on Sunday, padded with the previous month's last days and the next month's
 * first days. Stepping months must also cross year boundaries.
 */
package com.pelrivik.stopdrinking;

import com.pelrivik.stopdrinking.manager.BaseCalendar;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class BaseCalendarTest {
    @Test
    public void monthGridHasSixWeeksWithTheNeighbouringMonthsDays() {
        BaseCalendar calendar = new BaseCalendar();
        // August 2026 starts on a Saturday. Six July days (26 to 31) lead, the 31 August days
        // follow, and 42 - 6 - 31 = 5 September days close the grid.
        calendar.changeToSelectMonth(new GregorianCalendar(2026, Calendar.AUGUST, 20).getTime());
        assertEquals(42, calendar.data.size());
        assertEquals(6, calendar.prevMonthTailOffset);
        assertEquals(31, calendar.currentMonthMaxDate);
        assertEquals(5, calendar.nextMonthHeadOffset);
        assertEquals(Arrays.asList(26, 27, 28, 29, 30, 31, 1), calendar.data.subList(0, 7));
        assertEquals(Arrays.asList(31, 1, 2, 3, 4, 5), calendar.data.subList(36, 42));

        // February 2026 starts on a Sunday, so no days lead. Its 28 days fill indices 0 to 27,
        // March 1 lands at index 28, and 14 trailing days remain.
        calendar.changeToSelectMonth(new GregorianCalendar(2026, Calendar.FEBRUARY, 1).getTime());
        assertEquals(0, calendar.prevMonthTailOffset);
        assertEquals(14, calendar.nextMonthHeadOffset);
        assertEquals(Integer.valueOf(1), calendar.data.get(28));
    }

    @Test
    public void stepsAcrossYears() {
        BaseCalendar calendar = new BaseCalendar();
        calendar.changeToSelectMonth(new GregorianCalendar(2027, Calendar.JANUARY, 31).getTime());
        // December 2026 starts on a Tuesday, so two November days (29, 30) lead. January 2027
        // starts on a Friday, so five December days (27 to 31) lead.
        calendar.changeToPrevMonth();
        assertEquals(2026, calendar.calendar.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, calendar.calendar.get(Calendar.MONTH));
        assertEquals(Arrays.asList(29, 30, 1), calendar.data.subList(0, 3));

        calendar.changeToNextMonth();
        assertEquals(2027, calendar.calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.calendar.get(Calendar.MONTH));
        assertEquals(Arrays.asList(27, 28, 29, 30, 31, 1), calendar.data.subList(0, 6));
    }
}
