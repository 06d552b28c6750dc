/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed token is stored in preferences through
 * the application's data manager. Each incoming message is turned into a local notification that
 * opens MainActivity. Messages without a notification payload are read from their data map, and a
 * missing title falls back to the app name; otherwise the notification payload's title and body
 * are used. Both paths end in sendNotification, which builds the notification one way on Android O
 * and later and another way on older releases, and always posts under the same fixed id, so a new
 * notification replaces the one before it.
 */
package com.pelrivik.stopdrinking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMIntentService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.e("FCMIntentService", "FCM token refreshed");
        // The flag and the token are written as a pair; getMAppContext throws
        // IllegalStateException if the application instance has not been set.
        MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", true);
        MApp.getMAppContext().getDataManager().setPrefString("fcm_value", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // With no notification payload this is a data-only message, so title and body come from
        // the data map, and either may be absent.
        if (remoteMessage.getNotification() == null) {
            String title = remoteMessage.getData().get("title");
            if (title == null) {
                title = getString(R.string.app_name);
            }
            String body = remoteMessage.getData().get("body");
            sendNotification(title, body, true);
        } else {
            String title = remoteMessage.getNotification().getTitle();
            if (title == null) {
                title = getString(R.string.app_name);
            }
            String body = remoteMessage.getNotification().getBody();
            sendNotification(title, body, false);
        }
    }

    /**
     * Builds and posts one notification whose tap reopens MainActivity; message may be null when
     * the payload carried no body.
     */
    private void sendNotification(String title, String message, boolean intent_flag) {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and delivers the
        // intent to it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String channelId = null;

        // FLAG_ONE_SHOT lets this pending intent fire only once; its request code is the shared
        // notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), Definition.NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel. This id must match the channel MApp
        // creates from the same app_label string, and that channel's settings then control sound
        // and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getString(R.string.app_label);
            // The vibration pattern {0, 0} means zero delay followed by zero milliseconds of
            // vibration.
            Notification notification = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        } else {
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setVibrate(new long[]{0, 0})
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).build();
            notificationManager.notify(Definition.NOTIFICATION_ID, notification);
        }
    }

}
