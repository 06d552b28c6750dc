/*
 * Runs as a foreground service with one notification that opens MainActivity, and keeps a
 * screen-off receiver for as long as it lives. onCreate registers the receiver and onDestroy
 * unregisters it. START_STICKY asks the system to recreate the service after it is killed, which
 * runs onCreate and registers again. The lockscreen_front preference is read again on each
 * screen-off, so PopupSideMenu's toggle takes effect without a restart.
 */
package com.pelrivik.stopdrinking.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.view.activity.MainActivity;

/**
 * Foreground service started by MainActivity. While it runs, turning the screen off brings
 * MainActivity up over the lock screen when the lockscreen_front preference is on.
 */
public class StopDrinkingService extends Service {

    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilManager.ELog("StopDrinkingService", "screen off");
            if(MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
                Intent lockIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a service context. CLEAR_TOP with
                // SINGLE_TOP reuses an existing MainActivity and removes screens above it instead
                // of stacking a new instance.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(lockIntent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF reaches only receivers registered in code, so this cannot be a
        // manifest receiver.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Definition.NOTIFICATION_SERVICE_ID, intent, 0);
        Notification.Builder builder;
        // The silent channel MApp makes for this service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new Notification.Builder(this, getString(R.string.app_label) + "service");
        else
            builder = new Notification.Builder(this);
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .build();
        // Uses the same id as the PendingIntent's request code. The notification stays for as long
        // as the service runs in the foreground.
        startForeground(Definition.NOTIFICATION_SERVICE_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate. Unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
