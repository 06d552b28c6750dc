/*
 * Checks the record screen. It lists only attempts with an end time, each with its date range and
 * elapsed time, and tapping a row asks for confirmation before deleting it. After the delete the
 * list is empty and the guide text shows again, while the unfinished attempt stays in the
 * database.
 */
package com.pelrivik.stopdrinking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.manager.DBManager;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.activity.RecordActivity;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RecordTest extends AppTestBase {
    @Test
    public void listsFinishedAttemptsAndDeletesOneAfterConfirming() {
        MainActivity main = registered("기록왕");
        DBManager db = MApp.getMAppContext().getDatabase();
        db.createRecord("2026-12-01 08:00:00");
        db.updateRecord("2026-12-01 08:00:00", "2026-12-05 09:30:15");
        db.createRecord("2026-12-10 08:00:00");   // still running: not listed

        click(main, R.id.btnStopRecord);
        RecordActivity records = open(main);
        RecyclerView list = records.findViewById(R.id.listRecord);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("2026-12-01 ~ 2026-12-05", text(row, R.id.textDrinkingDate));
        // From 12-01 08:00:00 to 12-05 09:30:15 is 4 days, 1 hour, 30 minutes and 15 seconds.
        assertEquals("4일 1시간 30분 15초", text(row, R.id.textDrinkingDday));
        assertEquals(View.GONE, records.findViewById(R.id.textRecordGuide).getVisibility());

        row.performClick();
        PopupSelection confirm = open(records);
        assertEquals(string(R.string.record_delete_title), text(confirm, R.id.textPopupTitle));
        click(confirm, R.id.btnPopupFirst);
        close(confirm);

        assertEquals(string(R.string.record_delete_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, records.findViewById(R.id.textRecordGuide).getVisibility());
        // The one record left is the unfinished one, which fetchAllRecord still returns.
        assertEquals(1, count(db.fetchAllRecord()));
    }
}
