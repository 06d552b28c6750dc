/*
 * Runs the main counter screen of a quit-drinking app. It shows how long it has been since a
 * stored start time as days, hours, minutes and seconds, along with a health stage and progress
 * bar, a clock and date, a background image, a server-fed comment list and a banner ad. onCreate
 * binds the views and listeners, picks the background, and either opens registration or asks for
 * the overlay permission. onResume checks login, FCM registration and the stored update version,
 * then starts the service, a one-second tick and the daily app-info request that leads to the
 * comment fetch. State is shared through preferences such as drink_start_date, comment_enable,
 * open_num, ad_enable and review_count, and popup outcomes come back through onActivityResult
 * keyed by request code.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.CommentAdapter;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Request.AppInfo;
import com.pelrivik.stopdrinking.model.Request.FCMRegister;
import com.pelrivik.stopdrinking.model.Request.GetComment;
import com.pelrivik.stopdrinking.model.Response.RAppInfo;
import com.pelrivik.stopdrinking.model.Response.RFCMRegister;
import com.pelrivik.stopdrinking.model.Response.RGetComment;
import com.pelrivik.stopdrinking.network.RManager.RetrofitManager;
import com.pelrivik.stopdrinking.service.StopDrinkingService;
import com.pelrivik.stopdrinking.view.popup.PopupNotice;
import com.pelrivik.stopdrinking.view.popup.PopupRegister;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;
import com.pelrivik.stopdrinking.view.popup.PopupSideMenu;
import com.pelrivik.stopdrinking.view.popup.PopupTimeSetting;
import com.pelrivik.stopdrinking.view.widget.DrinkingWidget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class MainActivity extends BaseActivity {

    /**
     * View fields below are bound once in initView; every other method reads them, so initView
     * must run before any listener, tick or network callback touches them, as onCreate arranges.
     */
    TextView textFromDate;
    TextView textTimeDay;
    TextView textTimeLabelDay;
    TextView textTimeIndi1;
    TextView textTimeIndi2;
    TextView textTimeIndi3;
    TextView textTimeHours;
    TextView textTimeLabelHours;
    TextView textTimeMin;
    TextView textTimeLabelMin;
    TextView textTimeSec;
    TextView textTimeLabelSec;
    TextView textLockTime;
    TextView textLockDate;
    TextView textGoodWord;
    TextView textRemoveAds;
    TextView textHealthPercent;
    TextView textDrinkingState;
    /**
     * lineHealth's pixel width is rewritten by setDDayUntilTest to show progress through the
     * current health step; lineHealthBG is only bound here.
     */
    View lineHealthBG;
    View lineHealth;
    RelativeLayout layoutRemoveAds;
    RelativeLayout layoutAdBottomView;
    RelativeLayout layoutHealthInfo;
    Button btnLockMenu;
    Button btnLockClose;
    Button btnMore;
    Button btnHide;
    Button btnDrinkStart;
    Button btnHealthInfo;
    Button btnStopRecord;
    Button btnDrinkRecord;
    ImageView imgLockBG;
    RelativeLayout frontBG;

    /**
     * Comment list filled by getCommentNext; it and textGoodWord are shown one at a time according
     * to the comment_enable preference.
     */
    RecyclerView listComment;
    CommentAdapter commentAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Single-thread scheduler behind the one-second tick. It is null while stopped, and startCount
     * only creates and schedules a new one when it is null, so only one tick chain runs at a time.
     */
    ScheduledExecutorService counter;

    /**
     * Task run on the scheduler thread each second; it posts to handler and then schedules itself
     * again one second later.
     */
    Runnable runnable;
    /**
     * Handler created on the main thread in startCount, so its handleMessage, and the view updates
     * in setDDayUntilTest, run on the main thread rather than the scheduler thread.
     */
    Handler handler;

    /**
     * Kept in a field so its own onPermissionDenied can pass the same listener to the next
     * permission check.
     */
    PermissionListener permissionlistener;

    /**
     * True while the update notice opened from onResume is pending; it stops onResume from opening
     * it again and is cleared when that notice returns RESULT_OK.
     */
    boolean updatePopup = false;
    /**
     * URL opened when the update notice is confirmed; set from preferences in onResume or from the
     * server reply in appInfoNext.
     */
    String update_url;
    /**
     * Gate for loadAd in setDDayUntilTest. It is set true as loadAd starts, so later ticks skip
     * loading, and set false by stopCount and by a failed ad load.
     */
    boolean isAdLoad = false;

    /**
     * Current banner view; loadAd replaces it with a new one each time it takes the ad branch.
     */
    AdView mAdView;

    /**
     * The latest Retrofit call of each kind; each send method overwrites its field.
     */
    Call<RAppInfo> appInfoCall;
    Call<RGetComment> getCommentCall;
    Call<RFCMRegister> gcmRegisterCall;

    /**
     * Holds the offset of the latest comment request.
     */
    int comment_load_flag = 0;

    /**
     * Builds the screen. Login and permission handling, the comment toggle and the start button
     * state are all decided here from preferences before the launch intent is checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With lockscreen_front set, the window is allowed to show over the lock screen and
        // dismiss a non-secure keyguard.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // initView must come first: the listeners, setBackgroundImg and the preference-driven view
        // states below all use the bound fields.
        initView();
        setBtnClickListener();
        // The shortcut is added whenever shortcut_icon reads false at creation.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("shortcut_icon", false) == false) {
            UtilManager.getInstance().addShortcut(MainActivity.this);
        }
        setBackgroundImg();

        // Without login_state the registration popup opens under REQ_LOGIN_ACTIVITY, and the
        // overlay permission check in the else branch is skipped for this creation.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("login_state", false) == false){
            moveToActivityForResult(PopupRegister.class, Definition.REQ_LOGIN_ACTIVITY);

        }
        else {
            // Granting does nothing more. Denial starts the same check again with this same
            // listener, so the request repeats for as long as it is denied.
            permissionlistener = new PermissionListener() {

                @Override
                public void onPermissionGranted() {

                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    TedPermission.with(MainActivity.this)
                            .setPermissionListener(permissionlistener)
                            .setRationaleMessage(getString(R.string.home_need_permission))
                            .setDeniedMessage(getString(R.string.home_permission_confirm))
                            .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                            .check();

                }

            };


            // First overlay permission check, with the rationale and denied messages from string
            // resources.
            TedPermission.with(MainActivity.this)
                    .setPermissionListener(permissionlistener)
                    .setRationaleMessage(getString(R.string.home_need_permission))
                    .setDeniedMessage(getString(R.string.home_permission_confirm))
                    .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    .check();

        }

        // comment_enable true means the comment list is hidden: the list is gone, the single
        // good-word text is shown, and the button offers to show comments again. btnHide's
        // listener keeps the same mapping.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("comment_enable", false)) {
            btnHide.setText(getString(R.string.comment_show));
            listComment.setVisibility(View.GONE);
            textGoodWord.setVisibility(View.VISIBLE);
        }
        else {
            btnHide.setText(getString(R.string.comment_hide));
            listComment.setVisibility(View.VISIBLE);
            textGoodWord.setVisibility(View.GONE);
        }

        // An empty drink_start_date means no streak is running, so the button offers to start one;
        // otherwise it offers to record a failure.
        if(MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "").length() == 0) {
            btnDrinkStart.setText(R.string.drink_start);
            btnDrinkStart.setBackgroundResource(R.drawable.pink_button);
            textFromDate.setText(R.string.drink_from_date_failed);
        }
        else {
            btnDrinkStart.setText(R.string.drink_failed);
            btnDrinkStart.setBackgroundResource(R.drawable.gray_button);
            textFromDate.setText(R.string.drink_from_date);
        }
        // The launch intent goes through the same date check as later intents delivered to
        // onNewIntent.
        checkIntent(getIntent());



    }

    @Override
    public void onNewIntent(Intent intent){
        UtilManager.ELog("MainActivity", "onNewIntent");
        checkIntent(intent);


    }
    /**
     * For DATE_ACTION intents, today's date as yyyy.MM.dd is compared with the stored new_date.
     * The widget is refreshed and new_date updated only on the first such intent of a calendar
     * day; later ones that day change nothing. Other actions and null intents are ignored.
     */
    public void checkIntent(Intent intent) {
        if(intent!=null) {
            UtilManager.ELog("MainActivity", "checkIntent");
            if(intent.getAction() != null && intent.getAction().contentEquals("com.pelrivik.stopdrinking.DATE_ACTION")) {
                Date mDate = new Date();
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                String current_date = mSimpleDateFormat.format(mDate);
                String new_date = MApp.getMAppContext().getDataManager().getPrefString("new_date", "");
                if(current_date.contentEquals(new_date) == false) {
                    MApp.getMAppContext().getDataManager().setPrefString("new_date", current_date);
                    updateWidget();
                }
            }


        }
    }

    /**
     * Explicit broadcast to DrinkingWidget with the REFRESH_LOAD action; it is sent after a day
     * change, a streak start and a streak end.
     */
    public void updateWidget() {
        Intent intent = new Intent(MainActivity.this, DrinkingWidget.class);
        intent.setAction("com.pelrivik.stopdrinking.REFRESH_LOAD");
        sendBroadcast(intent);
    }

    /**
     * Builds an ad request that lists several test devices, sizes the banner to the screen width,
     * and loads it. The listener shows the bottom ad area only after a successful load and hides
     * it on failure, also clearing isAdLoad so a later tick can try again.
     */
    private void loadBanner(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
                .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                .build();

        // The size must be set before loadAd is called.
        AdSize adSize = getAdSize();
        //Adview 사이즈 설정
        mAdView.setAdSize(adSize);
        //Adview 리스너 설정
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isAdLoad = true;
                layoutAdBottomView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                isAdLoad = false;
                layoutAdBottomView.setVisibility(View.GONE);
            }
        });
        //Adview 로딩 시작
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp, because the adaptive banner API takes dp. For
     * example, 1080 pixels at density 3.0 gives 360 dp, and the banner height is chosen for that
     * width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, (int) (adWidthPixels / density));
    }

    /**
     * Runs from setDDayUntilTest when no ad is marked loaded and the screen is on. It counts each
     * call in open_num and shows a banner only for users who have not purchased, when the server
     * enabled ads, and after more than 50 counted calls.
     */
    public void loadAd() {


        // Set before any other work so the per-second tick does not enter loadAd again while this
        // load is in progress.
        isAdLoad = true;
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false) == false &&
                MApp.getMAppContext().getDataManager().getPrefInteger("ad_enable", 0) > 0 &&
                MApp.getMAppContext().getDataManager().getPrefInteger("open_num", 0) > 50
        ) {
            // In the ad branch open_num is saved only while the increment stays below 55. Traced:
            // stored 51, 52 and 53 become 52, 53 and 54 and show the remove-ads prompt. From
            // stored 54 the result 55 is never saved, so every later call hides the prompt and the
            // stored count stays at 54.
            int mOpenNum = MApp.getMAppContext().getDataManager().getPrefInteger("open_num", 0);
            mOpenNum += 1;
            UtilManager.ELog("MainActivity", "Foreground : loadAd + " + mOpenNum);
            if(mOpenNum < 55) {
                MApp.getMAppContext().getDataManager().setPrefInteger("open_num", mOpenNum);
                layoutRemoveAds.setVisibility(View.VISIBLE);
            }
            else {
                layoutRemoveAds.setVisibility(View.GONE);
            }

            // Each call of this branch replaces the previous AdView in layoutAdBottomView with a
            // fresh one.
            if(mAdView != null) {
                layoutAdBottomView.removeView(mAdView);
                mAdView.destroy();
            }
            // The new banner gets its ad unit id from resources before it is attached to the
            // layout and loaded.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_banner));


            layoutAdBottomView.addView(mAdView);
            loadBanner();

        }
        else {
            // Outside the ad branch the count always increases and is saved. This is how open_num
            // climbs past 50 before ads can appear, and the ad area stays hidden.
            int mOpenNum = MApp.getMAppContext().getDataManager().getPrefInteger("open_num", 0);
            mOpenNum += 1;
            UtilManager.ELog("MainActivity", "Foreground : No - loadAd + " + mOpenNum);
            MApp.getMAppContext().getDataManager().setPrefInteger("open_num", mOpenNum);
            layoutAdBottomView.setVisibility(View.GONE);
        }

    }


    /**
     * Adds a fade-out exit animation to every way this screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Binds every view field, applies the app's normal and bold fonts, and sets up the comment
     * list with a vertical linear layout.
     */
    private void initView() {
        textFromDate = (TextView) findViewById(R.id.textFromDate);
        textTimeDay = (TextView) findViewById(R.id.textTimeDay);
        textTimeLabelDay = (TextView) findViewById(R.id.textTimeLabelDay);
        textTimeIndi1 = (TextView) findViewById(R.id.textTimeIndi1);
        textTimeIndi2 = (TextView) findViewById(R.id.textTimeIndi2);
        textTimeIndi3 = (TextView) findViewById(R.id.textTimeIndi3);
        textTimeHours = (TextView) findViewById(R.id.textTimeHours);
        textTimeLabelHours = (TextView) findViewById(R.id.textTimeLabelHours);
        textTimeMin = (TextView) findViewById(R.id.textTimeMin);
        textTimeLabelMin = (TextView) findViewById(R.id.textTimeLabelMin);
        textTimeSec = (TextView) findViewById(R.id.textTimeSec);
        textTimeLabelSec = (TextView) findViewById(R.id.textTimeLabelSec);
        textLockTime = (TextView) findViewById(R.id.textLockTime);
        textLockDate = (TextView) findViewById(R.id.textLockDate);
        textGoodWord = (TextView) findViewById(R.id.textGoodWord);
        textRemoveAds = (TextView) findViewById(R.id.textRemoveAds);
        textHealthPercent = (TextView) findViewById(R.id.textHealthPercent);
        textDrinkingState = (TextView) findViewById(R.id.textDrinkingState);
        lineHealthBG = findViewById(R.id.lineHealthBG);
        lineHealth = findViewById(R.id.lineHealth);
        layoutRemoveAds = (RelativeLayout) findViewById(R.id.layoutRemoveAds);
        layoutAdBottomView = (RelativeLayout) findViewById(R.id.layoutAdBottomView);
        layoutHealthInfo = (RelativeLayout) findViewById(R.id.layoutHealthInfo);
        btnLockMenu = (Button) findViewById(R.id.btnLockMenu);
        btnLockClose = (Button) findViewById(R.id.btnLockClose);
        btnMore = (Button) findViewById(R.id.btnMore);
        btnHide = (Button) findViewById(R.id.btnHide);
        btnDrinkStart = (Button) findViewById(R.id.btnDrinkStart);
        btnHealthInfo = (Button) findViewById(R.id.btnHealthInfo);
        btnStopRecord = (Button) findViewById(R.id.btnStopRecord);
        btnDrinkRecord = (Button) findViewById(R.id.btnDrinkRecord);
        imgLockBG = (ImageView) findViewById(R.id.imgLockBG);
        frontBG = (RelativeLayout) findViewById(R.id.frontBG);

        MApp.getMAppContext().setNormalFontToView(textRemoveAds, textFromDate,textTimeLabelDay,textTimeIndi1,textTimeIndi2,textTimeIndi3,textGoodWord,textTimeLabelHours, textTimeLabelMin,textTimeLabelSec,textLockTime,textLockDate,btnMore,btnHide,btnDrinkStart,textHealthPercent,textDrinkingState,btnStopRecord,btnDrinkRecord,btnHealthInfo);
        MApp.getMAppContext().setBoldFontToView(textTimeDay,textTimeHours, textTimeMin,textTimeSec);

        listComment = (RecyclerView) findViewById(R.id.listComment);

        // Tells RecyclerView that content changes do not change the list's own size, which lets it
        // skip re-measuring when items change.
        listComment.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        listComment.setLayoutManager(linearLayoutManager);

        commentAdapter = new CommentAdapter(this);
        // With stable ids, RecyclerView matches items across notifyDataSetChanged by getItemId, so
        // the adapter's ids must stay unique and fixed for each comment.
        commentAdapter.setHasStableIds(true);
        listComment.setAdapter(commentAdapter);

    }

    /**
     * Wires every button. The remove-ads area and the lock menu button both open the side menu,
     * and the three detail screens open with request code 0, for which onActivityResult has no
     * case.
     */
    private void setBtnClickListener() {
        layoutRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToSideMenu();
            }
        });

        btnLockMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToSideMenu();
            }
        });

        btnLockClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnDrinkStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again at click time, so the button acts on the current
                // streak state rather than the state at creation: the time popup starts a streak,
                // or the confirm popup under 1061 ends it.
                if(MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "").length() == 0) {
                    moveToActivityForResult(PopupTimeSetting.class, Definition.REQ_POPUP_START);
                }
                else {
                    String message = MainActivity.this.getString(R.string.smoke_stop_warning_msg);
                    moveToPopupActivity(MainActivity.this.getString(R.string.smoke_stop_warning), message,
                            MainActivity.this.getString(R.string.ok),
                            MainActivity.this.getString(R.string.no), 1061);
                }


            }
        });

        btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the opposite of the stored one. The views are updated to match
                // before it is saved, using the same mapping as onCreate.
                final boolean goodwordflag = !MApp.getMAppContext().getDataManager().getPrefBoolean("comment_enable", false);

                if(goodwordflag) {
                    btnHide.setText(MainActivity.this.getString(R.string.comment_show));
                    listComment.setVisibility(View.GONE);
                    textGoodWord.setVisibility(View.VISIBLE);
                }
                else {
                    btnHide.setText(MainActivity.this.getString(R.string.comment_hide));
                    listComment.setVisibility(View.VISIBLE);
                    textGoodWord.setVisibility(View.GONE);
                }
                MApp.getMAppContext().getDataManager().setPrefBoolean("comment_enable", goodwordflag);

            }
        });

        btnHealthInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(HealthInfoActivity.class, 0);
            }
        });

        btnStopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(RecordActivity.class, 0);
            }
        });

        btnDrinkRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(CalendarActivity.class, 0);

            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToComment();
            }
        });


    }

    /**
     * Every resume re-checks login, FCM registration and the update version before starting the
     * counter. Only the no-update path starts the service, timer and network requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UtilManager.ELog("MainActivity", "onResume");

        // Without login nothing below runs, so the service, tick, ads and comments wait until a
        // resume after login.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("login_state", false) == false)
            return;

        // fcm_registration stays true until the server accepts the token in gcmRegisterNext, so
        // registration is retried on each resume until it succeeds.
        if(MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false)) {
            sendRegistrationToServer();
        }

        // Stored update_version defaults to 1.0.0 when none has been saved.
        String version = MApp.getMAppContext().getDataManager().getPrefString("update_version", "1.0.0");
        // The dotted parts are compared as numbers, so 1.0.10 is newer than 1.0.7.
        String[] appParts = UtilManager.getInstance().getAppVersionString(this).split("\\.");
        String[] storedParts = version.split("\\.");
        boolean updateflag = false;
        // Missing parts count as 0, so 1.2 and 1.2.0 are equal. Comparing app 1.1.9 with stored
        // 1.2.0: the first parts are equal, then 1 < 2, so an update is flagged. A part that is
        // not a number makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(appParts.length, storedParts.length); i++) {
            int appPart = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
            int storedPart = i < storedParts.length ? Integer.parseInt(storedParts[i]) : 0;
            if (appPart != storedPart) {
                updateflag = appPart < storedPart;
                break;
            }
        }

        // When an update is flagged, the service, tick, clock and comment loading are all skipped
        // for this resume.
        if(updateflag) {
            // Keeps the update notice from being reopened on every resume while it is showing. The
            // flag is cleared only when the notice returns RESULT_OK under REQ_POPUP_UPDATE.
            if(updatePopup)
                return;

            updatePopup = true;
            // Falls back to the app_url resource when no update_url has been stored.
            update_url = MApp.getMAppContext().getDataManager().getPrefString("update_url", getString(R.string.app_url));
            String update_msg = MApp.getMAppContext().getDataManager().getPrefString("update_message", getString(R.string.update));
            moveToNoticeActivity(getString(R.string.update_title), update_msg, getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
        }
        else {
            // The order matters: the clock and counter are drawn once right away, then startCount
            // begins the one-second refresh.
            serviceStart();

            setCurrentTime();
            setDDayUntilTest();
            startCount();

            // access_date holds the last day, as yyyy.MM.dd, on which app info was sent. The first
            // resume of a day sends app info, which leads on to the comment fetch. Later resumes
            // that day fetch comments directly, so comments load on every resume either way.
            Date mDate = new Date();
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
            final String current_date = mSimpleDateFormat.format(mDate);

            if(current_date.contentEquals(MApp.getMAppContext().getDataManager().getPrefString("access_date", "")) == false) {
                MApp.getMAppContext().getDataManager().setPrefString("access_date", current_date);
                sendAppInfo();

            }
            else {
                getCommentData(0);
            }
        }

    }

    /**
     * Stops the tick whenever the screen leaves view. This also clears isAdLoad, so the first tick
     * after the next resume can load a new banner.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UtilManager.ELog("MainActivity", "onStop");
        stopCount();

    }

    /**
     * Redraws the counter, health stage and progress bar from drink_start_date. It is called once
     * per resume, on every tick and after the start or end popups, and finally tries an ad load if
     * none is marked loaded.
     */
    public void setDDayUntilTest() {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        Date mStartDate;
        Date mEndDate;

        String start_date = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");


        // No streak: every field is zeroed and the bar is shrunk to 1 pixel.
        if(start_date.length() == 0) {
            textTimeDay.setText("00");
            textTimeHours.setText("00");
            textTimeMin.setText("00");
            textTimeSec.setText("00");
            textHealthPercent.setText("0%");
            textDrinkingState.setText(R.string.health_info_text_0);

            ViewGroup.LayoutParams params = lineHealth.getLayoutParams();
            params.width = 1;
            lineHealth.setLayoutParams(params);
        }
        else {
            try {

                // The stored start must match yyyy-MM-dd HH:mm:ss. If it cannot be parsed, the
                // start falls back to now, so the counter and percent show zero.
                mStartDate = mSimpleDateFormat.parse(start_date);
            } catch (ParseException e) {
                e.printStackTrace();
                mStartDate = new Date();
            }
            mEndDate = new Date();

            long diff = UtilManager.getDiffDate(mStartDate, mEndDate);

            int diffDay = UtilManager.getDiffDay(diff);
            int diffHours = UtilManager.getDiffHours(diff);
            int diffMin = UtilManager.getDiffMin(diff);
            int diffSecond = UtilManager.getDiffSec(diff);

            // Days are padded to at least two digits: 7 shows as 07 and 123 as 123.
            String day = String.format("%02d", diffDay);
            if(diffDay >= 100)
                day = String.format("%d", diffDay);

            String hours = String.format("%02d", diffHours);
            String min = String.format("%02d", diffMin);
            String sec = String.format("%02d", diffSecond);

            textTimeDay.setText(day);
            textTimeHours.setText(hours);
            textTimeMin.setText(min);
            textTimeSec.setText(sec);

            long total_second = diff/1000;

            DecimalFormat mFormat = new DecimalFormat("###,###");

            // Integer division of milliseconds gives whole elapsed minutes before the result
            // becomes a float. For example, 150000 ms gives 2.0 minutes, not 2.5.
            float min_f = (diff/60000);
            int current_step = getCurrentHealthStep((int)min_f);
            // Stage text and threshold are looked up by name, so string resources
            // health_info_text_N and health_info_until_N must exist for every step N from 1 to 9.
            // A missing one yields id 0, and getString then throws Resources.NotFoundException.
            int resId = getResources().getIdentifier("health_info_text_" + String.valueOf(current_step), "string", getPackageName());


            textDrinkingState.setText(getString(resId));

            int max_res_id = getResources().getIdentifier("health_info_until_" + String.valueOf(current_step), "string", getPackageName());

            int max_min = Integer.parseInt(getString(max_res_id));

            float percent_f;
            // Percent is elapsed minutes over the current step's upper threshold, measured from
            // the streak start. For example, 5 elapsed minutes against a threshold of 20 gives
            // 0.25 and shows 25%.
            percent_f = (min_f / (float)max_min);

            int health_percent = (int)(percent_f * 100.f);
            String percent_string = String.valueOf(health_percent) + "%";

            textHealthPercent.setText(percent_string);
            // Full bar width is 30 dp in pixels. At density 3.0 that is 90 pixels, so 25% sets the
            // bar to 22 pixels after the int cast.
            float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());

            ViewGroup.LayoutParams params = lineHealth.getLayoutParams();
            params.width = (int)(percent_f * lineWidth);
            lineHealth.setLayoutParams(params);
        }

        // Because this runs on every tick, the ad load happens on the first tick that finds no ad
        // marked loaded and the screen interactive. Ticks while the screen is off skip it.
        if(isAdLoad == false) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isScreenOn = false;
            if (pm != null) {
                isScreenOn = pm.isInteractive();
            }

            if(isScreenOn) {
                loadAd();
            }

        }
    }

    /**
     * Maps elapsed minutes to a stage from 1 to 9 using thresholds stored as numeric strings,
     * checked in ascending order; the first threshold above diffmin decides the stage. If until_1
     * is 20 and until_2 is 480, then 100 minutes gives stage 2. Anything at or above until_8 gives
     * 9. The thresholds must be in ascending order for the stages to follow elapsed time.
     */
    public int getCurrentHealthStep(int diffmin) {
        if(diffmin < Integer.parseInt(getString(R.string.health_info_until_1)))
            return 1;

        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_2)))
            return 2;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_3)))
            return 3;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_4)))
            return 4;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_5)))
            return 5;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_6)))
            return 6;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_7)))
            return 7;
        else if(diffmin < Integer.parseInt(getString(R.string.health_info_until_8)))
            return 8;
        else
            return 9;

    }

    /**
     * Sets the clock as 24-hour HH:mm and the date as month, day and weekday in Korean. It runs
     * only on resume, so the clock is not advanced by the tick.
     */
    public void setCurrentTime() {
        SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm", Locale.KOREA);
        SimpleDateFormat DaySdf = new SimpleDateFormat("M월 d일 EE요일", Locale.KOREA);

        Date date = new Date();
        String hour = hourSdf.format(date);
        String today = DaySdf.format(date);

        textLockTime.setText(hour);
        textLockDate.setText(today);
    }

    /**
     * Creates the handler, task and scheduler only when they are missing, then schedules the first
     * run one second out. The task reschedules itself after each run, forming a chain of one-shot
     * delays rather than a fixed-rate timer. When the scheduler already exists, nothing new is
     * scheduled, so repeated calls do not start a second chain.
     */
    private void startCount() {
        if(handler == null) {

            handler = new Handler(){

                public void handleMessage(Message msg) {

                    setDDayUntilTest();
                }
            };
        }

        if(runnable == null) {
            runnable = new Runnable(){

                public void run() {

                    // 핸들러 호출
                    handler.sendEmptyMessage(0);

                    // 1초후에 다시 실행
                    counter.schedule(runnable, 1, TimeUnit.SECONDS);
                }
            };
        }

        if(counter == null) {
            counter = new ScheduledThreadPoolExecutor(1);

            // 1초 후 실행
            counter.schedule(runnable, 1, TimeUnit.SECONDS);
        }


    }


    /**
     * shutdownNow cancels the pending run. Nulling the scheduler, handler and task makes the next
     * startCount build all three fresh, creating the handler on the thread that calls it.
     */
    private void stopCount() {
        isAdLoad = false;


        if(counter != null) {
            counter.shutdownNow();
            counter = null;

        }

        if(handler != null) {
            handler = null;
            runnable = null;
        }
    }

    /**
     * Opens a screen for a result with CLEAR_TOP and SINGLE_TOP, so an existing instance on top of
     * the stack is reused rather than stacked again, and fades it in with no exit animation for
     * this screen.
     */
    public void moveToActivityForResult(Class moveClass, int activityResultFlag) {
        Intent movePage = new Intent(this, moveClass);
        movePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(movePage, activityResultFlag);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens the side menu with its own slide-in animation. The chosen item comes back as the
     * SideMenuResult extra under REQ_SIDE_MENU.
     */
    public void moveToSideMenu() {
        Intent movePage = new Intent(this, PopupSideMenu.class);
        movePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(movePage, Definition.REQ_SIDE_MENU);
        overridePendingTransition(R.anim.side_enter, 0);
    }

    public void moveToComment() {
        Intent movePage = new Intent(this, CommentActivity.class);
        movePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(movePage, Definition.REQ_COMMENT_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens the one-button notice with title, message, button label and the PopupSize flag as
     * extras. resid becomes the request code, so only REQ_POPUP_UPDATE produces an action on
     * return.
     */
    public void moveToNoticeActivity(String title, String msg, String close, boolean size, int resid) {
        Intent movePage = new Intent(this, PopupNotice.class);
        movePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        movePage.putExtra("PopupTitle", title);
        movePage.putExtra("PopupMessage", msg);
        movePage.putExtra("PopupCloseButton", close);
        movePage.putExtra("PopupSize", size);
        startActivityForResult(movePage, resid);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Opens the two-button selection popup. Its choice comes back as the PopupSelectResult boolean
     * under the given request code.
     */
    public void moveToPopupActivity(String title, String msg, String btn1, String btn2, int REQ) {
        Intent movePage = new Intent(this, PopupSelection.class);
        movePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        movePage.putExtra("PopupTitle", title);
        movePage.putExtra("PopupMessage", msg);
        movePage.putExtra("PopupFirstButton", btn1);
        movePage.putExtra("PopupSecondButton", btn2);
        startActivityForResult(movePage, REQ);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    // 서비스 작동 여부를 체크
    public boolean isServiceRunningCheck(String serviceName) {
        // Lists running services and matches on the full class name. On recent Android versions
        // this list covers only the calling app's own services, which includes the one checked
        // here.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 서비스 시작
    public void serviceStart() {
        // The name must equal StopDrinkingService's full class name, or the check never matches
        // and a start is attempted on every resume. An IllegalStateException from startService,
        // which newer Android throws for background starts, is printed and the screen carries on.
        if (!isServiceRunningCheck("com.pelrivik.stopdrinking.service.StopDrinkingService")) {
            try {
                startService(new Intent(this, StopDrinkingService.class));
            }
            catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Only RESULT_OK results are handled; a cancelled popup changes nothing. REQ_LOGIN_ACTIVITY
        // from onCreate and request 0 from the detail screens have no case here.
        switch (resultCode) {

            // 결과가 있는 경우
            case RESULT_OK:
                switch (requestCode) {

                    // Opens update_url in a viewer and closes this screen, clearing updatePopup
                    // first so a later resume can show the notice again.
                    case Definition.REQ_POPUP_UPDATE:
                        updatePopup = false;
                        Uri uri = Uri.parse(update_url);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        finish();
                        break;

                    case Definition.REQ_SIDE_MENU:
                        // For RESULT_OK the side menu is expected to return data. Only the
                        // background choice leads anywhere: it opens the background picker, whose
                        // OK result reloads the image below.
                        int resid = data.getIntExtra("SideMenuResult", 0);
                        if(resid == PopupSideMenu.SIDE_MENU_BACKGROUND) {
                            moveToActivityForResult(BackgroundActivity.class, Definition.REQ_BACKGROUND_ACTIVITY);
                        }
                        break;

                    case Definition.REQ_BACKGROUND_ACTIVITY:
                        setBackgroundImg();
                        break;

                    // The counter and button are redrawn from drink_start_date, so they show
                    // whatever start the time popup stored. The widget is refreshed and a start
                    // guide toast follows.
                    case Definition.REQ_POPUP_START:

                        setDDayUntilTest();
                        btnDrinkStart.setText(R.string.drink_failed);
                        btnDrinkStart.setBackgroundResource(R.drawable.gray_button);
                        textFromDate.setText(R.string.drink_from_date);

                        updateWidget();

                        Toast.makeText(MainActivity.this, R.string.drink_start_guide, Toast.LENGTH_SHORT).show();

                        break;
                    // Confirming the end of a streak records the start and the current time in the
                    // database before the start preference is cleared. The start must be read
                    // first, since clearing it loses it. The counter, button and widget are then
                    // reset to the no-streak state.
                    case 1061:
                        boolean resultflag = data.getBooleanExtra("PopupSelectResult", false);
                        if(resultflag)  {
                            String start_date = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");
                            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

                            // DB에 기록 저장
                            MApp.getMAppContext().getDatabase().updateRecord(start_date, mSimpleDateFormat.format(new Date()));

                            MApp.getMAppContext().getDataManager().setPrefString("drink_start_date", "");

                            setDDayUntilTest();
                            btnDrinkStart.setText(R.string.drink_start);
                            btnDrinkStart.setBackgroundResource(R.drawable.pink_button);
                            textFromDate.setText(R.string.drink_from_date_failed);

                            updateWidget();

                        }
                        break;
                    // A missing extra counts as a yes. Agreeing sets review_count to 20 and opens
                    // the app page. Since the next back press raises the count to 21, the review
                    // prompt at 20 is skipped, but the friend prompt at 25 still comes. Both
                    // choices close this screen.
                    case Definition.REQ_POPUP_REVIEW:
                        boolean rresultflag = data.getBooleanExtra("PopupSelectResult", true);
                        if(rresultflag)  {
                            MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 20);
                            Uri reviewuri = Uri.parse(getString(R.string.app_url));
                            startActivity(new Intent(Intent.ACTION_VIEW, reviewuri));
                            finish();
                        }
                        else {
                            finish();
                        }
                        break;
                    // Agreeing opens a chooser to share the recommendation text. Either choice
                    // closes this screen.
                    case Definition.REQ_POPUP_FRIEND:
                        boolean resultpopp = data.getBooleanExtra("PopupSelectResult", true);
                        if(resultpopp)  {
                            Intent smsIntent = new Intent(Intent.ACTION_SEND);
                            smsIntent.setType("text/plain");
                            smsIntent.putExtra(Intent.EXTRA_TEXT, getMessage());
                            startActivity(Intent.createChooser(smsIntent, getString(R.string.friend_recommend_title)));
                            finish();
                        }
                        else {
                            finish();
                        }
                        break;

                }
                break;
        }
    }

    /**
     * Builds the share text as the stored nickname, which is empty if unset, followed by the
     * recommend text and URL resources, with nothing added between them.
     */
    public String getMessage() {
        String nickname = MApp.getMAppContext().getDataManager().getPrefString("nickname", "");

        String msg = nickname + getString(R.string.recommend_text) + getString(R.string.recommend_url);

        return msg;
    }

    /**
     * Each back press raises review_count until it reaches 40. Counts 10 and 20 open the review
     * prompt and 15 and 25 open the friend prompt instead of closing; any other count closes the
     * screen. From 26 to 40, and once the count stays at 40, every back press just closes.
     * Returning true consumes the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN && KeyCode == KeyEvent.KEYCODE_BACK)
        {
            int count = MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0);
            if(count < 40) {
                count++;
                MApp.getMAppContext().getDataManager().setPrefInteger("review_count", count);
            }

            if(count == 10 || count == 20) {
                moveToPopupActivity(getString(R.string.popup_review_title), getString(R.string.popup_review_message), getString(R.string.review), getString(R.string.exit), Definition.REQ_POPUP_REVIEW);
            }
            else if(count == 15 || count == 25){
                moveToPopupActivity(getString(R.string.friend_recommend_title), getString(R.string.friend_recommend_message), getString(R.string.friend_recommend_title), getString(R.string.exit), Definition.REQ_POPUP_FRIEND);
            }
            else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(KeyCode, event);
    }

    private void sendRegistrationToServer() {


        // A stored token of 10 or more characters is reused; anything shorter, including an empty
        // value, is replaced by a fresh request to Firebase.
        String fcm_value = MApp.getMAppContext().getDataManager().getPrefString("fcm_value", "");

        if(fcm_value.length() < 10) {
            fcm_value = FirebaseInstanceId.getInstance().getToken();
        }

        // The request carries a new random key and the MD5 of the stored access key joined with
        // that random key, so the access key itself is not sent. user_id is -1 when none is
        // stored.
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1L);
        String random_key = UtilManager.getInstance().createSecretKey();
        String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        String session_key = UtilManager.getInstance().makeMD5(access_key+random_key);

        FCMRegister fcmRegister = new FCMRegister();

        fcmRegister.user_id = user_id;
        fcmRegister.random_key = random_key;
        fcmRegister.session_key = session_key;
        fcmRegister.fcm = fcm_value;
        fcmRegister.app_name = getString(R.string.app_label);

        sendFCMRegister(fcmRegister);
    }

    /**
     * Sends the registration asynchronously through Retrofit, whose Android callbacks arrive on
     * the main thread. A successful HTTP reply with a non-success result code reports error 1 with
     * the server message; an HTTP failure or network error reports error 0.
     */
    public void sendFCMRegister(FCMRegister fcmRegister) {
        gcmRegisterCall = RetrofitManager.getInstance().registerFCM(fcmRegister);

        gcmRegisterCall.enqueue(new retrofit2.Callback<RFCMRegister>() {
            @Override
            public void onResponse(Call<RFCMRegister> call, retrofit2.Response<RFCMRegister> response) {

                if (response.isSuccessful()) {
                    RFCMRegister rfcmRegister = response.body();
                    int resultcode = rfcmRegister.getResult().code;
                    if (resultcode == Definition.ERR_SUCCESS) {
                        gcmRegisterNext(rfcmRegister);
                    } else {
                        gcmRegisterErr(1, rfcmRegister.getResult().msg);
                    }
                } else {
                    gcmRegisterErr(0, null);
                }
            }
            @Override
            public void onFailure(Call<RFCMRegister> call, Throwable t) {

                gcmRegisterErr(0, null);
            }
        });
    }

    /**
     * Clearing fcm_registration stops onResume from sending the token again.
     */
    public void gcmRegisterNext(RFCMRegister rfcmRegister) {
        UtilManager.ELog(getClass().getName(), "[RFCMRegister] GCM 등록 완료");

        MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", false);
    }

    /**
     * Errors are only logged: code 0 for a network or HTTP failure, code 1 for a server result
     * message. fcm_registration stays set, so the next onResume tries again.
     */
    public void gcmRegisterErr(int err_code, String err_message) {

        if(err_code == 0) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 네트워크 오류, 잠시 후 다시 시도해주세요.");
        }
        else if(err_code == 1) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 응답 오류 : " + err_message);
        }
    }

    /**
     * Only the installed version string is sent; the reply decides between an update notice, a
     * plain notice and loading comments.
     */
    private void sendAppInfo() {

        AppInfo appInfo = new AppInfo();

        appInfo.app_version = UtilManager.getInstance().getAppVersionString(this);

        sendAppInfo(appInfo);
    }

    /**
     * Same callback pattern as sendFCMRegister: a success result goes to appInfoNext, and every
     * other outcome goes to appInfoErr, which still loads comments.
     */
    public void sendAppInfo(AppInfo appInfo) {
        appInfoCall = RetrofitManager.getInstance().getAppInfo(appInfo);

        appInfoCall.enqueue(new retrofit2.Callback<RAppInfo>() {

            @Override
            public void onResponse(Call<RAppInfo> call, retrofit2.Response<RAppInfo> response) {

                if (response.isSuccessful()) {
                    RAppInfo rAppInfo = response.body();
                    int resultcode = rAppInfo.getResult().code;
                    if (resultcode == Definition.ERR_SUCCESS) {
                        appInfoNext(rAppInfo);
                    } else {
                        appInfoErr(1, rAppInfo.getResult().msg);
                    }
                } else {
                    appInfoErr(0, null);
                }
            }
            @Override
            public void onFailure(Call<RAppInfo> call, Throwable t) {
                appInfoErr(0, null);
            }
        });
    }

    public void appInfoNext(RAppInfo rAppInfo) {

        // Any non-empty latest_version opens the update notice here, without the numeric
        // comparison onResume uses. The stored version, message and URL also feed that comparison
        // on later resumes. This path does not set updatePopup and does not load comments.
        if(rAppInfo.getParam().getLatest_version().length() > 0) {
            MApp.getMAppContext().getDataManager().setPrefString("update_version", rAppInfo.getParam().getLatest_version());
            MApp.getMAppContext().getDataManager().setPrefString("update_message", rAppInfo.getParam().getUpdate_msg());
            MApp.getMAppContext().getDataManager().setPrefString("update_url", rAppInfo.getParam().getUpdate_url());

            update_url = rAppInfo.getParam().getUpdate_url();
            moveToNoticeActivity(getString(R.string.update_title), rAppInfo.getParam().getUpdate_msg(), getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
        }
        else {
            // A notice_enable of 1 shows the server notice under request code 0, which has no
            // result handling, and comments load straight away.
            if(rAppInfo.getParam().getNotice_enable() == 1) {
                moveToNoticeActivity(getString(R.string.notice), rAppInfo.getParam().getNotice_msg(), getString(R.string.ok), false, 0);
            }
            getCommentData(0);
        }


    }

    /**
     * Errors still load comments, so the list is filled even when app info fails.
     */
    public void appInfoErr(int err_code, String err_message) {
        getCommentData(0);
    }

    /**
     * Builds a comment request with the same random-key and hash scheme as the FCM registration.
     * The offset is remembered in comment_load_flag, while load_flag 0 and menu -1 are fixed for
     * this screen. Every call site passes 0.
     */
    private void getCommentData(int offset)
    {
        comment_load_flag = offset;
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1L);
        String random_key = UtilManager.getInstance().createSecretKey();
        String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        String session_key = UtilManager.getInstance().makeMD5(access_key+random_key);

        GetComment getComment = new GetComment();

        getComment.user_id = user_id;
        getComment.random_key = random_key;
        getComment.session_key = session_key;
        getComment.load_flag = 0;
        getComment.offset = offset;
        getComment.menu = -1;

        getComment(getComment);


    }

    /**
     * A success result goes to getCommentNext; HTTP failures, network errors and error results all
     * go to getCommentErr.
     */
    public void getComment(GetComment getComment) {
        getCommentCall = RetrofitManager.getInstance().getComment(getComment);

        getCommentCall.enqueue(new retrofit2.Callback<RGetComment>() {
            @Override
            public void onResponse(Call<RGetComment> call, retrofit2.Response<RGetComment> response) {

                if (response.isSuccessful()) {
                    RGetComment rGetComment = response.body();
                    int resultcode = rGetComment.getResult().code;
                    if (resultcode == Definition.ERR_SUCCESS) {
                        getCommentNext(rGetComment);
                    } else {
                        getCommentErr(1, rGetComment.getResult().msg);
                    }
                } else {
                    getCommentErr(0, null);
                }
            }
            @Override
            public void onFailure(Call<RGetComment> call, Throwable t) {

                getCommentErr(0, null);
            }
        });
    }

    public void getCommentNext(RGetComment rGetComment) {

        // Saving ad_enable from each comment reply is what lets loadAd show banners, since its ad
        // branch needs a value above 0.
        MApp.getMAppContext().getDataManager().setPrefInteger("ad_enable", rGetComment.getParam().getAd_enable());

        // The list is replaced rather than appended, so each fetch shows only the latest page.
        commentAdapter.clear();

        commentAdapter.addCommentList(rGetComment.getParam().getComment_list());

        commentAdapter.notifyDataSetChanged();

        // A null good word falls back to the sample string resource.
        if(rGetComment.getParam().getGood_word() == null) {
            textGoodWord.setText(getString(R.string.sample_goodword));
        }
        else {
            textGoodWord.setText(rGetComment.getParam().getGood_word());
        }

    }

    /**
     * Failures leave the current list and good word unchanged.
     */
    public void getCommentErr(int err_code, String err_message) {

    }

    /**
     * Picks the background from the background preference, which defaults to #BG_RANDOM. A value
     * without #BG is taken to mean a custom image file. Tags #BG1 to #BG5 and random picks 0 to 4
     * hide the frontBG overlay; every other choice leaves it visible, since the method starts by
     * showing it.
     */
    public void setBackgroundImg() {
        frontBG.setVisibility(View.VISIBLE);
        String res = MApp.getMAppContext().getDataManager().getPrefString("background", "#BG_RANDOM");


        if(res.contains("#BG") == false) {
            // A custom image is decoded from the app's background file path and loaded with center
            // crop. The early return keeps the overlay visible.
            String strPathFile = UtilManager.getInstance().getBGFilePath(this);

            File file = new File(strPathFile);
            if (file.exists()) {
                Bitmap bm;
                try {

                    bm = BitmapFactory.decodeFile(file.getAbsolutePath());

                    Glide.with(getApplicationContext()).load(bm).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
                    return;
                } catch (OutOfMemoryError e) {
                    // If decoding runs out of memory, or the file is gone, the preference is reset
                    // to random and the code falls through to the tag handling with res set to
                    // #BG_RANDOM.
                    MApp.getMAppContext().getDataManager().setPrefString("background", "#BG_RANDOM");
                }

            }
            else {
                MApp.getMAppContext().getDataManager().setPrefString("background", "#BG_RANDOM");
            }
            res = "#BG_RANDOM";
        }

        // contentEquals needs an exact match, so #BG1 is not confused with #BG10 to #BG19 and the
        // order of these checks does not matter.
        if(res.contentEquals("#BG1")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        }
        else if(res.contentEquals("#BG2")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        }
        else if(res.contentEquals("#BG3")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        }
        else if(res.contentEquals("#BG4")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        }
        else if(res.contentEquals("#BG5")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            frontBG.setVisibility(View.GONE);
        }
        else if(res.contentEquals("#BG6")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG7")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG8")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG9")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG10")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG11")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG12")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG13")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG14")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG15")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG16")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG17")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG18")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG19")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG20")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG21")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG22")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG23")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG24")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG25")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG26")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG27")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG28")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG29")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG30")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG31")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG32")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG33")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG34")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG35")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG36")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG37")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG38")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG39")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG40")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG41")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG42")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG43")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG44")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG45")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG46")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG47")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG48")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG49")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG50")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG51")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG52")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG53")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG54")) {
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
        else if(res.contentEquals("#BG_RANDOM")) {
            // nextInt(54) gives 0 to 53, and value n loads lock_bg(n + 1), so each of the 54
            // images is equally likely. Values below 5 map to images 1 to 5 and hide the overlay,
            // the same as choosing those tags directly.
            Random rand = new Random();
            int randomres = rand.nextInt(54);
            if(randomres < 5) {
                frontBG.setVisibility(View.GONE);
            }

            if(randomres == 0) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 1) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 2) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 3) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 4) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 5) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 6) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 7) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 8) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 9) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 10) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 11) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 12) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 13) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 14) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 15) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 16) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 17) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 18) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 19) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 20) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 21) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 22) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 23) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 24) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 25) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 26) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 27) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 28) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 29) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 30) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 31) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 32) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 33) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 34) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 35) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 36) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 37) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 38) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 39) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 40) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 41) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 42) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 43) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 44) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 45) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 46) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 47) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 48) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 49) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 50) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 51) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 52) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else if(randomres == 53) {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
            else {
                Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
            }
        }
        else {
            // Any other #BG tag not listed above falls back to the first image with the overlay
            // left visible.
            Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
        }
    }
}
