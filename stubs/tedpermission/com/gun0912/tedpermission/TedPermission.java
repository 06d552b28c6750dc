// Stand-in for TedPermission (com.gun0912.tedpermission), which no reachable registry serves in
// the form the app calls: TedPermission.with(context)...check(). Held permissions are granted at
// once; otherwise TedPermissionActivity shows the rationale and asks Android. The listener is
// always called later, never from inside check().
package com.gun0912.tedpermission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String rationaleMessage;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setRationaleMessage(String rationaleMessage) {
        this.rationaleMessage = rationaleMessage;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * A null listener fails here only later, inside the posted call or after the dialogs, and an
     * empty permission list counts as granted; the library throws IllegalArgumentException from
     * check() in both cases.
     */
    public void check() {
        final ArrayList<String> denied = deniedOf(context, permissions);
        if (denied.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPermissionGranted();
                }
            });
            return;
        }
        TedPermissionActivity.pendingListener = listener;
        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
        intent.putExtra(TedPermissionActivity.EXTRA_RATIONALE, rationaleMessage);
        intent.putExtra(TedPermissionActivity.EXTRA_DENIED, deniedMessage);
        context.startActivity(intent);
    }

    // SYSTEM_ALERT_WINDOW is held through the overlay setting, the others as runtime grants.
    static ArrayList<String> deniedOf(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? Settings.canDrawOverlays(context)
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!held) denied.add(permission);
        }
        return denied;
    }
}
