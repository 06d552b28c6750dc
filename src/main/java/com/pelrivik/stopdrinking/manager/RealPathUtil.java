package com.pelrivik.stopdrinking.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a uri into the path of its file: a file uri directly, a content uri through the media
 * store's DATA column.
 */
public class RealPathUtil {

    private RealPathUtil() {
    }

    public static String getRealPath(Context context, Uri uri) {
        if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if(cursor == null)
                return null;
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
