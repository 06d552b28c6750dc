/*
 * A popup screen lets the user choose the date and time their drinking stopped, shows that choice
 * on two buttons, and saves it when the user confirms. onCreate loads the layout, wires the
 * buttons and sets selectedTime to the current second. The date and time picker callbacks each
 * rebuild selectedTime, keeping whichever half they do not change, and then refresh both button
 * labels. The second button writes selectedTime as a "yyyy-MM-dd HH:mm:ss" string to the
 * "drink_start_date" preference and to the database, then finishes with RESULT_OK. The first
 * button and the back key finish with RESULT_CANCELED.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PopupTimeSetting extends BaseActivity {
    Button btnPopupFirst;
    Button btnPopupSecond;
    Button btnDateSetting;
    Button btnTimeSetting;

    TextView textDrinkingStart;
    /**
     * The moment being edited: set in onCreate, replaced by each picker callback, and read when
     * the second button saves.
     */
    Date selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_start_input);
        // When the "lockscreen_front" preference is on (it defaults to off), these window flags
        // let the popup appear over the keyguard.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // No code before this line assigns the field, so on creation it starts at the current
        // moment.
        if (selectedTime == null) {
            selectedTime = new Date();
        }


        // Round-trip through the format to drop milliseconds
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        try {
            selectedTime = sdfData.parse(sdfData.format(selectedTime));
        } catch (ParseException e) {
            // If the formatted text cannot be parsed back, the current time is used, with its
            // milliseconds kept.
            selectedTime = new Date();
        }
        SimpleDateFormat sdfDateSetting = new SimpleDateFormat("yyyy. MM. dd", Locale.KOREA);
        SimpleDateFormat sdfTimeSetting = new SimpleDateFormat("HH:mm", Locale.KOREA);

        // The labels use display formats only; the value that is saved is always formatted again
        // from selectedTime.
        btnDateSetting.setText(sdfDateSetting.format(selectedTime));
        btnTimeSetting.setText(sdfTimeSetting.format(selectedTime));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the whole view tree to RecycleUtils once the activity is destroyed, then asks the
        // VM to collect garbage.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the fade_out exit animation, with no enter animation,
        // replaces the default transition.
        overridePendingTransition(0, R.anim.fade_out);
    }



    private void initView() {
        textDrinkingStart = (TextView) findViewById(R.id.textDrinkingStart);

        btnPopupFirst = (Button) findViewById(R.id.btnPopupFirst);
        btnPopupSecond = (Button) findViewById(R.id.btnPopupSecond);

        btnDateSetting = (Button) findViewById(R.id.btnDateSetting);
        btnTimeSetting = (Button) findViewById(R.id.btnTimeSetting);



        MApp.getMAppContext().setBoldFontToView(textDrinkingStart);
        MApp.getMAppContext().setNormalFontToView(btnPopupFirst, btnPopupSecond, btnDateSetting, btnTimeSetting);
    }

    private void setBtnClickListener() {
        btnPopupFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the preference and the database untouched.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnPopupSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                // Stored in the same pattern that DrinkingWidget parses, so the widget's day count
                // follows this value.
                MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", sdf.format(selectedTime));

                // The number of records matching the formatted time decides between updating an
                // existing record and creating a new one.
                int count = MApp.getMAppContext().getDatabase().checkRecord(sdf.format(selectedTime));
                if (count > 0) {
                    MApp.getMAppContext().getDatabase().updateRecord(sdf.format(selectedTime), null);
                } else {
                    MApp.getMAppContext().getDatabase().createRecord(sdf.format(selectedTime));
                }
                setResult(RESULT_OK);
                finish();
            }
        });

        btnDateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar past = Calendar.getInstance();
                        past.setTime(selectedTime);

                        Calendar c = Calendar.getInstance();
                        // The picker's month is zero-based, as Calendar.set expects, so it is
                        // passed straight in; the hour and minute come from the previous
                        // selection.
                        c.set(year, monthOfYear, dayOfMonth, past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));

                        selectedTime = c.getTime();

                        SimpleDateFormat sdfDateSetting = new SimpleDateFormat("yyyy. MM. dd", Locale.KOREA);
                        SimpleDateFormat sdfTimeSetting = new SimpleDateFormat("H:mm", Locale.KOREA);

                        btnDateSetting.setText(sdfDateSetting.format(selectedTime));
                        btnTimeSetting.setText(sdfTimeSetting.format(selectedTime));
                    }
                };

                // The picker takes a zero-based month, so one is subtracted from the value of
                // UtilManager.getMonth; for example, a value of 3 opens the picker on the month
                // index 2.
                DatePickerDialog dpd = new DatePickerDialog(PopupTimeSetting.this, AlertDialog.THEME_HOLO_DARK, onDateSetListener, UtilManager.getYear(selectedTime), UtilManager.getMonth(selectedTime) - 1, UtilManager.getDay(selectedTime));

                dpd.show();

            }
        });

        btnTimeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar past = Calendar.getInstance();
                        past.setTime(selectedTime);

                        Calendar c = Calendar.getInstance();
                        // The year, month and day come from the previous selection, so only the
                        // hour and minute change.
                        c.set(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

                        selectedTime = c.getTime();

                        SimpleDateFormat sdfDateSetting = new SimpleDateFormat("yyyy. MM. dd", Locale.KOREA);
                        SimpleDateFormat sdfTimeSetting = new SimpleDateFormat("H:mm", Locale.KOREA);

                        btnDateSetting.setText(sdfDateSetting.format(selectedTime));
                        btnTimeSetting.setText(sdfTimeSetting.format(selectedTime));
                    }
                };

                // The final true shows the picker in 24-hour mode, matching the 24-hour labels.
                TimePickerDialog tpd = new TimePickerDialog(PopupTimeSetting.this, AlertDialog.THEME_HOLO_DARK, onTimeSetListener, UtilManager.getHour(selectedTime), UtilManager.getMin(selectedTime), true);

                tpd.show();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the first button: it reports a cancel and closes without saving.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
