/*
 * A popup for creating, editing or deleting the drink entry of one day. An entry holds an amount
 * option from 0 to 2 and a memo. When DataManager.selectedDrinkData is set, the screen edits that
 * entry, with the fields prefilled and the delete button shown. Otherwise it creates a new entry
 * for the date passed in SELECTED_DATE, or for today. Confirm saves through createDrinkRecord or
 * updateDrinkRecord, keyed by the formatted date, and returns RESULT_OK. Delete first asks
 * PopupSelection, and onActivityResult performs it. The fields amount and selectedDate are shared
 * by onCreate, the click handlers and onActivityResult.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.DataManager;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PopupAddRecord extends BaseActivity
{
    /**
     * Intent extra key for the day of a new entry, given as a "yyyy-MM-dd" string.
     */
    public static final String SELECTED_DATE = "SelectedDate";

    Button btnBack;
    Button btnConfirm;
    Button btnDelete;
    Button btnMemoInit;
    Button btnMemoDelete;

    TextView textTitle;
    TextView textGuide;
    TextView textMemo;
    TextView textAmount0;
    TextView textAmount1;
    TextView textAmount2;

    ImageView imgAmount0;
    ImageView imgAmount1;
    ImageView imgAmount2;

    EditText editMemo;

    View viewDelete;

    RelativeLayout layoutAmount0;
    RelativeLayout layoutAmount1;
    RelativeLayout layoutAmount2;

    /**
     * The chosen amount option: 0, 1 and 2 match layoutAmount0..2 and their check images; it
     * starts at 0.
     */
    int amount = 0;

    /**
     * The day the entry belongs to; it is formatted back to "yyyy-MM-dd" as the key for create,
     * update and delete.
     */
    Date selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_record_add);

        // When the "lockscreen_front" preference is on, the popup may appear above the lock screen
        // and dismiss the keyguard.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // initView must run before setBtnClickListener and before the prefill below, since both
        // use the view fields it assigns.
        initView();
        setBtnClickListener();

            Intent intent = getIntent();

            // The static DataManager.selectedDrinkData decides the mode: non-null means edit that
            // entry, null means create a new one.
            if (DataManager.selectedDrinkData != null) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // If the stored date cannot be parsed, the current moment is used instead; its
                    // time of day is dropped when it is formatted back.
                    selectedDate = dateFormatter.parse(DataManager.selectedDrinkData.drink_date);
                } catch (ParseException e) {
                    selectedDate = new Date();
                }

                editMemo.setText(DataManager.selectedDrinkData.memo);
                // Any stored amount other than 0 or 1, including values above 2, checks the third
                // option. The field keeps the stored value until the user taps an option.
                amount = DataManager.selectedDrinkData.drink_amount;
                if (amount == 0) {
                    imgAmount0.setImageResource(R.drawable.todo_input_check);
                    imgAmount1.setImageResource(R.drawable.todo_input_uncheck);
                    imgAmount2.setImageResource(R.drawable.todo_input_uncheck);
                } else if (amount == 1) {
                    imgAmount0.setImageResource(R.drawable.todo_input_uncheck);
                    imgAmount1.setImageResource(R.drawable.todo_input_check);
                    imgAmount2.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    imgAmount0.setImageResource(R.drawable.todo_input_uncheck);
                    imgAmount1.setImageResource(R.drawable.todo_input_uncheck);
                    imgAmount2.setImageResource(R.drawable.todo_input_check);
                }
                // The delete button and its view are made visible only in edit mode.
                btnDelete.setVisibility(View.VISIBLE);
                viewDelete.setVisibility(View.VISIBLE);
            } else {
                // If the extra is missing or cannot be parsed, the entry is dated today.
                String dateString = intent.getStringExtra(SELECTED_DATE);
                if (dateString == null) {
                    selectedDate = new Date();
                } else {
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        selectedDate = dateFormatter.parse(dateString);
                    } catch (ParseException e) {
                        selectedDate = new Date();
                    }
                }
                // No check images are set on this path, so the first option's look comes from the
                // layout.
                amount = 0;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();

        // Hides the soft keyboard tied to editMemo's window so it does not stay up after the popup
        // closes.
        InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(editMemo.getWindowToken(), 0);

        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnMemoInit = (Button) findViewById(R.id.btnMemoInit);
        btnMemoDelete = (Button) findViewById(R.id.btnMemoDelete);

        viewDelete = findViewById(R.id.viewDelete);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textGuide = (TextView) findViewById(R.id.textGuide);
        textMemo = (TextView) findViewById(R.id.textMemo);

        editMemo = (EditText) findViewById(R.id.editMemo);

        textAmount0 = (TextView) findViewById(R.id.textAmount0);
        textAmount1 = (TextView) findViewById(R.id.textAmount1);
        textAmount2 = (TextView) findViewById(R.id.textAmount2);

        imgAmount0 = (ImageView) findViewById(R.id.imgAmount0);
        imgAmount1 = (ImageView) findViewById(R.id.imgAmount1);
        imgAmount2 = (ImageView) findViewById(R.id.imgAmount2);

        layoutAmount0 = (RelativeLayout) findViewById(R.id.layoutAmount0);
        layoutAmount1 = (RelativeLayout) findViewById(R.id.layoutAmount1);
        layoutAmount2 = (RelativeLayout) findViewById(R.id.layoutAmount2);

        MApp.getMAppContext().setNormalFontToView(btnDelete, editMemo, textTitle, textGuide, textMemo, textAmount0, textAmount1, textAmount2, btnConfirm);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAdd ();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same pattern as the parsing in onCreate, so a date loaded from an entry
                // is written back under the same key.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String memo = editMemo.getText().toString();
                // A memo equal to the hint text, which btnMemoInit writes into the field, is saved
                // as an empty string.
                if (memo.contentEquals(getString(R.string.drink_record_input_memo_hint)))
                    memo = "";

                // In edit mode the update is keyed only by the formatted date, so it targets the
                // entry for that day.
                if (DataManager.selectedDrinkData == null) {
                    MApp.getMAppContext().getDatabase().createDrinkRecord(dateFormatter.format(selectedDate), amount, memo);
                } else {
                    MApp.getMAppContext().getDatabase().updateDrinkRecord(dateFormatter.format(selectedDate), amount, memo);
                }
                // RESULT_OK tells the caller that an entry was written.
                setResult(RESULT_OK);
                finish();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String popupMsg = getString(R.string.drink_record_delete_warning);
                String popupFirstBtn = getString(R.string.ok);
                String popupSecondBtn = getString(R.string.no);

                // REQ_POPUP_RECORD_DELETE must match the case in onActivityResult, which performs
                // the delete.
                moveToPopupActivity(getString(R.string.popup_post_menu_delete), popupMsg, popupFirstBtn, popupSecondBtn, Definition.REQ_POPUP_RECORD_DELETE);
            }
        });

        layoutAmount0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the option that is already selected does nothing. Each of the three
                // handlers sets amount and checks exactly one image.
                if (amount == 0)
                    return;
                amount = 0;
                imgAmount0.setImageResource(R.drawable.todo_input_check);
                imgAmount1.setImageResource(R.drawable.todo_input_uncheck);
                imgAmount2.setImageResource(R.drawable.todo_input_uncheck);
            }
        });

        layoutAmount1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amount == 1)
                    return;
                amount = 1;
                imgAmount0.setImageResource(R.drawable.todo_input_uncheck);
                imgAmount1.setImageResource(R.drawable.todo_input_check);
                imgAmount2.setImageResource(R.drawable.todo_input_uncheck);
            }
        });

        layoutAmount2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amount == 2)
                    return;
                amount = 2;
                imgAmount0.setImageResource(R.drawable.todo_input_uncheck);
                imgAmount1.setImageResource(R.drawable.todo_input_uncheck);
                imgAmount2.setImageResource(R.drawable.todo_input_check);
            }
        });

        btnMemoInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with the hint text, which confirm then stores as an empty memo.
                editMemo.setText(R.string.drink_record_input_memo_hint);
            }
        });

        btnMemoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editMemo.setText("");
            }
        });
    }

    public void moveToPopupActivity(String popupTitle, String popupMsg, String popupFirstBtn, String popupSecondBtn, int selectCode) {
        Intent subIntent = new Intent(this, PopupSelection.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a PopupSelection already on top instead of
        // opening a second one.
        subIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        subIntent.putExtra("PopupTitle", popupTitle);
        subIntent.putExtra("PopupMessage", popupMsg);
        subIntent.putExtra("PopupFirstButton", popupFirstBtn);
        subIntent.putExtra("PopupSecondButton", popupSecondBtn);
        startActivityForResult(subIntent, selectCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK for REQ_POPUP_RECORD_DELETE acts, so a cancelled confirmation leaves this
        // popup open and unchanged.
        switch (resultCode) {
            case RESULT_OK:
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                switch (requestCode) {
                    case Definition.REQ_POPUP_RECORD_DELETE:
                        // A missing "PopupSelectResult" extra defaults to true and lets the delete
                        // go ahead; an explicit false keeps the entry.
                        if (!intent.getBooleanExtra("PopupSelectResult", true))
                            break;
                        // Deletes the entry for the selected day, then returns RESULT_OK and
                        // closes so the caller can refresh.
                        MApp.getMAppContext().getDatabase().deleteDrinkRecord(dateFormatter.format(selectedDate));
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * RESULT_CANCELED tells the caller that nothing was saved or deleted.
     */
    public void exitAdd () {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The ACTION_DOWN of the back key goes through exitAdd, so leaving with back also returns
        // RESULT_CANCELED; other keys go to the default handling.
        switch(event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        exitAdd ();
                        return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
