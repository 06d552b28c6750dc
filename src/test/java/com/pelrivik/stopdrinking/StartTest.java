/*
 * Covers what MainActivity does on start. A fresh install gets PopupRegister over the main screen,
 * both notification channels, no records and a pinned home-screen shortcut. For a registered user
 * without overlay permission, TedPermission shows a rationale and sends the user to the overlay
 * settings. A denial finishes that request and the app starts a new one; once overlays are
 * allowed, a relaunch starts nothing more.
 */
package com.pelrivik.stopdrinking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.ShortcutManager;
import android.provider.Settings;

import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupRegister;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void firstLaunchOpensRegistrationOverTheMainScreen() {
        MainActivity main = launch();

        assertEquals(PopupRegister.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // With no start date stored yet, the date line shows the failure text.
        assertEquals(string(R.string.drink_from_date_failed), text(main, R.id.textFromDate));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel("StopDrinking").getImportance());
        NotificationChannel service = notifications.getNotificationChannel("StopDrinkingservice");
        // The foreground service channel has minimal importance and no sound, unlike the
        // default-importance message channel.
        assertEquals(NotificationManager.IMPORTANCE_MIN, service.getImportance());
        assertNull(service.getSound());
        assertEquals(0, count(MApp.getMAppContext().getDatabase().fetchAllRecord()));
    }

    @Test
    public void overlayPermissionIsAskedAgainUntilGranted() {
        registered("권한왕");
        MainActivity main = relaunch();
        TedPermissionActivity ask = open(main);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.home_need_permission), shadowOf(rationale).getMessage());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // Returning from settings while overlays are still not allowed makes TedPermission show
        // the denial dialog.
        shadowOf(ask).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.home_permission_confirm), shadowOf(denied).getMessage());
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ask.isFinishing());
        TedPermissionActivity again = open(main);   // the app asks again from onPermissionDenied

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        settings = shadowOf(again).getNextStartedActivityForResult();
        // Allowing overlays before the settings result arrives lets this second request end as
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(again).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        relaunch();
        assertNull(shadowOf(main).getNextStartedActivity());   // granted: no more asking
    }

    @Test
    public void firstLaunchAsksOnceForAHomeScreenShortcut() {
        MainActivity main = launch();

        assertEquals(1, main.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        // The "shortcut_icon" preference is set once the shortcut has been requested.
        assertTrue(MApp.getMAppContext().getDataManager().getPrefBoolean("shortcut_icon", false));
    }
}
