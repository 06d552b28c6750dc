/*
 * Single Robolectric run that starts the app from its launcher intent and follows at most one
 * activity started from the first screen. It drives the main looper in 20 rounds of idle plus 50
 * ms of real sleep, so work on other threads can post back. It then prints the visible text of the
 * top screen and renders the main window, and then the top window over it, into PNG files. The
 * server URL is set as a system property before the launcher intent runs.
 */
package com.pelrivik.stopdrinking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric the way a launcher does: the API stand-in of stubs/ on this
 * machine, the manifest's launcher intent (MApp, then MainActivity), then the screen that opens on
 * top of it. Prints what that screen shows and saves it as target/screen.png (the main screen alone
 * as target/main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0, "1.0.0", 0, "");
        System.setProperty("stopdrinking.api_url", "http://127.0.0.1:" + server.port() + "/");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = startActivity(launcher);
        // Only the next screen started by the main screen is followed. A screen started from that
        // screen in turn is not opened.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        Activity top = next == null ? main : startActivity(next.intent);
        for (int i = 0; i < 20; i++) {   // lets Glide and the server calls finish
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        System.out.println("Screen: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the main decor view's size, so a top window of another size is drawn
        // clipped to it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        save(bitmap, "target/main.png");
        // Drawing into the same canvas puts the top screen over the main one. screen.png is the
        // composite, while main.png was saved before this draw.
        if (top != main) top.getWindow().getDecorView().draw(canvas);
        save(bitmap, "target/screen.png");
        server.stop();
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // Looks up the class named by the intent's component, so the intent must be explicit.
        // setup drives the activity through create, start, postCreate, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in parentheses, and other empty TextViews print
            // nothing.
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "(" + text.getHint() + ")";
            if (shown.length() > 0) System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
