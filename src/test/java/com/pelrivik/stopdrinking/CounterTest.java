/*
 * Covers the sobriety counter on the main screen: starting a run from the date and time pickers,
 * giving up or declining to, and the health steps derived from elapsed minutes. Runs are set up
 * either through the pickers or by writing a start time into the drink_start_date preference, with
 * a record row where needed, and relaunching. Checks read the day, hour, minute and percent texts
 * the main screen shows. Starting or ending a run must also broadcast the widget refresh action.
 */
package com.pelrivik.stopdrinking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.view.activity.HealthInfoActivity;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;
import com.pelrivik.stopdrinking.view.popup.PopupTimeSetting;
import com.pelrivik.stopdrinking.view.widget.DrinkingWidget;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CounterTest extends AppTestBase {
    /**
     * The pattern is fixed to Locale.KOREA, matching the stored start-date strings regardless of
     * the default locale.
     */
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

    /**
     * Formats the time the given number of minutes before now. CommentTest also uses it, e.g. 3 *
     * 24 * 60 + 10 for a run in its third day.
     */
    static String ago(long minutes) {
        return FORMAT.format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    @Test
    public void startingSobrietyFromThePickersRunsTheCounter() throws Exception {
        MainActivity main = registered("금주러");
        click(main, R.id.btnDrinkStart);
        PopupTimeSetting setting = open(main);
        // 3 days, 2 hours and 5 minutes back is 3 * 1440 + 125 = 4445 minutes.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -(3 * 24 * 60 + 2 * 60 + 5));

        click(setting, R.id.btnDateSetting);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // The date is set on the picker first, and the positive button then delivers it to the
        // popup's date listener.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(setting, R.id.btnTimeSetting);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date button shows the chosen day in "yyyy. MM. dd" form.
        assertEquals(new SimpleDateFormat("yyyy. MM. dd", Locale.KOREA).format(start.getTime()), text(setting, R.id.btnDateSetting));
        click(setting, R.id.btnPopupSecond);
        close(setting);

        String stored = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");
        // Only year to minute are compared, since the pickers set no seconds and the stored
        // seconds may differ.
        assertEquals(FORMAT.format(start.getTime()).substring(0, 16), stored.substring(0, 16));
        try (Cursor records = MApp.getMAppContext().getDatabase().fetchAllRecord()) {
            records.moveToFirst();
            // Column 1 of the first record holds the same start string. Column 2 stays null while
            // the run is open.
            assertEquals(stored, records.getString(1));
            assertNull(records.getString(2));
        }
        assertEquals("03", text(main, R.id.textTimeDay));
        assertEquals("02", text(main, R.id.textTimeHours));
        assertEquals("05", text(main, R.id.textTimeMin));
        assertEquals(string(R.string.health_info_text_3), text(main, R.id.textDrinkingState));
        // The percent is elapsed minutes over 10080 (7 days) in integer arithmetic: 4445 * 100 /
        // 10080 = 44, so "44%".
        assertEquals(4445 * 100 / 10080 + "%", text(main, R.id.textHealthPercent));
        assertEquals(string(R.string.drink_failed), text(main, R.id.btnDrinkStart));
        assertEquals(string(R.string.drink_start_guide), ShadowToast.getTextOfLatestToast());
        assertTrue(widgetRefreshed());

        // The seconds text must change on its own after about a second, showing that the counter
        // keeps ticking.
        String second = text(main, R.id.textTimeSec);
        Thread.sleep(1200);
        await(() -> !second.equals(text(main, R.id.textTimeSec)));
    }

    @Test
    public void givingUpEndsTheRecordAndResetsTheCounter() {
        registered("포기자");
        // A 90-minute-old run is written both to the preference and as an open record, then the
        // app is relaunched so the screen reads it.
        String start = ago(90);
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", start);
        MApp.getMAppContext().getDatabase().createRecord(start);
        MainActivity main = relaunch();

        click(main, R.id.btnDrinkStart);
        PopupSelection warning = open(main);
        assertEquals(string(R.string.smoke_stop_warning), text(warning, R.id.textPopupTitle));
        // Confirming fills the record's column 2, clears the start preference and resets the
        // counter, the percent and the button label.
        click(warning, R.id.btnPopupFirst);
        close(warning);

        try (Cursor records = MApp.getMAppContext().getDatabase().fetchAllRecord()) {
            records.moveToFirst();
            assertNotNull(records.getString(2));
        }
        assertEquals("", MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "x"));
        assertEquals("00", text(main, R.id.textTimeHours));
        assertEquals("0%", text(main, R.id.textHealthPercent));
        assertEquals(string(R.string.drink_start), text(main, R.id.btnDrinkStart));
        assertEquals(string(R.string.drink_from_date_failed), text(main, R.id.textFromDate));
        assertTrue(widgetRefreshed());
    }

    @Test
    public void answeringNoKeepsTheRun() {
        registered("버티기");
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", ago(90));
        MainActivity main = relaunch();
        click(main, R.id.btnDrinkStart);
        PopupSelection warning = open(main);
        click(warning, R.id.btnPopupSecond);
        close(warning);

        // Declining leaves the 90-minute run in place, so the hours still read "01".
        assertEquals("01", text(main, R.id.textTimeHours));
        assertEquals(string(R.string.drink_failed), text(main, R.id.btnDrinkStart));
    }

    @Test
    public void healthStepsShowTimePercentAndBar() {
        MainActivity main = registered("건강해");
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", ago(2 * 24 * 60));
        click(main, R.id.btnHealthInfo);
        HealthInfoActivity health = open(main);

        RecyclerView list = health.findViewById(R.id.listHealthInfo);
        // There are nine health steps. At 2 days (2880 minutes), step 1 (1 day) is complete and
        // step 2, bounded at 4320 minutes, shows 2880 * 100 / 4320 = 66%.
        assertEquals(9, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("1일", text(first.itemView, R.id.textHealthTime));
        assertEquals("100%", text(first.itemView, R.id.textHealthPercent));
        assertEquals(string(R.string.health_info_text_2), text(second.itemView, R.id.textHealthGuide));
        assertEquals("66%", text(second.itemView, R.id.textHealthPercent));
        int full = first.itemView.findViewById(R.id.lineHealthBG).getLayoutParams().width;
        assertEquals(full, first.itemView.findViewById(R.id.lineHealth).getLayoutParams().width);
        // The bar width scales with progress: full width at 100%, and full * (2880 / 4320f)
        // truncated to int for step 2.
        assertEquals((int) (full * (2880 / 4320f)), second.itemView.findViewById(R.id.lineHealth).getLayoutParams().width);
    }

    @Test
    public void healthStepBoundsAndPercentOnTheMainScreen() {
        MainActivity main = registered("경계값");
        // Steps change exactly at their bounds: 1439 minutes is still step 1, 1440 is step 2, and
        // 525600 (365 days) is step 9.
        assertEquals(1, main.getCurrentHealthStep(0));
        assertEquals(1, main.getCurrentHealthStep(1439));
        assertEquals(2, main.getCurrentHealthStep(1440));
        assertEquals(8, main.getCurrentHealthStep(525599));
        assertEquals(9, main.getCurrentHealthStep(525600));

        // 720 minutes is half of step 1's 1440, so the percent reads 50%.
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", ago(720));
        main.setDDayUntilTest();
        assertEquals("50%", text(main, R.id.textHealthPercent));
        assertEquals(string(R.string.health_info_text_1), text(main, R.id.textDrinkingState));

        // 100 days plus 61 minutes shows a three-digit day count "100" with "01" hours and "01"
        // minutes.
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", ago(100 * 24 * 60 + 61));
        main.setDDayUntilTest();
        assertEquals("100", text(main, R.id.textTimeDay));
        assertEquals("01", text(main, R.id.textTimeHours));
        assertEquals("01", text(main, R.id.textTimeMin));
    }

    /**
     * Scans every broadcast recorded for the app so far in the test. A refresh sent by any earlier
     * step therefore counts.
     */
    static boolean widgetRefreshed() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (DrinkingWidget.REFRESH_LOAD.equals(intent.getAction())) return true;
        return false;
    }
}
