/*
 * Exercises the lock-screen background picker from the main screen. Each test reaches the picker
 * through the side menu, makes a choice, then checks the "background" preference and the image
 * views that show it. The first test covers the built-in list and the random option. The second
 * feeds a generated photo through the system chooser and the crop screen, first with the storage
 * folder removed so saving fails, then normally. It checks that the saved file matches the screen
 * size and outlasts relaunches.
 */
package com.pelrivik.stopdrinking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.view.activity.BackgroundActivity;
import com.pelrivik.stopdrinking.view.activity.CommentActivity;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupSideMenu;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap encoding, decoding and pixel reads real, which the crop-size
 * and corner-colour checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest extends AppTestBase {
    /**
     * The side menu popup is closed before the background screen is taken from the main activity,
     * so the screen that opens next is the picker and not the popup.
     */
    private BackgroundActivity openBackgrounds(MainActivity main) {
        click(main, R.id.btnLockMenu);
        PopupSideMenu menu = open(main);
        click(menu, R.id.btnBackground);
        close(menu);
        return open(main);
    }

    @Test
    public void builtInAndRandomBackgroundsAreStoredAndShown() {
        MainActivity main = registered("배경왕");
        BackgroundActivity backgrounds = openBackgrounds(main);
        RecyclerView list = backgrounds.findViewById(R.id.listBG);
        // The list holds 54 rows, and the stored key is the row position plus one: row 2 stores
        // "#BG3" and row 6 stores "#BG7".
        assertEquals(54, list.getAdapter().getItemCount());

        row(list, 2).performClick();
        close(backgrounds);
        assertEquals("#BG3", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
        // The front overlay is hidden for #BG3 but shown for #BG7, so its visibility follows the
        // chosen background.
        assertEquals(View.GONE, main.findViewById(R.id.frontBG).getVisibility());
        // The lock image is set asynchronously, so the test polls until a drawable appears instead
        // of checking at once.
        await(() -> ((ImageView) main.findViewById(R.id.imgLockBG)).getDrawable() != null);

        backgrounds = openBackgrounds(main);
        row(backgrounds.findViewById(R.id.listBG), 6).performClick();
        close(backgrounds);
        assertEquals("#BG7", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frontBG).getVisibility());

        backgrounds = openBackgrounds(main);
        click(backgrounds, R.id.btnRandomBackground);
        close(backgrounds);
        assertEquals("#BG_RANDOM", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
    }

    @Test
    public void aGalleryImageIsCroppedToTheScreenAndBecomesTheBackground() throws Exception {
        MainActivity main = registered("사진왕");
        BackgroundActivity backgrounds = openBackgrounds(main);
        // With the folder deleted, the save after cropping fails. The picker must then stay open,
        // show the loading-failed toast and leave the preference empty.
        assertTrue(new File(UtilManager.getInstance().getBGFolderPath(main)).delete());
        pickPhoto(backgrounds);   // with its folder gone the photo can't be saved
        assertFalse(backgrounds.isFinishing());
        assertEquals(string(R.string.add_image_loading_filed), ShadowToast.getTextOfLatestToast());
        assertEquals("", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
        click(backgrounds, R.id.btnBack);
        close(backgrounds);

        backgrounds = openBackgrounds(main);
        pickPhoto(backgrounds);
        // A successful crop finishes the picker by itself and stores "USER_BG" instead of a "#BG"
        // key.
        assertTrue(backgrounds.isFinishing());
        close(backgrounds);
        assertEquals("USER_BG", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
        Bitmap saved = BitmapFactory.decodeFile(UtilManager.getInstance().getBGFilePath(main));
        View board = backgrounds.findViewById(R.id.layoutBackground);
        // The saved bitmap has exactly the size of the picker's background layout, so the crop is
        // scaled to the screen rather than kept at the photo's 800 by 600.
        assertEquals(board.getWidth(), saved.getWidth());
        assertEquals(board.getHeight(), saved.getHeight());
        // Both opposite corners must be blue; a red corner would mean the crop took in one of the
        // photo's red side strips.
        for (int pixel : new int[]{saved.getPixel(0, 0), saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1)})
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        await(() -> ((ImageView) main.findViewById(R.id.imgLockBG)).getDrawable() != null);

        click(main, R.id.btnMore);
        CommentActivity comments = open(main);
        // The comment screen reads the same preference and must load the saved photo into its own
        // lock image as well.
        await(() -> ((ImageView) comments.findViewById(R.id.imgLockBG)).getDrawable() != null);
        assertEquals("USER_BG", MApp.getMAppContext().getDataManager().getPrefString("background", ""));

        backgrounds = openBackgrounds(relaunch());   // opening the screen again and going back keeps the photo
        click(backgrounds, R.id.btnBack);
        close(backgrounds);
        // After a second relaunch, the main screen still loads the photo from the stored file and
        // the preference still reads "USER_BG".
        MainActivity again = relaunch();
        await(() -> ((ImageView) again.findViewById(R.id.imgLockBG)).getDrawable() != null);
        assertEquals("USER_BG", MApp.getMAppContext().getDataManager().getPrefString("background", ""));
    }

    /**
     * Drives one full pick. The select button must start a chooser for result with request code
     * 1052, the result hands back a file URI, and the crop screen that opens is confirmed through
     * its first button.
     */
    private void pickPhoto(BackgroundActivity backgrounds) throws Exception {
        click(backgrounds, R.id.btnSelectBackground);
        ShadowActivity.IntentForResult chooser = shadowOf(backgrounds).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1052, chooser.requestCode);

        // The photo is written to the app's cache directory so the picker can read it back through
        // a file URI.
        File picked = new File(backgrounds.getCacheDir(), "picked.png");
        // red sides, blue middle: a centred crop to the portrait screen keeps only blue
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Columns 200 to 599 are a 400-pixel band centred in the 800-pixel width. A 9:16 portrait
        // crop of the 600-pixel height is 337 pixels wide, centred at 231 to 568, which lies
        // inside the band.
        for (int x = 200; x < 600; x++)
            for (int y = 0; y < 600; y++) photo.setPixel(x, y, Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(backgrounds).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = open(backgrounds);
        // The crop screen's confirm control is found as the first Button in its window's view
        // tree, since it is not looked up by id.
        button(crop.getWindow().getDecorView()).performClick();
        close(crop);
    }

    /**
     * Depth-first search in child order that returns the first Button met, or null when the tree
     * holds none.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
