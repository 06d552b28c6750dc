/*
 * Drives the lock-screen path under Robolectric. Registering starts StopDrinkingService, which
 * goes to the foreground with notification 41440 on the "StopDrinkingservice" channel. Later
 * screen-off broadcasts bring MainActivity forward only once the "lockscreen_front" preference is
 * true. The activity started that way shows over the lock screen, and its close button finishes
 * it.
 */
package com.pelrivik.stopdrinking;

import android.app.Notification;
import android.content.Intent;
import android.view.WindowManager;

import com.pelrivik.stopdrinking.service.StopDrinkingService;
import com.pelrivik.stopdrinking.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppTestBase {
    @Test
    public void serviceShowsTheMainScreenOverTheLockScreenWhenTurnedOn() {
        registered("잠금왕");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started = app.getNextStartedService();
        assertEquals(StopDrinkingService.class.getName(), started.getComponent().getClassName());
        // create() and startCommand(0, 1) run onCreate and onStartCommand with the captured
        // intent, which is what posts the foreground notification checked next.
        StopDrinkingService service = Robolectric.buildService(StopDrinkingService.class, started).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("StopDrinkingservice", foreground.getChannelId());
        assertEquals(41440, shadowOf(service).getLastForegroundNotificationId());

        while (app.getNextStartedActivity() != null) ;
        // The empty loop above drains the activities queued by registration, so the checks that
        // follow see only what the screen-off broadcast starts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // While the preference is still unset, screen-off starts nothing.
        assertNull(app.getNextStartedActivity());

        MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent shown = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity context, as it is here.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MainActivity front = launch(shown);
        assertTrue((front.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        click(front, R.id.btnLockClose);
        assertTrue(front.isFinishing());
    }
}
