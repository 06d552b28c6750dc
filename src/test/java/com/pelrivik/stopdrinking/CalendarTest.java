/*
 * Drives the drink-record calendar from the main screen. The first test plants a record on the
 * 15th of the current month, then checks month navigation, the record indicator on grid cells and
 * the detail panel for the selected day. The second adds, edits and deletes today's record through
 * the add popup and its confirmation popup. It checks both the panel texts and the database row
 * count for the day.
 */
package com.pelrivik.stopdrinking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.view.activity.CalendarActivity;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupAddRecord;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class CalendarTest extends AppTestBase {
    /**
     * Day strings in this form key the drink records, so a record created here matches the same
     * string used later to query the database for today.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Each test starts from a freshly registered user and reaches the calendar through the main
     * screen's drink-record button.
     */
    private CalendarActivity openCalendar() {
        MainActivity main = registered("달력왕");
        click(main, R.id.btnDrinkRecord);
        return open(main);
    }

    /**
     * Maps a date to its grid position, taking the grid to start on Sunday. The 1st's DAY_OF_WEEK
     * minus one counts the leading cells, then the day of month adds its offset. For a month
     * starting on Wednesday (4), the 15th sits at 3 + 14 = 17.
     */
    private View cell(CalendarActivity calendar, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        return row(calendar.findViewById(R.id.listCalendar), index);
    }

    @Test
    public void monthGridMovesAndShowsTheSelectedDaysRecord() {
        // The record goes on the 15th of the current month so it is always inside the month the
        // calendar opens on, whatever today's date is.
        Calendar fifteenth = Calendar.getInstance();
        fifteenth.set(Calendar.DAY_OF_MONTH, 15);
        CalendarActivity calendar = openCalendar();
        MApp.getMAppContext().getDatabase().createDrinkRecord(DAY.format(fifteenth.getTime()), 1, "맥주 두 잔");
        SimpleDateFormat month = new SimpleDateFormat("yyyy, MMM", Locale.getDefault());

        RecyclerView grid = calendar.findViewById(R.id.listCalendar);
        assertEquals(42, grid.getAdapter().getItemCount());
        assertEquals(month.format(fifteenth.getTime()), text(calendar, R.id.textMonthLabel));
        // One step left, two steps right, then Today: the label must return to the current month
        // wherever the arrows ended.
        click(calendar, R.id.btnMonthLeft);
        Calendar previous = (Calendar) fifteenth.clone();
        previous.add(Calendar.MONTH, -1);
        assertEquals(month.format(previous.getTime()), text(calendar, R.id.textMonthLabel));
        click(calendar, R.id.btnMonthRight);
        click(calendar, R.id.btnMonthRight);
        click(calendar, R.id.btnToday);
        assertEquals(month.format(fifteenth.getTime()), text(calendar, R.id.textMonthLabel));

        // The day with a record shows its indicator. Selecting it fills the detail panel with the
        // stored amount and memo.
        View cell = cell(calendar, fifteenth);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.indiExist).getVisibility());
        cell.performClick();
        assertEquals(new SimpleDateFormat("MMM d", Locale.getDefault()).format(fifteenth.getTime()), text(calendar, R.id.textSelectedDate));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.layoutDrink).getVisibility());
        assertEquals(string(R.string.drink_calendar_amount_1_text), text(calendar, R.id.textAmount));
        assertEquals("맥주 두 잔", text(calendar, R.id.textMemo));

        Calendar sixteenth = (Calendar) fifteenth.clone();
        sixteenth.set(Calendar.DAY_OF_MONTH, 16);
        // A day without a record keeps its indicator invisible rather than gone. Selecting that
        // day hides the detail panel and shows the guide instead.
        assertEquals(View.INVISIBLE, cell(calendar, sixteenth).findViewById(R.id.indiExist).getVisibility());
        cell(calendar, sixteenth).performClick();
        assertEquals(View.GONE, calendar.findViewById(R.id.layoutDrink).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.textGuide).getVisibility());
    }

    @Test
    public void addsEditsAndDeletesTheDaysDrinkRecord() {
        CalendarActivity calendar = openCalendar();
        // With no record for today, the popup opens in add mode, so its delete button is hidden.
        click(calendar, R.id.btnAdd);
        PopupAddRecord add = open(calendar);
        assertEquals(View.GONE, add.findViewById(R.id.btnDelete).getVisibility());
        click(add, R.id.layoutAmount2);
        setText(add, R.id.editMemo, "소주 한 병");
        click(add, R.id.btnConfirm);
        close(add);

        assertEquals(View.VISIBLE, calendar.findViewById(R.id.layoutDrink).getVisibility());
        assertEquals(string(R.string.drink_calendar_amount_2_text), text(calendar, R.id.textAmount));
        assertEquals("소주 한 병", text(calendar, R.id.textMemo));

        // Reopening the popup on a day that has a record switches it to edit mode: the delete
        // button shows and the memo is preloaded.
        click(calendar, R.id.btnAdd);
        PopupAddRecord edit = open(calendar);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("소주 한 병", text(edit, R.id.editMemo));
        click(edit, R.id.btnMemoDelete);
        assertEquals("", text(edit, R.id.editMemo));
        click(edit, R.id.btnMemoInit);
        click(edit, R.id.layoutAmount0);
        click(edit, R.id.btnConfirm);
        close(edit);
        // Amount 0 is kept as a record rather than removing it. The panel shows the amount-0 text,
        // and the database still holds one row for today below.
        assertEquals(string(R.string.drink_calendar_amount_0_text), text(calendar, R.id.textAmount));
        assertEquals("", text(calendar, R.id.textMemo));

        String today = DAY.format(Calendar.getInstance().getTime());
        click(calendar, R.id.btnAdd);
        PopupAddRecord delete = open(calendar);
        // Delete asks for confirmation. The second button must leave today's record in the
        // database; only the first removes it.
        click(delete, R.id.btnDelete);
        PopupSelection no = open(delete);
        click(no, R.id.btnPopupSecond);
        close(no);
        assertEquals(1, count(MApp.getMAppContext().getDatabase().fetchDrinkRecordForDay(today)));

        click(delete, R.id.btnDelete);
        PopupSelection confirm = open(delete);
        click(confirm, R.id.btnPopupFirst);
        close(confirm);
        close(delete);
        // Once the record is deleted, the panel falls back to the guide text for the selected day.
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.textGuide).getVisibility());
        assertEquals(0, count(MApp.getMAppContext().getDatabase().fetchDrinkRecordForDay(today)));
    }
}
