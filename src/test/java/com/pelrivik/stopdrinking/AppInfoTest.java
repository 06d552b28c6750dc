/*
 * Covers what MainActivity does with the app_info answer. A newer latest version opens
 * PopupNotice, and on confirm it starts ACTION_VIEW to the update URL and finishes main. A server
 * notice is shown on one launch and not on the next. The comment list loads in each case,
 * including after appInfoErr. Comments come from other users posted through the API client before
 * main starts, and they are counted through listComment's adapter.
 */
package com.pelrivik.stopdrinking;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupNotice;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppInfoTest extends AppTestBase {
    private static int comments(MainActivity main) {
        return ((RecyclerView) main.findViewById(R.id.listComment)).getAdapter().getItemCount();
    }

    @Test
    public void aNewerVersionOpensTheUpdateNoticeAndItsUrl() {
        server.latestVersion = "1.0.10";
        MainActivity main = registered("업데이트");
        awaitStart(PopupNotice.class);
        PopupNotice notice = open(main);
        assertEquals(string(R.string.update_title), text(notice, R.id.textNoticeTitle));
        assertEquals("1.0.10 버전이 나왔습니다. 업데이트해 주세요.", text(notice, R.id.textNoticeMessage));

        click(notice, R.id.btnNoticeConfirm);
        close(notice);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.updateUrl, view.getDataString());
        assertTrue(main.isFinishing());
        // The version is stored, so later launches can remind the user without asking app_info
        // again.
        assertEquals("1.0.10", MApp.getMAppContext().getDataManager().getPrefString("update_version", ""));

        MainActivity again = relaunch();   // later starts ask again without the server
        // The server is stopped right after relaunch returns, so the reminder below cannot depend
        // on a fresh server answer.
        server.stop();
        PopupNotice reminder = open(again);
        assertEquals(string(R.string.update_title), text(reminder, R.id.textNoticeTitle));
    }

    @Test
    public void aServerNoticeIsShownOnceADayAndCommentsStillLoad() throws Exception {
        server.notice = "서버 점검: 오늘 밤 12시";
        post(otherUser("응원단"), 0, "공지 아래에도 댓글은 보여요");
        MainActivity main = registered("공지확인");
        awaitStart(PopupNotice.class);
        PopupNotice notice = open(main);
        assertEquals(string(R.string.notice), text(notice, R.id.textNoticeTitle));
        assertEquals("서버 점검: 오늘 밤 12시", text(notice, R.id.textNoticeMessage));
        await(() -> comments(main) == 1);
        click(notice, R.id.btnNoticeConfirm);
        close(notice);

        MainActivity again = relaunch();
        await(() -> comments(again) == 1);
        // The second launch still starts some screen, but not PopupNotice. peek leaves that entry
        // unconsumed.
        assertNotEquals(PopupNotice.class.getName(), shadowOf(again).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedAppInfoCallStillLoadsComments() throws Exception {
        post(otherUser("응원단"), 0, "실패해도 댓글은 보여요");
        MainActivity main = registered("실패확인");
        await(() -> comments(main) == 1);
        post(otherUser("새손님"), 0, "다시 불러온 댓글");
        // Called directly with a zero code and no message to enter the error path. The second
        // comment appearing shows that this path reloads the list.
        main.appInfoErr(0, null);
        await(() -> comments(main) == 2);
    }
}
