// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no reachable registry
// serves: the members BackgroundActivity calls. activity(uri)...start(activity) opens
// CropImageActivity, which returns the cropped file under request code 203 (204 on failure).
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.InputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_RATIO_X = "crop_ratio_x";
    static final String EXTRA_RATIO_Y = "crop_ratio_y";
    static final String EXTRA_QUALITY = "crop_quality";
    static final String EXTRA_FORMAT = "crop_format";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Returns the intent's data uri, or null for a null intent, unlike the library, which returns
     * its camera capture output uri when the intent is null, has no data or is an image capture.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    // True when the uri can't be read yet and READ_EXTERNAL_STORAGE, not held, would allow it.
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return false;
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            if (stream != null) stream.close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_RATIO_X, aspectRatioX);
            intent.putExtra(EXTRA_RATIO_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_FORMAT, format.name());
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Holds only the uri and error, unlike the library's result, which also carries the original
     * uri, crop rectangle and rotation.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
