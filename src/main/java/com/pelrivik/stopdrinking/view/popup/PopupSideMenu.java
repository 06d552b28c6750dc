/*
 * Popup activity with four buttons that reports back to its caller through setResult and finish.
 * The lockscreen_front preference decides two things: whether the window may show over the
 * keyguard, and how the toggle is labelled. Close and Back end the menu with RESULT_CANCELED. The
 * nickname button opens PopupChangeNickname while the menu stays open. The lock-screen button
 * flips the preference and relabels itself without finishing. Opening and closing use fade
 * animations.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

/**
 * Side menu of the main screen. Background returns RESULT_OK with SIDE_MENU_RESULT 0, so the
 * caller opens the background screen; the other rows act here.
 */
public class PopupSideMenu extends BaseActivity {

    public static final String SIDE_MENU_RESULT = "SideMenuResult";
    /**
     * In the shown code, this is the only value SIDE_MENU_RESULT ever carries.
     */
    public static final int SIDE_MENU_BACKGROUND = 0;

    Button btnBackground, btnChangeNickname, btnLockScreen, btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_side_menu);

        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            // The flags are read once, at creation. Toggling the preference while the menu is open
            // changes the label but not whether this window shows over the lock screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and detaches the decor view's drawables and child views.
        // System.gc is only a request to the runtime.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit transition; 0 means no
        // animation for the screen that comes back.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        btnBackground = (Button) findViewById(R.id.btnBackground);
        btnChangeNickname = (Button) findViewById(R.id.btnChangeNickname);
        btnLockScreen = (Button) findViewById(R.id.btnLockScreen);
        btnClose = (Button) findViewById(R.id.btnClose);

        MApp.getMAppContext().setNormalFontToView(btnBackground, btnChangeNickname, btnLockScreen, btnClose);
        setLockScreenText();
    }

    private void setLockScreenText() {
        // The label names the action a tap will take: "turn off" while the preference is on, "turn
        // on" while it is off.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false))
            btnLockScreen.setText("잠금 화면 끄기");
        else
            btnLockScreen.setText("잠금 화면 켜기");
    }

    private void setBtnClickListener() {
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(SIDE_MENU_RESULT, SIDE_MENU_BACKGROUND);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnChangeNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PopupSideMenu.this, PopupChangeNickname.class);
                // With these flags, an existing PopupChangeNickname in the task is reused instead
                // of a second copy being stacked on repeated taps.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        });

        btnLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads, negates and writes back, so each tap flips the stored value.
                // StopDrinkingService sees the new value on its next screen-off.
                boolean front = !MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
                MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", front);
                setLockScreenText();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it ends with RESULT_CANCELED like the close button. Returning
        // true skips the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
