// Part of the TedPermission stand-in (see TedPermission.java): a see-through screen that shows
// the rationale, asks Android (the overlay settings screen for SYSTEM_ALERT_WINDOW) and, once the
// answer is back, calls the listener, after showing the denied message on a denial.
package com.gun0912.tedpermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale_message";
    static final String EXTRA_DENIED = "denied_message";
    private static final int REQ_OVERLAY = 30;
    private static final int REQ_PERMISSIONS = 31;

    static PermissionListener pendingListener;

    private PermissionListener listener;
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // This dialog shows even when no rationale message was set, while the library then skips
        // it and asks at once.
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_RATIONALE))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request();
                    }
                })
                .show();
    }

    private void request() {
        // With SYSTEM_ALERT_WINDOW listed, only the overlay screen opens and the other permissions
        // are reported denied unasked; the library requests them after the overlay step.
        if (Arrays.asList(permissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQ_OVERLAY);
        } else {
            requestPermissions(permissions, REQ_PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_OVERLAY) answer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_PERMISSIONS) answer();
    }

    private void answer() {
        final ArrayList<String> denied = TedPermission.deniedOf(this, permissions);
        if (denied.isEmpty()) {
            finish();
            listener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(EXTRA_DENIED))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        listener.onPermissionDenied(denied);
                    }
                })
                .show();
    }
}
