package com.pelrivik.stopdrinking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ShortcutManager;

import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupRegister;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstLaunchOpensRegistrationOverTheMainScreen() {
        MainActivity main = launch();

        assertEquals(PopupRegister.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(string(R.string.drink_from_date_failed), text(main, R.id.textFromDate));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("StopDrinking").getImportance());
        NotificationChannel service = notifications.getNotificationChannel("StopDrinkingservice");
        assertEquals(NotificationManager.IMPORTANCE_MIN, service.getImportance());
        assertNull(service.getSound());
        assertEquals(0, count(MApp.getMAppContext().getDatabase().fetchAllRecord()));
    }

    @Test
    public void firstLaunchAsksOnceForAHomeScreenShortcut() {
        MainActivity main = launch();

        assertEquals(1, main.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("shortcut_icon", false));
    }
}
