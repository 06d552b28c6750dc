/*
 * Tests PopupRegister, the sign-up popup that launch() opens on a fresh install. Checks made on
 * the device come first: both agreements must be ticked, the nickname length is bounded, and
 * disallowed characters are cleared as they are typed. Duplicate and abusive names come back from
 * the server as toasts, and a failed call opens a network PopupNotice. A success stores the login
 * state, nickname, user id and access key.
 */
package com.pelrivik.stopdrinking;

import com.pelrivik.stopdrinking.view.popup.PopupNotice;
import com.pelrivik.stopdrinking.view.popup.PopupRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {
    @Test
    public void registersANicknameAndStoresTheLogin() {
        registered("술끊자1");

        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("login_state", false));
        assertEquals("술끊자1", MApp.getMAppContext().getDataManager().getPrefString("nickname", ""));
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1));
        assertEquals(32, MApp.getMAppContext().getDataManager().getPrefString("access_key", "").length());
    }

    @Test
    public void agreementsLengthAndLettersAreCheckedBeforeSending() {
        PopupRegister register = open(launch());
        setText(register, R.id.editNickname, "금주중");

        // No agreement is ticked yet, so sending is refused with the agreement toast.
        click(register, R.id.btnRegisterComplete);
        assertEquals(string(R.string.register_agreement_err), ShadowToast.getTextOfLatestToast());
        // Ticking only the service agreement is still not enough.
        click(register, R.id.btnServiceAgreement);
        click(register, R.id.btnRegisterComplete);
        assertEquals(string(R.string.register_agreement_err), ShadowToast.getTextOfLatestToast());
        click(register, R.id.btnAllAgreement);
        click(register, R.id.btnPrivateAgreement);   // unchecking one item clears "all"
        click(register, R.id.btnRegisterComplete);
        assertEquals(string(R.string.register_agreement_err), ShadowToast.getTextOfLatestToast());
        // Both items are ticked again so that the length checks below are reached.
        click(register, R.id.btnPrivateAgreement);

        // One letter is too short and nine letters are too long; both give the length toast.
        setText(register, R.id.editNickname, "가");
        click(register, R.id.btnRegisterComplete);
        assertEquals(string(R.string.register_err_nickname_length), ShadowToast.getTextOfLatestToast());
        setText(register, R.id.editNickname, "가나다라마바사아자");
        click(register, R.id.btnRegisterComplete);
        assertEquals(string(R.string.register_err_nickname_length), ShadowToast.getTextOfLatestToast());

        // The space is rejected as it is typed: the field clears without pressing complete, and
        // the input-error toast shows.
        setText(register, R.id.editNickname, "술 끊자");
        assertEquals("", text(register, R.id.editNickname));
        assertEquals(string(R.string.register_err_input), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void theServersAnswersAndAFailedCallAreShown() throws Exception {
        // Another user holds this nickname first, so the server answers that it is a duplicate.
        otherUser("금주왕");
        PopupRegister second = open(launch());
        click(second, R.id.btnAllAgreement);
        setText(second, R.id.editNickname, "금주왕");
        click(second, R.id.btnRegisterComplete);
        await(() -> string(R.string.register_err_nickname_duplicate).equals(ShadowToast.getTextOfLatestToast()));
        setText(second, R.id.editNickname, "바보야");
        click(second, R.id.btnRegisterComplete);
        await(() -> string(R.string.register_err_nickname_abuse).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());

        // With the server stopped the request fails. The popup reports this through a network
        // PopupNotice started later, so the test waits for it.
        server.stop();
        setText(second, R.id.editNickname, "금주둘");
        click(second, R.id.btnRegisterComplete);
        awaitStart(PopupNotice.class);
        PopupNotice notice = open(second);
        assertEquals(string(R.string.err_network_title), text(notice, R.id.textNoticeTitle));
        assertEquals(string(R.string.err_network_access), text(notice, R.id.textNoticeMessage));
    }

    @Test
    public void agreementTextsOpenInTheLongNotice() {
        PopupRegister register = open(launch());
        click(register, R.id.btnServiceAgreementMore);

        PopupNotice notice = open(register);
        assertEquals(string(R.string.register_agreement_service), text(notice, R.id.textNoticeTitle));
        assertEquals(string(R.string.agreement_service), text(notice, R.id.textNoticeMessage));
        // The long agreement text sits inside a ScrollView.
        assertTrue(notice.findViewById(R.id.textNoticeMessage).getParent() instanceof android.widget.ScrollView);
    }
}
