/*
 * Application subclass that holds the single process-wide instance reached through getMAppContext,
 * together with the shared fonts, database and data manager. onCreate publishes the instance
 * first. It then sets the debug flag, loads the two fonts from assets, initializes Mobile Ads and,
 * on Android O and later, creates two notification channels under a stored preference guard.
 * getDatabase opens the database on its first call and caches it, and getDataManager gives the
 * DataManager singleton the application context when it has none. Views call setNormalFontToView
 * or setBoldFontToView to apply the loaded typefaces.
 */
package com.pelrivik.stopdrinking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import androidx.multidex.MultiDexApplication;

import com.pelrivik.stopdrinking.manager.DBManager;
import com.pelrivik.stopdrinking.manager.DataManager;
import com.pelrivik.stopdrinking.manager.Definition;
import com.google.android.gms.ads.MobileAds;

public class MApp extends MultiDexApplication {

    private Typeface regularType;
    private Typeface boldType;
    /**
     * Volatile, so a thread reading it through getMAppContext sees the assignment made in
     * onCreate; it is null before onCreate and after onTerminate.
     */
    private static volatile MApp instance = null;
    DBManager mDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so any code reached from the rest of onCreate that calls
        // getMAppContext finds the instance instead of throwing.
        instance = this;
        Definition.DEBUG_MODE = isDebuggable(this);
        setBaseFont();

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The stored flag lets this block run only while the preference is unset, so the
            // channels are normally created once for the app's stored data.
            if (getDataManager().getPrefBoolean("notification_channel", false) == false) {
                getDataManager().setPrefBoolean("notification_channel", true);
                String description = getString(R.string.app_name);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The first channel's id is the app_label string, the same id FCMIntentService
                // posts to on O and later.
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_label), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{0, 0});
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mNotificationManager.createNotificationChannel(mChannel);

                description = getString(R.string.app_name);
                // The second channel's id is app_label with "service" appended. It is silent,
                // shows no badge and is lowered to minimum importance by the setImportance call
                // after construction.
                NotificationChannel mChannel2 = new NotificationChannel(getString(R.string.app_label) + "service", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                mChannel2.setDescription(description);
                mChannel2.enableLights(false);
                mChannel2.enableVibration(false);
                mChannel2.setSound(null, null);
                mChannel2.setShowBadge(false);
                mChannel2.setImportance(NotificationManager.IMPORTANCE_MIN);
                mNotificationManager.createNotificationChannel(mChannel2);
            }
        }
    }

    public void setBaseFont() {
        // Typeface.createFromAsset throws if the asset path does not exist, which would abort
        // onCreate.
        regularType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.otf");
        boldType = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Bold.otf");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The platform calls onTerminate only in emulated processes, so on devices the instance
        // stays set for the life of the process.
        instance = null;
    }

    /**
     * Opens the database on the first call and returns the same open DBManager on every later
     * call.
     */
    public DBManager getDatabase() {
        if (mDatabase == null) {
            mDatabase = DBManager.getInstance(this);
            mDatabase.open();
        }
        return mDatabase;
    }

    public DataManager getDataManager() {
        // Supplies the application context to the DataManager singleton on first use, so
        // preference access works from any caller.
        if (DataManager.getInstance().getContext() == null) {
            DataManager.getInstance().setContext(this);
        }
        return DataManager.getInstance();
    }

    /**
     * The typefaces are null until setBaseFont has run, which onCreate does at startup.
     */
    public void setNormalFontToView(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(regularType);
        }
    }

    public void setBoldFontToView(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(boldType);
        }
    }

    /**
     * Throws if onCreate has not run yet or onTerminate has cleared the instance.
     */
    public static MApp getMAppContext() {
        if (instance == null)
            throw new IllegalStateException("this application does not inherit MultiDexApplication");

        return instance;
    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo, so the result reflects the
     * installed package and not the BuildConfig.DEBUG constant; it returns false if the package
     * lookup fails.
     */
    private boolean isDebuggable(Context ctx)
    {
        boolean debuggable = false;

        PackageManager pm = ctx.getPackageManager();
        try
        {
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            // A nonzero bitwise AND means the debuggable flag bit is set.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch(PackageManager.NameNotFoundException e)
        {
            /* debuggable variable will remain false */
        }

        return debuggable;
    }

}
