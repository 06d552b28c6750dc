/*
 * Tests the side menu, a popup activity that MainActivity starts for result with request code 1017
 * and the side_enter animation. The menu flips the "lockscreen_front" preference with a label that
 * names the next action, closes with RESULT_CANCELED and leads to the nickname popup. The nickname
 * tests type into that popup and check the toasts and the stored "nickname" preference for each
 * kind of server answer and for a stopped server. The registered, open, click and await helpers
 * come from AppTestBase.
 */
package com.pelrivik.stopdrinking;

import android.app.Activity;

import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupChangeNickname;
import com.pelrivik.stopdrinking.view.popup.PopupSideMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {
    @Test
    public void sideMenuTogglesTheLockScreenAndCloses() {
        MainActivity main = registered("메뉴왕");
        click(main, R.id.btnLockMenu);
        assertEquals(R.anim.side_enter, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(1017, started.requestCode);
        PopupSideMenu menu = open(main);

        assertEquals("잠금 화면 켜기", text(menu, R.id.btnLockScreen));
        click(menu, R.id.btnLockScreen);
        // Reading with default false here, and with default true below, proves each click wrote
        // the value rather than leaving it missing.
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false));
        assertEquals("잠금 화면 끄기", text(menu, R.id.btnLockScreen));
        click(menu, R.id.btnLockScreen);
        assertFalse(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", true));

        click(menu, R.id.btnClose);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
        close(menu);

        // The remove-ads area opens the same side menu.
        click(main, R.id.layoutRemoveAds);
        assertEquals(PopupSideMenu.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Registers under the given nickname and walks from the main screen to the side menu to the
     * nickname popup, returning the popup so each test starts from there.
     */
    private PopupChangeNickname openChangeNickname(String nickname) {
        MainActivity main = registered(nickname);
        click(main, R.id.btnLockMenu);
        PopupSideMenu menu = open(main);
        click(menu, R.id.btnChangeNickname);
        return open(menu);
    }

    @Test
    public void changesTheNicknameFromTheSideMenu() {
        PopupChangeNickname change = openChangeNickname("옛이름");
        setText(change, R.id.editNickname, "새이름");
        click(change, R.id.btnPopupSecond);

        // Saving waits on a server call, so the test polls until the popup finishes before it
        // checks the result.
        await(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("새이름", MApp.getMAppContext().getDataManager().getPrefString("nickname", ""));
        assertEquals(string(R.string.setting_nickname_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersEachServerFlagAndAFailedCall() throws Exception {
        otherUser("금주왕");
        PopupChangeNickname change = openChangeNickname("옛이름");
        // Each pair is an input and its expected toast. One letter is too short, the user's own
        // name is no change, the other user's name is a duplicate, and a name holding an insult is
        // refused.
        String[][] cases = {
                {"가", string(R.string.register_err_nickname_length)},
                {"옛이름", string(R.string.setting_nickname_not_changed)},
                {"금주왕", string(R.string.register_err_nickname_duplicate)},
                {"바보야", string(R.string.setting_nickname_failed)},
        };
        for (String[] item : cases) {
            setText(change, R.id.editNickname, item[0]);
            click(change, R.id.btnPopupSecond);
            await(() -> item[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("", text(change, R.id.editNickname));

        // With the server stopped the call fails: an invalid-nickname toast shows, the popup stays
        // open and the stored nickname is unchanged.
        server.stop();
        setText(change, R.id.editNickname, "새이름");
        click(change, R.id.btnPopupSecond);
        await(() -> string(R.string.register_err_nickname_invalid).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("옛이름", MApp.getMAppContext().getDataManager().getPrefString("nickname", ""));
    }
}
