package com.pelrivik.stopdrinking;

import com.pelrivik.stopdrinking.view.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTestBase {
    @Test
    public void registersNickname() {
        MainActivity main = registered("술끊자1");
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("login_state", false));
        assertEquals("술끊자1", MApp.getMAppContext().getDataManager().getPrefString("nickname", ""));
    }
}
