/*
 * Exercises FCMIntentService. A new token is stored with the "fcm_registration" flag set, and the
 * flag clears after a registered app has uploaded the token. Incoming messages become
 * notifications on the "StopDrinking" channel under the fixed id 41439. Data messages take their
 * title and body from the data map, while a notification-style payload without a title falls back
 * to the app name. Because both messages use one id, the second replaces the first.
 */
package com.pelrivik.stopdrinking;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    @Test
    public void aNewTokenIsStoredAndUploadedOnTheNextResume() {
        Robolectric.buildService(FCMIntentService.class).create().get().onNewToken("fcm-token-0123456789");
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false));
        assertEquals("fcm-token-0123456789", MApp.getMAppContext().getDataManager().getPrefString("fcm_value", ""));

        registered("알림왕");
        // With a default of true, the wait ends only once false has been stored.
        await(() -> !MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", true));
    }

    @Test
    public void messagesAreShownAsNotifications() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "금주 알림").addData("body", "오늘도 힘내요").build());
        Notification data = latest();
        assertEquals("금주 알림", data.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오늘도 힘내요", data.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("StopDrinking", data.getChannelId());

        Bundle payload = new Bundle();
        // Setting "gcm.n.e" to 1 makes RemoteMessage treat the bundle as a notification message,
        // so the body is read from its notification part.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.body", "새 댓글이 달렸어요");
        service.onMessageReceived(new RemoteMessage(payload));
        Notification shown = latest();
        assertEquals(string(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 댓글이 달렸어요", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static Notification latest() {
        return shadowOf(notifications()).getNotification(41439);
    }
}
