/*
 * Shows the finished records stored in the app database and lets the user delete one after a
 * confirmation popup. onCreate builds the views and adapter, then loadRecordInfo fills the adapter
 * from a database cursor. A row tap stores the tapped item in selectedData and opens
 * PopupSelection for a result. onActivityResult reads that field to delete the record, then
 * reloads the list. The on-screen back button and the hardware back key both end the screen
 * through finish, which plays a fade-out.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.MainListClickListener;
import com.pelrivik.stopdrinking.container.RecordListAdapter;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.RecordData;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

public class RecordActivity extends BaseActivity {

    Button btnBack;

    TextView textTitle;
    TextView textRecordGuide;

    RecyclerView listRecord;
    LinearLayoutManager linearLayoutManager;
    RecordListAdapter recordListAdapter;

    /**
     * Set by the list click listener just before the confirmation popup opens, and read in
     * onActivityResult once the user confirms; this field is the only link between the tap and the
     * later delete.
     */
    RecordData selectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        // When the "lockscreen_front" preference is on, the window may appear above the lock
        // screen and dismiss the keyguard; the default false keeps normal behavior.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Order matters here: initView creates recordListAdapter and textRecordGuide, and
        // loadRecordInfo uses both.
        initView();
        setBtnClickListener();
        loadRecordInfo();
    }

    /**
     * Rebuilds the adapter from the database, reading column 0 as the record id, column 1 as the
     * start date and column 2 as the end date. Rows whose end date is null or empty are skipped,
     * so only ended records are listed. For example, three rows whose end dates are a non-empty
     * string, null and "" give one list item.
     */
    public void loadRecordInfo () {
        // Clearing first keeps items from being duplicated when this runs again after a delete.
        recordListAdapter.clear();
        Cursor dateCursor = MApp.getMAppContext().getDatabase().fetchAllRecord();
        int recordCount = dateCursor.getCount();
        for (int i=0; i<recordCount; i++) {
            // A fresh cursor sits before the first row, so moveToNext runs once before each row is
            // read.
            dateCursor.moveToNext();
            int recordId = dateCursor.getInt(0);
            String startDate = dateCursor.getString(1);
            String endDate = dateCursor.getString(2);
            UtilManager.ELog("RecordActivity", "endDate:" + endDate);
            if (endDate != null && endDate.length() > 0) {
                RecordData recordData = new RecordData();
                recordData.record_id = recordId;
                recordData.start_date = startDate;
                recordData.end_date = endDate;
                recordListAdapter.addData(recordData);
            }
        }
        // The cursor is closed before the adapter is notified; the adapter already holds copies of
        // the fields it needs.
        dateCursor.close();
        recordListAdapter.notifyDataSetChanged();

        // The guide text appears only when no row passed the end-date filter, which includes an
        // empty table.
        if (recordListAdapter.getItemCount() == 0) {
            textRecordGuide.setVisibility(View.VISIBLE);
        } else {
            textRecordGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A 0 enter animation plus a fade-out plays when this screen leaves.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the whole view tree, starting at the decor view, to RecycleUtils.recursiveRecycle,
        // then asks the VM for a garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textRecordGuide = (TextView) findViewById(R.id.textRecordGuide);

        MApp.getMAppContext().setNormalFontToView(textTitle, textRecordGuide);

        listRecord = (RecyclerView) findViewById(R.id.listRecord);
        linearLayoutManager = new LinearLayoutManager(this);
        listRecord.setLayoutManager(linearLayoutManager);
        // The listener receives the adapter position, and getItem maps it to the RecordData shown
        // in that row.
        recordListAdapter = new RecordListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                UtilManager.ELog("RecordActivity", "Click:" + position);

                selectedData = recordListAdapter.getItem(position);

                String popupTitle = getString(R.string.record_delete_title);
                String popupMsg = getString(R.string.record_delete_guide);
                String popupFirstBtn = getString(R.string.yes);
                String popupSecondBtn = getString(R.string.no);

                // REQ_POPUP_RECORD_DELETE must match the case in onActivityResult, or the
                // confirmation is ignored.
                moveToPopupActivity(popupTitle, popupMsg, popupFirstBtn, popupSecondBtn, Definition.REQ_POPUP_RECORD_DELETE);
            }
        });
        listRecord.setAdapter(recordListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void moveToPopupActivity(String popupTitle, String popupMsg, String popupFirstBtn, String popupSecondBtn, int selectCode) {
        Intent subIntent = new Intent(this, PopupSelection.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a PopupSelection already at the top of the
        // task instead of stacking a second copy.
        subIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        subIntent.putExtra("PopupTitle", popupTitle);
        subIntent.putExtra("PopupMessage", popupMsg);
        subIntent.putExtra("PopupFirstButton", popupFirstBtn);
        subIntent.putExtra("PopupSecondButton", popupSecondBtn);
        startActivityForResult(subIntent, selectCode);

        // The popup fades in while this screen plays no exit animation.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK is acted on, so cancelling the popup or backing out of it leaves the
        // record in place.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case Definition.REQ_POPUP_RECORD_DELETE:
                        // A missing "PopupSelectResult" extra defaults to true and counts as a
                        // confirmation.
                        boolean ret = intent.getBooleanExtra("PopupSelectResult", true);
                        if (ret == true) {
                            MApp.getMAppContext().getDatabase().deleteRecord(selectedData.record_id);
                            Toast.makeText(RecordActivity.this, getString(R.string.record_delete_complete), Toast.LENGTH_SHORT).show();
                            // Reloading drops the deleted row and shows the guide text if it was
                            // the last one.
                            loadRecordInfo();
                        }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed (true stops further handling); every
        // other key goes to the default handling.
        switch(event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
