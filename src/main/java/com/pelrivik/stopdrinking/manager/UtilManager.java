/*
 * Helpers shared across the app. The version, key, MD5, background-path and shortcut helpers go
 * through the lazily created singleton; the date and colour helpers are static. The diff helpers
 * split the millisecond span from getDiffDate into parts, and getBeforeTime picks one of them by
 * the size of the span. createSecretKey and makeMD5 are used together to fill a request's
 * random_key and session_key, as AppTestBase.post shows.
 */
package com.pelrivik.stopdrinking.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.view.activity.MainActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

/**
 * Shared helpers: logging, app version, request keys, date arithmetic, colours, the user
 * background file and the home-screen shortcut.
 */
public class UtilManager {
    private static UtilManager m_instance = null;
    private final SecureRandom random = new SecureRandom();

    public static UtilManager getInstance() {
        if(m_instance == null)
            m_instance = new UtilManager();
        return m_instance;
    }

    private UtilManager() {
    }

    public static void ELog(String tag, String msg) {
        if(Definition.DEBUG_MODE)
            Log.e(tag, msg);
    }

    public String getAppVersionString(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string, not an exception.
            return "";
        }
    }

    /**
     * A fresh random key for each request; the server checks MD5(access_key + key).
     */
    public String createSecretKey() {
        // Gives 128 random bits as lowercase hex with no leading zeros, so the key has at most 32
        // characters. For example, bits that begin with four zero bits give 31 characters.
        return new BigInteger(128, random).toString(16);
    }

    public String makeMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            // Signum 1 keeps the digest positive, and %032x pads with zeros, so the result is
            // always 32 hex digits even when the first byte is below 0x10. The bytes come from the
            // platform default charset.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    // end - start in ms, split by the getDiff* methods into whole days and the hours, minutes and
    // seconds left over
    public static long getDiffDate(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    public static int getDiffDay(long diff) {
        // Integer division truncates toward zero. 90,000,000 ms (25 h) gives 1 day, and a negative
        // span (end before start) gives zero or a negative count.
        return (int) (diff / (24 * 60 * 60 * 1000));
    }

    public static int getDiffHours(long diff) {
        // Hours left over after whole days: 90,000,000 ms is 25 hours, and % 24 leaves 1.
        return (int) (diff / (60 * 60 * 1000) % 24);
    }

    public static int getDiffMin(long diff) {
        // Minutes left over after whole hours: 125,000 ms is 2 whole minutes, and % 60 keeps 2.
        return (int) (diff / (60 * 1000) % 60);
    }

    public static int getDiffSec(long diff) {
        return (int) (diff / 1000 % 60);
    }

    /**
     * How long ago a comment was written.
     */
    public static String getBeforeTime(long diff) {
        // Checks run from the smallest span up, so the first match wins. 30,000 ms is "just now",
        // 125,000 ms gives "2 minutes ago", and 90,000,000 ms passes all three limits and gives "1
        // day ago". A negative diff lands in this first branch.
        if(diff < 60 * 1000)
            return "방금 전";
        if(diff < 60 * 60 * 1000)
            return getDiffMin(diff) + "분 전";
        if(diff < 24 * 60 * 60 * 1000)
            return getDiffHours(diff) + "시간 전";
        return getDiffDay(diff) + "일 전";
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so every field below depends on
     * that zone.
     */
    private static int getField(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static int getYear(Date date) {
        return getField(date, Calendar.YEAR);
    }

    // 1 to 12
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0 for January, hence the +1.
        return getField(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return getField(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return getField(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMin(Date date) {
        return getField(date, Calendar.MINUTE);
    }

    public String getBGFolderPath(Context context) {
        // The folder lies under the app's private files directory. Nothing here creates it.
        return context.getFilesDir().getAbsolutePath() + "/background";
    }

    public String getBGFilePath(Context context) {
        return getBGFolderPath(context) + "/user_bg.png";
    }

    /**
     * Asks the launcher once for a home-screen shortcut that opens MainActivity.
     */
    public void addShortcut(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "shortcut_main")
                .setShortLabel(activity.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // The shortcut_icon preference below is set whether or not the launcher could take the pin
        // request.
        if(ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        }
        MApp.getMAppContext().getDataManager().setPrefBoolean("shortcut_icon", true);
    }
}
