/*
 * Lets the user choose the app's background and stores the choice in the "background" preference:
 * one of 54 built-in images from a two-column grid ("#BG" plus its id), "#BG_RANDOM", or a gallery
 * photo ("USER_BG"). Each choice ends with RESULT_OK and finish. The gallery path runs from the
 * chooser, through an optional storage-permission request (code 201), to a crop screen whose
 * aspect ratio is the layout size. The cropped file is then decoded, downsampled, rotated by its
 * EXIF tag, scaled to cover the layout, center-cropped and saved as a PNG. The layout size is
 * captured on the first window focus into static fields that cropping and resizing both read, so
 * that step has to come first.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.BackgroundListAdapter;
import com.pelrivik.stopdrinking.container.MainListClickListener;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RealPathUtil;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.BackgroundData;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BackgroundActivity extends BaseActivity {

    private static final int JPEG_TYPE = 0;  //handle file conversion to JPEG
    private static final int PNG_TYPE = 1;  //handle file conversion to PNG

    /**
     * Layout size in pixels, set once in onWindowFocusChanged. They stay 0 until then, and
     * getBitmapSize treats 0 as "decode at full size". Being static, they keep their values across
     * later instances of this screen.
     */
    private static int PAINTBOARD_WIDTH = 0;
    private static int PAINTBOARD_HEIGHT = 0;

    RelativeLayout layoutBackground;
    Button btnBack;
    Button btnSelectBackground;
    Button btnRandomBackground;
    TextView textTitle;

    RecyclerView listBG;
    BackgroundListAdapter bgListAdapter;
    GridLayoutManager gridLayoutManager;


    /**
     * Makes onWindowFocusChanged record the layout size only on the first focus change, so later
     * focus changes never overwrite it.
     */
    boolean isFirstLoading = true;
    /**
     * These bitmaps are held as fields so that onDestroy can recycle whatever
     * resizeAndSavePhotoImg left behind.
     */
    Bitmap resultBitmap =  null;
    Bitmap resized = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_background);

        //check lockscreen front
        boolean isLockScreenFront = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        // Shows this screen over the keyguard when the "lockscreen_front" preference is on.
        if(isLockScreenFront)   this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        initView();
        setBtnClickListener();
        // Runs before the grid is filled. It makes sure the background folder exists and drops a
        // saved photo that the current preference no longer points to.
        setImageAndDataFolderName();
        loadBackgroundImage();

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit fades out, including the exits after setResult, because those paths also call
        // finish.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if(resized != null) {
            resized.recycle();
            resized = null;
        }

        // Recycles the bitmaps held by the whole view tree after the two field bitmaps have been
        // freed.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void initView() {
        layoutBackground = findViewById(R.id.layoutBackground);
        btnBack = findViewById(R.id.btnBack);
        btnSelectBackground = findViewById(R.id.btnSelectBackground);
        btnRandomBackground = findViewById(R.id.btnRandomBackground);
        textTitle = findViewById(R.id.textTitle);

        MApp.getMAppContext().setNormalFontToView(textTitle);

        listBG = (RecyclerView)findViewById(R.id.listBG);

        gridLayoutManager = new GridLayoutManager(this, 2);
        listBG.setLayoutManager(gridLayoutManager);
        bgListAdapter = new BackgroundListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(final int position, View v) {
                BackgroundData bd = bgListAdapter.getItem(position);
                // The stored value is "#BG" followed by the item's id; for example, bg_id 7 gives
                // "#BG7". Because it contains "#BG", the next setImageAndDataFolderName call
                // deletes any saved user photo.
                String bg = "#BG" + bd.bg_id;
                MApp.getMAppContext().getDataManager().setPrefString("background", bg);

                BackgroundActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
        bgListAdapter.setHasStableIds(true);
        listBG.setAdapter(bgListAdapter);


    }

    private void setBtnClickListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundActivity.this.finish();
            }
        });

        btnRandomBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "#BG_RANDOM" also contains "#BG", so choosing random likewise lets a saved user
                // photo be deleted on the next visit.
                MApp.getMAppContext().getDataManager().setPrefString("background", "#BG_RANDOM");

                BackgroundActivity.this.setResult(RESULT_OK);
                finish();
            }
        });

        btnSelectBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGallery();
            }
        });

    }

    public void loadBackgroundImage()
    {
        bgListAdapter.clear();
        // Adds ids 1 to 54 with names lock_bg1 to lock_bg54. Each id is the number that later
        // appears after "#BG" in the preference.
        for(int i=1; i<55; i++)
        {
            String bg = "lock_bg" + i;

            BackgroundData bd = new BackgroundData();
            bd.bg_id = i;
            bd.bg_name = bg;
            bgListAdapter.addData(bd);
        }
        // The adapter is notified once, after all 54 items have been added.
        bgListAdapter.notifyDataSetChanged();


    }

    /**
     * Every time the screen opens, this ensures the folder exists and removes a previously saved
     * user background file that the background preference no longer selects.
     */
    public void setImageAndDataFolderName() {

        String path = UtilManager.getInstance().getBGFolderPath(this);
        File fileItem = new File(path);

        // mkdir creates only the last folder in the path, and its return value is not checked.
        if(!fileItem.isDirectory()) fileItem.mkdir();

        String path_img = UtilManager.getInstance().getBGFilePath(this);
        File bgImage = new File(path_img);

        // The preference defaults to "#BG_RANDOM", which contains "#BG", so the file is also
        // removed when nothing has been stored yet. Only "USER_BG" keeps it.
        if (bgImage.exists() && MApp.getMAppContext().getDataManager().getPrefString("background", "#BG_RANDOM").contains("#BG")) {
            UtilManager.ELog("BGActivity", path_img+"=Delete()");
            bgImage.delete();
        }
    }


    private void selectGallery(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser result comes back to onActivityResult under REQ_IMAGE_PICKER.
        startActivityForResult(Intent.createChooser(i, getString(R.string.add_image_select)), Definition.REQ_IMAGE_PICKER);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Layout sizes are reliable once the window has focus, so they are read here rather than
        // in onCreate.
        if(isFirstLoading)
        {
            PAINTBOARD_WIDTH = layoutBackground.getWidth();
            PAINTBOARD_HEIGHT = layoutBackground.getHeight();

            isFirstLoading = false;
        }

    }


    /**
     * Turns the EXIF orientation tag into clockwise degrees (90, 180 or 270). It returns 0 when
     * the file can't be read, the tag is missing, or the tag holds any other value, such as a
     * mirror value.
     */
    public static synchronized int GetExifOrientation(final String filepath)
    {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(exif == null)
            return 0;

        final int degree;

        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation != -1) {
            // We only recognize a subset of orientation tag values.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } else {
            degree = 0;
        }


        return degree;
    }

    /**
     * Rotates about the center and recycles the input when a new bitmap comes back. Callers must
     * keep only the returned reference. Zero degrees, a null bitmap or an OutOfMemoryError returns
     * the input unrotated.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees)
    {

        if ( degrees != 0 && bitmap != null ) {
            Matrix m = new Matrix();
            m.setRotate( degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2 );
            try {
                Bitmap b2 = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true );
                if ( bitmap != b2 ) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            }
            catch ( OutOfMemoryError ex ) {}
        }

        return bitmap;
    }


    /**
     * Expects options already filled by a bounds-only decode, and returns them ready for the real
     * decode.
     */
    public BitmapFactory.Options getBitmapSize(BitmapFactory.Options options)
    {
        int width_tmp = 0, height_tmp = 0;

        if(PAINTBOARD_WIDTH == 0 || PAINTBOARD_HEIGHT == 0)
        {
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            return options;
        }

        width_tmp = options.outWidth;
        height_tmp = options.outHeight;

        // Scales by whichever side differs more from the layout. For example, with a 4000x3000
        // image and a 1080x1920 layout, the height gap is 1080 and the width gap is 2920, so it
        // scales by width.
        Boolean scaleByHeight = Math.abs(height_tmp - PAINTBOARD_HEIGHT) < Math.abs(width_tmp - PAINTBOARD_WIDTH) ? false : true;

        // Downsamples only at 8192 pixels or more, since width times height times 2 must reach
        // 16384.
        if (height_tmp * width_tmp * 2 >= 16384) {
            // Both operands are ints, so the quotient is truncated before it becomes a double. In
            // the example, 4000/1080 gives 3.
            double sampleSize = scaleByHeight ? height_tmp / PAINTBOARD_HEIGHT : width_tmp / PAINTBOARD_WIDTH;
            // Rounds down to a power of two: log2(3) is about 1.58, the floor is 1, so
            // inSampleSize is 2 and the image decodes at 2000x1500. An image smaller than the
            // layout gives a quotient of 0, which yields 0, and BitmapFactory treats values of 1
            // or less as 1.
            options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));
        }
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[16384];

        return  options;
    }

    /**
     * Returns true only when compress reports success. An imgType other than JPEG_TYPE or PNG_TYPE
     * writes nothing and returns false. PNG ignores the quality argument. The stream is closed in
     * the finally block on every path.
     */
    private boolean SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, int nCompressTimes, int imgType) {

        UtilManager.ELog("BGActivity", strFilePath);
        File fileCacheItem = new File(strFilePath);
        OutputStream out = null;
        boolean saved = false;

        try
        {
            // createNewFile returns false for an existing file, and that is ignored. The
            // FileOutputStream then truncates the file.
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);

            if(imgType == JPEG_TYPE) // case jpg
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, nCompressTimes, out);
            else if(imgType == PNG_TYPE) // case png
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, nCompressTimes, out);
            out.flush();

        }
        catch( Exception e) {
            saved = false;
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(out!=null) out.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }

        return saved;
    }


    private void startCropImageActivity(Uri imageUri) {
        // Locking the crop to the layout's aspect ratio means resizeAndSavePhotoImg only has to
        // scale, with little left to trim. The crop result arrives under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE as a JPEG at quality 80.
        CropImage.activity(imageUri).setAspectRatio(PAINTBOARD_WIDTH, PAINTBOARD_HEIGHT).setOutputCompressQuality(80).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).start(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 201 matches both requestPermissions calls in onActivityResult. A grant resumes the crop
        // with the Uri saved in mCropImageUri.
        if (requestCode == 201) {
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(this, R.string.add_image_permission_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds the picked image while the permission dialog is open, so that
     * onRequestPermissionsResult can start the crop.
     */
    Uri mCropImageUri;

    public void resizeAndSavePhotoImg(String path)
    {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns null and only fills outWidth and
        // outHeight. getBitmapSize uses those values for the real decode.
        options.inJustDecodeBounds = true;
        resultBitmap = BitmapFactory.decodeFile(path, options);
        resultBitmap = BitmapFactory.decodeFile(path, getBitmapSize(options));

        int degree = GetExifOrientation(path);
        resultBitmap = GetRotatedBitmap(resultBitmap, degree);

        // The larger factor scales the image so that it covers the layout in both directions. For
        // example, with a 1080x1920 layout and a 2000x1500 image, scaleX is 0.54 and scaleY is
        // 1.28.
        float scaleX = (float) PAINTBOARD_WIDTH / (float) resultBitmap.getWidth();
        float scaleY = (float) PAINTBOARD_HEIGHT / (float) resultBitmap.getHeight();
        float newWidth, newHeight;

        // The decoded input, the crop output, is no longer needed and is deleted.
        File file = new File(path);
        if(file.exists()) file.delete();

        String filePath = UtilManager.getInstance().getBGFilePath(this);
        File fileCacheItem = new File(filePath);
        if(fileCacheItem.exists())
        {
            UtilManager.ELog("BGActivity", filePath+"=Delete()");
            fileCacheItem.delete();

        }


        boolean saved;
        // Exact 1:1 factors happen only when the image already matches the layout, so it is saved
        // unchanged.
        if(scaleX == 1 && scaleY == 1)
            saved = SaveBitmapToFileCache(resultBitmap, filePath, 100, PNG_TYPE);
        else {

            int x = 0, y = 0;

            // Width needs the larger factor, so the image is scaled to the layout width, the extra
            // height is split evenly, and the middle band is cut out.
            if (scaleX > scaleY) {
                newHeight = resultBitmap.getHeight() * scaleX;

                Bitmap tmp_bitmap = Bitmap.createScaledBitmap(resultBitmap, PAINTBOARD_WIDTH, (int) newHeight, true);

                y = (int) newHeight - PAINTBOARD_HEIGHT;
                y /= 2;

                resized = Bitmap.createBitmap(tmp_bitmap, 0, y, PAINTBOARD_WIDTH, PAINTBOARD_HEIGHT);
                saved = SaveBitmapToFileCache(resized, filePath, 100, PNG_TYPE);

                tmp_bitmap.recycle();

            } else {
                // In the example, 2000 times 1.28 gives 2560, so the image scales to 2560x1920.
                // Then x is (2560-1080)/2 = 740, and columns 740 to 1819 are kept.
                newWidth = resultBitmap.getWidth() * scaleY;

                Bitmap tmp_bitmap = Bitmap.createScaledBitmap(resultBitmap, (int) newWidth, PAINTBOARD_HEIGHT, true);

                x = (int) newWidth - PAINTBOARD_WIDTH;
                x /= 2;

                resized = Bitmap.createBitmap(tmp_bitmap, x, 0, PAINTBOARD_WIDTH, PAINTBOARD_HEIGHT);
                saved = SaveBitmapToFileCache(resized, filePath, 100, PNG_TYPE);

                tmp_bitmap.recycle();

            }


        }


        // A failed save removes what was written and keeps the screen open with the old setting.
        if(!saved) {
            fileCacheItem.delete();
            Toast.makeText(this, R.string.add_image_loading_filed, Toast.LENGTH_SHORT).show();
            return;
        }

        // "USER_BG" lacks "#BG", so setImageAndDataFolderName keeps the saved file on later
        // visits.
        MApp.getMAppContext().getDataManager().setPrefString("background", "USER_BG");

        BackgroundActivity.this.setResult(RESULT_OK);
        finish();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 and the crop request are handled before the RESULT_OK check because a crop
        // failure arrives as CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE. REQ_IMAGE_PICKER, the gallery
        // chooser, is handled only on RESULT_OK.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            boolean requirePermissions = false;

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                requirePermissions = true;
                mCropImageUri = imageUri;
                // When permission is needed, the crop starts later from
                // onRequestPermissionsResult, not here.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            }
            if (!requirePermissions) {
                startCropImageActivity(imageUri);
            }
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                // The crop output Uri is turned into a file path, which resizeAndSavePhotoImg
                // decodes and then deletes.
                resizeAndSavePhotoImg(RealPathUtil.getRealPath(this, result.getUri()));

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(this, R.string.add_image_loading_filed, Toast.LENGTH_SHORT).show();
            }
        }

        // The crop and code-200 branches above fall through to here, so the remaining handling
        // runs only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if( requestCode == Definition.REQ_IMAGE_PICKER){

            Uri selectedImage = data.getData();
            if(selectedImage == null) {
                Toast.makeText(this, R.string.add_image_loading_filed, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean requirePermissions = false;

            if (CropImage.isReadExternalStoragePermissionsRequired(this, selectedImage)) {
                requirePermissions = true;
                mCropImageUri = selectedImage;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
            }
            if (!requirePermissions) startCropImageActivity(selectedImage);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key-down and goes through finish, so it fades out the same way the
        // other exits do.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
