/*
 * Shows a two-button choice popup whose title, message and button labels come from the launching
 * intent under the POPUP_SELECTION_* keys. The first button returns RESULT_OK with
 * POPUP_SELECTION_RESULT true, and the second returns RESULT_OK with false. The back key returns
 * RESULT_CANCELED with no intent data, so callers need the result code as well as the boolean.
 * Every exit goes through the overridden finish and fades out.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

public class PopupSelection extends BaseActivity
{
    // 입력값 전달 변수
    public static final String POPUP_SELECTION_TITLE = "PopupTitle";
    public static final String POPUP_SELECTION_MESSAGE = "PopupMessage";
    public static final String POPUP_SELECTION_BUTTON1 = "PopupFirstButton";
    public static final String POPUP_SELECTION_BUTTON2 = "PopupSecondButton";
    // 출력값 전달 변수
    public static final String POPUP_SELECTION_RESULT = "PopupSelectResult";

    // 실제 사용하는 컨트롤
    TextView textPopupTitle, textPopupMessage;
    Button btnPopupFirst, btnPopupSecond;

    // 일반적인 OnCreate
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_selection);

        boolean front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(front)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 잠금 화면 위로

        // Extras are read first but applied only after initView, since the TextViews and Buttons
        // are null until they are looked up in the layout.
        Intent intent = getIntent();
        String title = intent.getStringExtra(POPUP_SELECTION_TITLE);
        String message = intent.getStringExtra(POPUP_SELECTION_MESSAGE);
        String button1Text = intent.getStringExtra(POPUP_SELECTION_BUTTON1);
        String button2Text = intent.getStringExtra(POPUP_SELECTION_BUTTON2);

        initView();
        setBtnClickListener();

        textPopupTitle.setText(title);
        textPopupMessage.setText(message);
        btnPopupFirst.setText(button1Text);
        btnPopupSecond.setText(button2Text);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Same teardown as PopupRegister: after the base onDestroy, the view tree from the decor
        // view goes to RecycleUtils, and then a collection is requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    public void finish()
    {
        super.finish();

        overridePendingTransition(0, R.anim.fade_out);
    }

    // xml에 배치된 컨트롤들 셋팅
    private void initView()
    {
        textPopupTitle = (TextView) findViewById(R.id.textPopupTitle);
        textPopupMessage = (TextView) findViewById(R.id.textPopupMessage);
        btnPopupFirst = (Button) findViewById(R.id.btnPopupFirst);
        btnPopupSecond = (Button) findViewById(R.id.btnPopupSecond);

        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnPopupFirst, btnPopupSecond);
        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
    }

    // 버튼들 클릭 이벤트
    private void setBtnClickListener()
    {
        // Both buttons finish with RESULT_OK, and only the boolean extra tells them apart, so
        // which label means yes depends on the text the caller passes for BUTTON1 and BUTTON2.
        btnPopupFirst.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra(POPUP_SELECTION_RESULT, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnPopupSecond.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra(POPUP_SELECTION_RESULT, false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    // 백버튼 누르는 경우
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key on press and reports RESULT_CANCELED. This is the only path that
        // returns no POPUP_SELECTION_RESULT, so callers should check the result code before
        // reading the extra.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_CANCELED);
                    this.finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
