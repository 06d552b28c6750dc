/*
 * Every subclass is requested in portrait from onCreate. The request is skipped on API 26, and an
 * IllegalStateException from the platform call is swallowed.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // A rejected orientation request is ignored, so onCreate always finishes.
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // orientation is not requested on API 26
            } else {
                super.setRequestedOrientation(requestedOrientation);
            }
        } catch (IllegalStateException e) {
        }
    }
}
