// Part of the Android Image Cropper stand-in (see CropImage.java): shows the picked image with a
// crop button that cuts the largest centred area of the asked ratio, writes it in the asked format
// and quality to the app's cache and returns its uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("자르기");
        layout.addView(crop);
        setContentView(layout);

        try (InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            fail(e);
            return;
        }
        if (source == null) {
            fail(new IOException("not an image"));
            return;
        }
        preview.setImageBitmap(source);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
    }

    /**
     * The crop area is fixed and the user cannot move or resize it, unlike the library's crop
     * window. It is the largest centred region of the asked ratio: a 4000×3000 image at 1:1 gives
     * width 3000 at x offset 500.
     */
    private void crop() {
        Intent intent = getIntent();
        int ratioX = intent.getIntExtra(CropImage.EXTRA_RATIO_X, 0);
        int ratioY = intent.getIntExtra(CropImage.EXTRA_RATIO_Y, 0);
        int width = source.getWidth(), height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) width = (int) ((long) height * ratioX / ratioY);
            else height = (int) ((long) width * ratioY / ratioX);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(CropImage.EXTRA_FORMAT) == null
                ? "JPEG" : intent.getStringExtra(CropImage.EXTRA_FORMAT));
        // Each crop overwrites the same cache file, while the library creates a new temporary file
        // each time.
        File file = new File(getCacheDir(), "cropped." + format.name().toLowerCase());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(format, intent.getIntExtra(CropImage.EXTRA_QUALITY, 90), out);
        } catch (IOException e) {
            fail(e);
            return;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    private void fail(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
