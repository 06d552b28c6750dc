/*
 * Drives the comment board end to end against ApiServer. Other users' comments are posted first
 * through otherUser and post, then a freshly registered user reads them on the main-screen
 * preview, the board and a user's profile. The tests cover posting with its length and
 * confirmation checks, deleting one's own comment, reporting and blocking, loading the next page
 * at the end of the list, and the links from a row to replies and profiles. Lists fill
 * asynchronously, so row counts are polled with await before any row is read.
 */
package com.pelrivik.stopdrinking;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.model.Response.RLoginRegister;
import com.pelrivik.stopdrinking.view.activity.CommentActivity;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.activity.ProfileActivity;
import com.pelrivik.stopdrinking.view.popup.PopupMenu;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTestBase {
    /**
     * Returns the adapter's row count, which includes rows not yet laid out on screen.
     */
    private static int rows(android.app.Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private CommentActivity openBoard(MainActivity main) {
        click(main, R.id.btnMore);
        return open(main);
    }

    @Test
    public void mainScreenPreviewsLatestCommentsAndKeepsTheHideToggle() throws Exception {
        RLoginRegister.Param cheer = otherUser("응원단");
        // The second post is the newer one, so it heads the preview. Category 2 comments show a
        // bracketed label in front of their text.
        post(cheer, 0, "다들 오늘도 화이팅");
        post(cheer, 2, "한 달 금주 성공했어요");
        MainActivity main = registered("미리보기");
        await(() -> rows(main, R.id.listComment) == 2);

        View newest = row(main.findViewById(R.id.listComment), 0);
        assertEquals("응원단", text(newest, R.id.textNickname));
        assertEquals("[응원/각오] 한 달 금주 성공했어요", text(newest, R.id.textComment));
        // The good word comes from ApiServer.GOOD_WORDS and stays hidden while the preview list is
        // showing.
        assertTrue(Arrays.asList(ApiServer.GOOD_WORDS).contains(text(main, R.id.textGoodWord)));
        assertEquals(View.GONE, main.findViewById(R.id.textGoodWord).getVisibility());

        // Hiding swaps the preview list for the good word and relabels the button. The hidden
        // state survives a relaunch.
        click(main, R.id.btnHide);
        assertEquals(View.GONE, main.findViewById(R.id.listComment).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textGoodWord).getVisibility());
        assertEquals(string(R.string.comment_show), text(main, R.id.btnHide));
        MainActivity again = relaunch();
        assertEquals(View.GONE, again.findViewById(R.id.listComment).getVisibility());
        click(again, R.id.btnHide);
        assertFalse(MApp.getMAppContext().getDataManager().getPrefBoolean("comment_enable", true));
    }

    @Test
    public void postsAfterConfirmingAndDeletesOwnComment() {
        CommentActivity board = openBoard(registered("작성자"));

        // A three-character comment is rejected with the guide toast before any popup appears.
        setText(board, R.id.editComment, "짧은글");
        click(board, R.id.btnSend);
        assertEquals(string(R.string.write_comment_guide), ShadowToast.getTextOfLatestToast());
        // Moving the start date back three days and ten minutes makes the nickname suffix read day
        // 3 of the run.
        MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", CounterTest.ago(3 * 24 * 60 + 10));
        setText(board, R.id.editComment, "오늘도 금주 성공!");
        click(board, R.id.btnSend);
        // A comment of accepted length still needs confirming in the quality-warning popup before
        // it is sent.
        PopupSelection confirm = open(board);
        assertEquals(string(R.string.write_quality_warn_title), text(confirm, R.id.textPopupTitle));
        click(confirm, R.id.btnPopupFirst);
        close(confirm);
        await(() -> rows(board, R.id.commentList) == 1);
        View mine = row(board.findViewById(R.id.commentList), 0);
        assertEquals("작성자 (금주 3일째)", text(mine, R.id.textNickname));
        assertEquals("방금 전", text(mine, R.id.textDate));
        // The input box is cleared only after the send succeeds.
        assertEquals("", text(board, R.id.editComment));

        mine.findViewById(R.id.btnMenu).performClick();
        PopupMenu menu = open(board);
        // On one's own comment, the menu offers delete only; report and block are hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.btnReport).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnBlock).getVisibility());
        click(menu, R.id.btnDelete);
        close(menu);
        await(() -> rows(board, R.id.commentList) == 0);
        assertEquals("댓글이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedCommentsAndBlockedUsersStayHidden() throws Exception {
        RLoginRegister.Param cheer = otherUser("응원단");
        RLoginRegister.Param troll = otherUser("방해꾼");
        // Category 0 shows on the first tab and category 1 on the second. The board therefore
        // opens with the two category-0 rows, newest first: the troll's at 0 and the cheer's at 1.
        post(cheer, 0, "신고될 댓글입니다");
        post(troll, 0, "차단될 사람의 댓글");
        post(troll, 1, "차단될 사람의 질문");
        CommentActivity board = openBoard(registered("신고자"));
        await(() -> rows(board, R.id.commentList) == 2);

        // Reporting removes only that comment. Another user's comment has no delete in its menu.
        row(board.findViewById(R.id.commentList), 1).findViewById(R.id.btnMenu).performClick();
        PopupMenu menu = open(board);
        assertEquals(View.GONE, menu.findViewById(R.id.btnDelete).getVisibility());
        click(menu, R.id.btnReport);
        close(menu);
        await(() -> rows(board, R.id.commentList) == 1);
        assertEquals(string(R.string.post_report_complete), ShadowToast.getTextOfLatestToast());

        row(board.findViewById(R.id.commentList), 0).findViewById(R.id.btnMenu).performClick();
        menu = open(board);
        // Blocking removes every row by that user, so the second tab also shows nothing of the
        // troll's question.
        click(menu, R.id.btnBlock);
        close(menu);
        await(() -> rows(board, R.id.commentList) == 0);
        click(board, R.id.layoutTabMenu2);
        idle();
        assertEquals(0, rows(board, R.id.commentList));

        // The report hid one comment, not its author: a new post by the same user appears after
        // relaunch, while the blocked user stays hidden.
        post(cheer, 0, "새로 쓴 댓글은 보여요");
        CommentActivity reopened = openBoard(relaunch());
        await(() -> rows(reopened, R.id.commentList) == 1);
        assertEquals("새로 쓴 댓글은 보여요", text(row(reopened.findViewById(R.id.commentList), 0), R.id.textComment));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RLoginRegister.Param cheer = otherUser("응원단");
        // Category 3 sits on the fourth tab. The two troll posts are the newest, so the first page
        // holds both of them plus PAGE_SIZE - 2 of these rows.
        for (int i = 1; i <= ApiServer.PAGE_SIZE + 5; i++) post(cheer, 3, "금주일지 " + i + "일째");
        RLoginRegister.Param troll = otherUser("방해꾼");
        post(troll, 3, "차단될 사람의 첫 글");
        post(troll, 3, "차단될 사람의 둘째 글");
        CommentActivity board = openBoard(registered("읽는이"));
        click(board, R.id.layoutTabMenu4);
        await(() -> rows(board, R.id.commentList) == ApiServer.PAGE_SIZE);

        RecyclerView list = board.findViewById(R.id.commentList);
        row(list, 0).findViewById(R.id.btnMenu).performClick();
        PopupMenu menu = open(board);
        click(menu, R.id.btnBlock);
        close(menu);
        await(() -> rows(board, R.id.commentList) == ApiServer.PAGE_SIZE - 2);   // the page still counts the two hidden rows

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Swipes until the last row of the shortened page, index PAGE_SIZE - 3, is visible. The
        // loop is capped at 40 swipes, so a list that never scrolls fails at the await instead of
        // looping forever.
        for (int i = 0; i < 40 && layout.findLastVisibleItemPosition() < ApiServer.PAGE_SIZE - 3; i++) {
            idle();
            swipeUp(list);
        }
        swipeUp(list);   // a second pull before the page comes asks for the same rows again
        // The next page brings the 7 remaining rows: PAGE_SIZE - 2 + 7 = PAGE_SIZE + 5.
        await(() -> rows(board, R.id.commentList) == ApiServer.PAGE_SIZE + 5);
        // Waiting half a second and draining the loop gives a repeated request time to arrive; the
        // count must not grow past PAGE_SIZE + 5.
        Thread.sleep(500);
        idle();
        assertEquals(ApiServer.PAGE_SIZE + 5, rows(board, R.id.commentList));
        // The first post is the oldest, so it closes the list at index PAGE_SIZE + 4.
        assertEquals("금주일지 1일째", text(row(list, ApiServer.PAGE_SIZE + 4), R.id.textComment));
    }

    @Test
    public void repliesOpenProfilesAndTheMyButton() throws Exception {
        RLoginRegister.Param cheer = otherUser("응원단");
        post(cheer, 0, "같이 힘내요");
        CommentActivity board = openBoard(registered("답글러"));
        await(() -> rows(board, R.id.commentList) == 1);
        await(() -> ((ImageView) board.findViewById(R.id.imgLockBG)).getDrawable() != null);

        View row = row(board.findViewById(R.id.commentList), 0);
        // Tapping reply fills the input with an @ mention of the author, followed by a space.
        row.findViewById(R.id.textRecomment).performClick();
        assertEquals("@응원단 ", text(board, R.id.editComment));

        // Tapping a nickname starts the profile screen with that user's id and nickname as extras.
        row.findViewById(R.id.textNickname).performClick();
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cheer.getUser_id(), profile.getIntExtra(ProfileActivity.PROFILE_ID, -1));
        assertEquals("응원단", profile.getStringExtra(ProfileActivity.PROFILE_NAME));

        // The My button opens the same screen for the signed-in user. It passes the stored user_id
        // and the comment_my label as the name.
        click(board, R.id.btnMy);
        Intent my = shadowOf(board).getNextStartedActivity();
        assertEquals(MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1), my.getIntExtra(ProfileActivity.PROFILE_ID, -1));
        assertEquals(string(R.string.comment_my), my.getStringExtra(ProfileActivity.PROFILE_NAME));
    }

    @Test
    public void profileShowsOneUsersCommentsPerTab() throws Exception {
        RLoginRegister.Param cheer = otherUser("응원단");
        post(cheer, 0, "응원단의 잡담입니다");
        post(cheer, 1, "응원단의 질문입니다");
        post(otherUser("다른이"), 0, "다른 사람의 잡담");
        CommentActivity board = openBoard(registered("구경꾼"));
        await(() -> rows(board, R.id.commentList) == 2);
        // Row 1 is the cheer's chat post, the older of the two category-0 rows.
        row(board.findViewById(R.id.commentList), 1).findViewById(R.id.textNickname).performClick();
        ProfileActivity profile = open(board);

        assertEquals("응원단", text(profile, R.id.textTitle));
        // The profile lists only this user's comments, one per tab here, so the other user's chat
        // post is absent.
        await(() -> rows(profile, R.id.commentList) == 1);
        assertEquals("응원단의 잡담입니다", text(row(profile.findViewById(R.id.commentList), 0), R.id.textComment));
        click(profile, R.id.layoutTabMenu2);
        await(() -> "응원단의 질문입니다".equals(text(row(profile.findViewById(R.id.commentList), 0), R.id.textComment)));

        // Reporting the same comment twice gives the completed toast first and the
        // already-reported toast second.
        for (String expected : new String[]{string(R.string.post_report_complete), string(R.string.post_report_already)}) {
            row(profile.findViewById(R.id.commentList), 0).findViewById(R.id.btnMenu).performClick();
            PopupMenu menu = open(profile);
            click(menu, R.id.btnReport);
            close(menu);
            await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }

        // Posting from a profile goes through the same confirm popup. Its toast points to the full
        // board instead of adding the row here.
        setText(profile, R.id.editComment, "프로필에서 쓴 글");
        click(profile, R.id.btnSend);
        PopupSelection confirm = open(profile);
        click(confirm, R.id.btnPopupFirst);
        close(confirm);
        await(() -> "댓글 작성 완료!\n작성한 댓글은 전체 댓글화면에서 확인하세요!".equals(ShadowToast.getTextOfLatestToast()));
        // A post made while the profile is open must appear on the board after going back, which
        // the count of 3 shows.
        post(otherUser("새손님"), 0, "그사이 새로 올라온 글");
        back(profile);
        close(profile);
        await(() -> rows(board, R.id.commentList) == 3);
    }

    /**
     * Fakes a drag from 5 pixels above the bottom to 5 pixels below the top in ten 50 ms steps,
     * then lifts at 900 ms. Every event shares one down time, so the view sees a single gesture.
     */
    private static void swipeUp(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, bottom = view.getHeight() - 5, top = 5;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * i / 10, 0));
        for (int i = 1; i <= 3; i++)   // holds still, so the list stops instead of flinging
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500 + i * 100, MotionEvent.ACTION_MOVE, x, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, x, top, 0));
    }
}
