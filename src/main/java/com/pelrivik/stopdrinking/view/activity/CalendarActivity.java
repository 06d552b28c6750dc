/*
 * Shows a month grid of drinking records with a panel for one selected day, and opens the
 * add-record popup for that day. Three loaders share state and must run in order: loadCompleteData
 * fills dayDataList from the database for the month held by baseCalendar, loadCalendar builds the
 * adapter's cells from baseCalendar, that list, todayCalendar and selectedCalendar, and
 * loadTodayData queries the selected day and sets drinkData. Day taps, the Today and month buttons
 * and an OK result from the add popup update the calendars, then rerun the loaders they need. The
 * add button and the record panel pass drinkData on through DataManager.selectedDrinkData.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.CalendarAdapter;
import com.pelrivik.stopdrinking.container.MainListClickListener;
import com.pelrivik.stopdrinking.manager.BaseCalendar;
import com.pelrivik.stopdrinking.manager.DataManager;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.DayData;
import com.pelrivik.stopdrinking.model.Common.DrinkData;
import com.pelrivik.stopdrinking.view.popup.PopupAddRecord;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends BaseActivity {
    RecyclerView listCalendar;
    CalendarAdapter calendarAdapter;
    GridLayoutManager gridLayoutManager;
    Button btnMonthLeft, btnMonthRight, btnToday, btnBack, btnAdd;
    TextView textMonthLabel, textDaySun, textDayMon, textDayTue, textDayWed;
    TextView textDayThi, textDayFri, textDaySat, textAmount, textMemo, textSelectedDate;
    TextView textGuide, textTitle;
    ImageView imgRecordIcon;
    RelativeLayout layoutDrink;
    /**
     * One slot per possible day of the shown month, indexed day - 1, where state is 0 for no
     * record or the stored amount plus 1; rebuilt by loadCompleteData and read only by
     * loadCalendar.
     */
    List<DayData> dayDataList = new ArrayList<>();
    BaseCalendar baseCalendar;
    /**
     * Both hold midnight with zero milliseconds, so loadCalendar can match a cell to them by
     * comparing getTimeInMillis exactly.
     */
    Calendar todayCalendar, selectedCalendar;
    /**
     * The record for the selected day, or null when it has none; set only by loadTodayData and one
     * object reused across days.
     */
    DrinkData drinkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // When the "lockscreen_front" preference is true (default false), the window shows over
        // the lock screen and dismisses the keyguard.
        boolean is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (is_front)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // initView must run first because it creates baseCalendar and calendarAdapter, which all
        // three loaders use.
        initView();
        setBtnClickListener();

        // Init Today
        todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        // Clears hour, minute and second; with the millisecond line below, today becomes an exact
        // midnight value that grid cells can equal.
        todayCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DATE), 0, 0, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);

        // Init Selected Today
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(todayCalendar.getTime());

        // loadCompleteData has to come before loadCalendar, which reads the dayDataList it fills.
        loadCompleteData();
        loadCalendar();
        loadTodayData();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit uses the fade-out animation and no enter animation;
        // the back button and the key handler both go through here.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the whole view tree to RecycleUtils.recursiveRecycle once the activity is
        // destroyed, then asks for a garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void initView() {
        btnToday = findViewById(R.id.btnToday);
        btnMonthLeft = findViewById(R.id.btnMonthLeft);
        btnMonthRight = findViewById(R.id.btnMonthRight);
        textMonthLabel = findViewById(R.id.textMonthLabel);
        btnBack = findViewById(R.id.btnBack);
        textDaySun = findViewById(R.id.textDaySun);
        textDayMon = findViewById(R.id.textDayMon);
        textDayTue = findViewById(R.id.textDayTue);
        textDayWed = findViewById(R.id.textDayWed);
        textDayThi = findViewById(R.id.textDayThi);
        textDayFri = findViewById(R.id.textDayFri);
        textDaySat = findViewById(R.id.textDaySat);
        textAmount = findViewById(R.id.textAmount);
        textMemo = findViewById(R.id.textMemo);
        imgRecordIcon = findViewById(R.id.imgRecordIcon);
        btnAdd = findViewById(R.id.btnAdd);
        layoutDrink = findViewById(R.id.layoutDrink);
        textSelectedDate = findViewById(R.id.textSelectedDate);
        textTitle = findViewById(R.id.textTitle);
        textGuide = findViewById(R.id.textGuide);
        MApp.getMAppContext().setNormalFontToView(
                textSelectedDate,
                btnToday,
                textTitle,
                textGuide,
                textMonthLabel,
                textDaySun,
                textDayMon,
                textDayTue,
                textDayWed,
                textDayThi,
                textDayFri,
                textDaySat,
                textAmount,
                textMemo
        );

        baseCalendar = new BaseCalendar();
        baseCalendar.initBaseCalendar();

        // A Korean UI language gets "yyyy년 M월", any other gets "yyyy, MMM"; the same choice is
        // repeated in each month-changing button handler.
        String monthString = "yyyy, MMM";
        if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
            monthString = "yyyy년 M월";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(monthString, Locale.getDefault());
        textMonthLabel.setText(simpleDateFormat.format((baseCalendar.calendar.getTime())));

        listCalendar = findViewById(R.id.listCalendar);
        // Seven columns, one per weekday, so a cell's position modulo 7 is its weekday column.
        gridLayoutManager = new GridLayoutManager(this, 7);
        listCalendar.setLayoutManager(gridLayoutManager);
        calendarAdapter = new CalendarAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                UtilManager.ELog("Calendar", "onItemClick:" + position);
                DayData selectedDayData = calendarAdapter.getItem(position);
                try {
                    // A padding cell has day "", so parseInt throws and the catch below ignores
                    // the tap; for a real day the selection moves to that day at midnight of the
                    // shown month.
                    selectedCalendar.set(baseCalendar.calendar.get(Calendar.YEAR), baseCalendar.calendar.get(Calendar.MONTH), Integer.parseInt(selectedDayData.day), 0, 0, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // Rebuilding the grid moves the selected highlight, and loadTodayData
                    // refreshes the bottom panel and drinkData for the new day.
                    loadCalendar();
                    loadTodayData();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        listCalendar.setAdapter(calendarAdapter);
        listCalendar.setHasFixedSize(true);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After currentMonth, the selection is reset to today and all three loaders run,
                // so label, grid and panel all match today.
                baseCalendar.currentMonth();
                selectedCalendar.set(todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH), todayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                selectedCalendar.set(Calendar.MILLISECOND, 0);
                String monthString = "yyyy, MMM";
                if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
                    monthString = "yyyy년 M월";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(monthString, Locale.getDefault());
                textMonthLabel.setText(simpleDateFormat.format((baseCalendar.calendar.getTime())));
                loadCompleteData();
                loadCalendar();
                loadTodayData();
            }
        });

        btnMonthLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the grid and label change here; loadTodayData is not called, so the panel
                // and drinkData still describe the selected day, and its highlight shows only when
                // its month is shown.
                baseCalendar.changeToPrevMonth();
                String monthString = "yyyy, MMM";
                if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
                    monthString = "yyyy년 M월";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(monthString, Locale.getDefault());
                textMonthLabel.setText(simpleDateFormat.format((baseCalendar.calendar.getTime())));
                loadCompleteData();
                loadCalendar();
            }
        });

        btnMonthRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseCalendar.changeToNextMonth();
                String monthString = "yyyy, MMM";
                if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
                    monthString = "yyyy년 M월";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(monthString, Locale.getDefault());
                textMonthLabel.setText(simpleDateFormat.format((baseCalendar.calendar.getTime())));
                loadCompleteData();
                loadCalendar();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a record, its stored date goes to the popup; without one, the selected day
                // is formatted as "yyyy-MM-dd", and the static field is set to null so no record
                // from an earlier day is left in it.
                if (drinkData != null) {
                    DataManager.selectedDrinkData = drinkData;
                    moveToAddRecord(drinkData.drink_date);
                } else {
                    DataManager.selectedDrinkData = null;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    moveToAddRecord(simpleDateFormat.format(selectedCalendar.getTime()));
                }
            }
        });

        layoutDrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel does nothing when the selected day has no record.
                if (drinkData != null) {
                    DataManager.selectedDrinkData = drinkData;
                    moveToAddRecord(drinkData.drink_date);
                }
            }
        });
    }

    /**
     * Launches moveClass with the given request code and the same fade-in used by the other
     * launchers.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {
        Intent intent = new Intent(CalendarActivity.this, moveClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToAddRecord(String selectedDate) {
        Intent intent = new Intent(CalendarActivity.this, PopupAddRecord.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SelectedDate", selectedDate);
        // REQ_ADD_RECORD_ACTIVITY is the request code onActivityResult reloads on.
        startActivityForResult(intent, Definition.REQ_ADD_RECORD_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens the two-button selection popup with title, message and button texts as extras; the
     * result comes back under flag.
     */
    public void moveToPopupActivity(String popupTitle, String popupMessage, String firstButtonTitle, String secondButtonTitle, int flag) {
        Intent intent = new Intent(CalendarActivity.this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", popupTitle);
        intent.putExtra("PopupMessage", popupMessage);
        intent.putExtra("PopupFirstButton", firstButtonTitle);
        intent.putExtra("PopupSecondButton", secondButtonTitle);
        startActivityForResult(intent, flag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, returns before requestCode is
        // checked.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case Definition.REQ_ADD_RECORD_ACTIVITY:
                // A saved record can change both the month grid and the selected day, so all three
                // loaders rerun in their required order.
                loadCompleteData();
                loadCalendar();
                loadTodayData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN goes through finish so the fade-out applies; other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadCompleteData() {
        // Starts from 31 empty slots so any leftover record from the previous month is gone and
        // any day number from 1 to 31 has a slot.
        dayDataList.clear();
        for (int i = 0; i < 31; i++) {
            DayData newDayData = new DayData();
            dayDataList.add(newDayData);
        }

        Calendar tmpCalendar = Calendar.getInstance();
        // Builds a "yyyy-MM" key from the shown month; Calendar.MONTH is zero-based, so a MONTH of
        // 2 becomes "03".
        String filter = baseCalendar.calendar.get(Calendar.YEAR) + "-" + String.format(Locale.getDefault(), "%02d", baseCalendar.calendar.get(Calendar.MONTH) + 1);
        Cursor completeCursor = MApp.getMAppContext().getDatabase().fetchDrinkRecordForMonth(filter);
        int completeCount = completeCursor.getCount();
        for (int i = 0; i < completeCount; i++) {
            // Moves once per row, getCount times in all, starting from before the first row.
            completeCursor.moveToNext();
            int drink_amount = completeCursor.getInt(1);
            String memo = completeCursor.getString(2);
            String drink_date = completeCursor.getString(3);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                tmpCalendar.setTime(simpleDateFormat.parse(drink_date));
                DayData savedDayData = dayDataList.get(tmpCalendar.get(Calendar.DAY_OF_MONTH) - 1);
                // Stores amount plus 1 so that 0 can mean no record; an amount of 0 becomes state
                // 1 and an amount of 2 becomes state 3.
                savedDayData.state = drink_amount + 1;
                savedDayData.memo = memo;
            } catch (ParseException e) {
                // A row whose date does not parse is skipped and its day keeps state 0.
                e.printStackTrace();
            }
        }
        completeCursor.close();
    }

    public void loadCalendar() {
        // Rebuilds every cell from scratch, one per entry of baseCalendar.data, then redraws once
        // at the end.
        calendarAdapter.clear();
        Calendar tmpCalendar = Calendar.getInstance();
        for (int i = 0; i < baseCalendar.data.size(); i++) {
            DayData newDayData = new DayData();
            newDayData.day_id = i;
            // Cells from prevMonthTailOffset up to, but not including, prevMonthTailOffset plus
            // currentMonthMaxDate are days of the shown month; with an offset of 3 and a 30-day
            // month that is positions 3 through 32.
            if (i >= baseCalendar.prevMonthTailOffset && i < baseCalendar.prevMonthTailOffset + baseCalendar.currentMonthMaxDate) {
                int day = baseCalendar.data.get(i);
                newDayData.day = baseCalendar.data.get(i).toString();
                // Works because the grid has seven columns and position 0 is the first column;
                // position 10 falls in column 3.
                newDayData.weekday = i % 7;
                newDayData.state = 0;
                tmpCalendar.set(baseCalendar.calendar.get(Calendar.YEAR), baseCalendar.calendar.get(Calendar.MONTH), day, 0, 0, 0);
                tmpCalendar.set(Calendar.MILLISECOND, 0);

                // Uses day - 1 because dayDataList is zero-based; this relies on loadCompleteData
                // having been run for the same month.
                DayData savedDayData = dayDataList.get(day - 1);

                if (savedDayData.state > 0) {
                    newDayData.state = dayDataList.get(day - 1).state;
                }

                // Exact millisecond equality works because the cell, today and the selection are
                // all midnight with zero milliseconds.
                if (tmpCalendar.getTimeInMillis() == todayCalendar.getTimeInMillis()) {
                    newDayData.is_today = true;
                } else {
                    newDayData.is_today = false;
                }

                if (tmpCalendar.getTimeInMillis() == selectedCalendar.getTimeInMillis()) {
                    newDayData.is_selected = true;
                } else {
                    newDayData.is_selected = false;
                }
            } else {
                // Cells outside the shown month get an empty day and state -1, which marks them
                // apart from days with no record (state 0).
                newDayData.day = "";
                newDayData.state = -1;
            }
            calendarAdapter.addData(newDayData);
        }
        calendarAdapter.notifyDataSetChanged();
    }

    public void loadTodayData() {
        String labelString = "MMM d";
        // A Korean UI language gets "M월 d일", any other gets "MMM d".
        if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
            labelString = "M월 d일";
        }
        SimpleDateFormat labelFormat = new SimpleDateFormat(labelString, Locale.getDefault());
        String label = labelFormat.format(selectedCalendar.getTime());
        textSelectedDate.setText(label);

        // Builds a zero-padded "yyyy-MM-dd" key for the selected day; day 5 of a MONTH value of 2
        // gives "-03-05" after the year.
        String filter = selectedCalendar.get(Calendar.YEAR) + "-" + String.format(Locale.getDefault(), "%02d", selectedCalendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.getDefault(), "%02d", selectedCalendar.get(Calendar.DAY_OF_MONTH));
        Cursor completeCursor = MApp.getMAppContext().getDatabase().fetchDrinkRecordForDay(filter);
        int completeCount = completeCursor.getCount();
        if (completeCount > 0) {
            // Only the first returned row is read, even when the query returns more than one.
            completeCursor.moveToNext();

            textGuide.setVisibility(View.GONE);
            layoutDrink.setVisibility(View.VISIBLE);

            int drink_amount = completeCursor.getInt(1);
            String memo = completeCursor.getString(2);
            String drink_date = completeCursor.getString(3);
            UtilManager.ELog("CalendarActivity", "Amount:" + drink_amount + ", Memo:" + memo + ", Date:" + drink_date);
            // Amounts 0, 1 and 2 each choose their own icon and text.
            if (drink_amount == 0) {
                imgRecordIcon.setImageResource(R.drawable.drink_record_amount_0);
                textAmount.setText(R.string.drink_calendar_amount_0_text);
            } else if (drink_amount == 1) {
                imgRecordIcon.setImageResource(R.drawable.drink_record_amount_1);
                textAmount.setText(R.string.drink_calendar_amount_1_text);
            } else if (drink_amount == 2) {
                imgRecordIcon.setImageResource(R.drawable.drink_record_amount_2);
                textAmount.setText(R.string.drink_calendar_amount_2_text);
            }

            // A null or empty memo clears the memo view, so no memo from an earlier day stays on
            // screen.
            if (memo != null && memo.length() > 0) {
                textMemo.setText(memo);
            } else {
                textMemo.setText("");
            }

            if (drinkData == null) {
                drinkData = new DrinkData();
            }
            drinkData.drink_amount = drink_amount;
            drinkData.memo = memo;
            drinkData.drink_date = drink_date;
        } else {
            // With no record, drinkData becomes null, so the add button opens an empty record and
            // the panel ignores taps.
            drinkData = null;

            layoutDrink.setVisibility(View.GONE);
            textGuide.setVisibility(View.VISIBLE);
        }
        completeCursor.close();
    }
}
