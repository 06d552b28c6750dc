/*
 * Base for app tests. Each test gets a fresh server whose URL is published as a system property,
 * opens MainActivity through launch, and walks screens with open and close. Those two record each
 * screen's caller and request intent, so results are delivered the way Android delivers them.
 * Every ActivityController is kept for teardown. Teardown also closes the database, resets Glide
 * and nulls the static singletons of three managers. idle and await drive the main looper, and
 * await also sleeps in real time so network threads can answer.
 */
package com.pelrivik.stopdrinking;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrivik.stopdrinking.manager.DBManager;
import com.pelrivik.stopdrinking.manager.DataManager;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Request.AddComment;
import com.pelrivik.stopdrinking.model.Request.LoginRegister;
import com.pelrivik.stopdrinking.model.Response.RLoginRegister;
import com.pelrivik.stopdrinking.network.RManager.RetrofitManager;
import com.pelrivik.stopdrinking.view.activity.MainActivity;
import com.pelrivik.stopdrinking.view.popup.PopupRegister;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: from the launcher intent, each screen opened from the intent its
 * caller started, each popup's result handed back to its caller, against the API stand-in of
 * stubs/ on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    /**
     * Every controller opened here, in opening order. controller() searches it, and stopAll
     * empties it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Maps each opened screen to the activity that started it. Keys compare by identity, not
     * equals.
     */
    private final Map<Activity, Activity> callers = new IdentityHashMap<>();
    /**
     * The intent each opened screen was started with, handed back with its result in close.
     */
    private final Map<Activity, Intent> requests = new IdentityHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, "1.0.0", 0, "");
        System.setProperty("stopdrinking.api_url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopApp() throws Exception {
        stopAll();
        // Null-checked because a test may end before the database was ever opened.
        if (MApp.getMAppContext().mDatabase != null) MApp.getMAppContext().mDatabase.close();
        Glide.tearDown();
        server.stop();
        // The app's singletons outlive a test in Robolectric's class loader, and the next test's
        // MApp starts before any @Before.
        for (Class<?> type : new Class<?>[]{DataManager.class, DBManager.class, RetrofitManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields are cleared. Constants keep their values, and
                // setting a final field this way would throw.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private void stopAll() {
        // Screens are torn down in opening order, so MainActivity goes before the popups opened
        // over it.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        controllers.clear();
    }

    /** The app closed and opened again from the launcher. */
    protected MainActivity relaunch() {
        // Destroys every tracked screen first, so no earlier MainActivity is alive when the new
        // one starts.
        stopAll();
        return launch();
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected MainActivity launch(Intent intent) {
        // Makes any given intent explicit for MainActivity while keeping its action and extras.
        intent.setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
        // windowFocusChanged(true) lets code that waits for window focus run, as it would on a
        // device.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        controllers.add(controller);
        return controller.get();
    }

    /** Opens the screen that `from` started last, pausing `from` behind it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started", started);
        // The caller is only paused, so its onStop does not run while the new screen is up.
        controller(from).pause();
        try {
            Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup().windowFocusChanged(true);
            controllers.add(controller);
            callers.put(controller.get(), from);
            requests.put(controller.get(), started.intent);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished screen back to its caller, which then resumes. */
    protected void close(Activity screen) {
        // Only a screen that called finish has a result to hand back.
        if (!screen.isFinishing()) fail(screen.getClass().getSimpleName() + " did not finish");
        controller(screen).pause();
        Activity caller = callers.get(screen);
        // The saved request intent goes back with the screen's result code and data, so the
        // caller's onActivityResult sees them.
        shadowOf(caller).receiveResult(requests.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        if (!caller.isFinishing()) controller(caller).resume();   // as Android, which resumes no finished screen
        // Lets work posted by onActivityResult and onResume run before the test checks anything.
        idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String string(int id) {
        return MApp.getMAppContext().getString(id);
    }

    /** Runs the main looper, frames included. */
    protected void idle() {
        // 20 ms of fake time runs queued tasks and frames due by then; later delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the network and the main looper run until the condition holds. */
    protected void await(BooleanSupplier condition) {
        // The limit is 10 s of real time, not fake time, because the server answers on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, through the network, until `screen` is the last screen started. */
    protected void awaitStart(Class<? extends Activity> screen) {
        await(() -> {
            // Reads the application's record of started activities, so a start from any context
            // counts.
            ShadowActivity.IntentForResult next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(screen.getName());
        });
    }

    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers)
            if (controller.get() == activity) return controller;
        throw new AssertionError("not opened here");
    }

    /** A first launch, registered as `nickname` through the register popup. */
    protected MainActivity registered(String nickname) {
        MainActivity main = launch();
        PopupRegister register = open(main);
        // The agreement is ticked before the nickname is typed. The popup finishes only after the
        // server answers the registration, hence the await.
        click(register, R.id.btnAllAgreement);
        setText(register, R.id.editNickname, nickname);
        click(register, R.id.btnRegisterComplete);
        await(register::isFinishing);
        // Checks the popup's result extra before close hands it to main.
        assertEquals(PopupRegister.RESULT_REGISTER_COMPLETE, shadowOf(register).getResultIntent().getStringExtra(PopupRegister.LOGIN_ACTIVITY_RESULT));
        close(register);
        return main;
    }

    /** Posts a comment as `user`, straight through the app's API client. */
    protected void post(RLoginRegister.Param user, int menu, String comment) throws Exception {
        AddComment request = new AddComment();
        request.user_id = user.getUser_id();
        // session_key is derived from this user's access key and the fresh random_key, so each
        // post carries its own pair.
        request.random_key = UtilManager.getInstance().createSecretKey();
        request.session_key = UtilManager.getInstance().makeMD5(user.getAccess_key() + request.random_key);
        request.menu = menu;
        request.comment = comment;
        request.drinkTime = "(금주 1일째)";
        // execute runs synchronously on the test thread, so the comment is on the server before
        // this returns. The response is not checked.
        RetrofitManager.getInstance().addComment(request).execute();
    }

    /** The row at `position`, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling and then idling lays the row out. A row that is not laid out has no view
        // holder, and this line would throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(Cursor cursor) {
        // The cursor is closed after counting, so callers can pass a query result inline.
        try (Cursor rows = cursor) {
            return rows.getCount();
        }
    }

    /** Another user of the board, registered straight through the app's API client. */
    protected RLoginRegister.Param otherUser(String nickname) throws Exception {
        LoginRegister request = new LoginRegister();
        request.nickname = nickname;
        // Synchronous. A response with no body makes this line throw instead of returning a user.
        return RetrofitManager.getInstance().goRegister(request).execute().body().getParam();
    }
}
