/*
 * Shows a notice popup with a title, a message and a confirm button label, all read from intent
 * extras. A boolean extra chooses between a normal layout and a long layout. Both layouts must
 * contain the view ids that initView looks up. Both confirm and Back finish with RESULT_OK, so the
 * caller cannot tell them apart.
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

public class PopupNotice extends BaseActivity {
	
	TextView textPopupTitle, textPopupMessage;
	Button btnNoticeConfirm;
	
	public static final String POPUP_NOTICE_TITLE = "PopupTitle";
	public static final String POPUP_NOTICE_MESSAGE = "PopupMessage";
	public static final String POPUP_NOTICE_BUTTON = "PopupCloseButton";
	public static final String POPUP_NOTICE_SIZE = "PopupSize";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String title = intent.getStringExtra(POPUP_NOTICE_TITLE);
		// A missing or empty title is replaced with a fixed default title.
		if(title == null || title.isEmpty()) {
			title = "공지사항";
		}
				
		String message = intent.getStringExtra(POPUP_NOTICE_MESSAGE);
		String buttonStr = intent.getStringExtra(POPUP_NOTICE_BUTTON);
		
		boolean ScreenOnMode = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
		if(ScreenOnMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		// POPUP_NOTICE_SIZE true picks popup_notice_long. When the extra is absent, the normal
		// popup_notice layout is used.
		boolean bNoticeLong = intent.getBooleanExtra(POPUP_NOTICE_SIZE, false);
		if(bNoticeLong == true )
			setContentView(R.layout.popup_notice_long);
		else
			setContentView(R.layout.popup_notice);
		
		// Must follow setContentView, because initView finds its views in whichever layout was
		// chosen.
		initView();
		setBtnClickListener();
		
		textPopupTitle.setText(title);
		textPopupMessage.setText(message);
		// The button label comes only from the extra, so the caller supplies the confirm text.
		btnNoticeConfirm.setText(buttonStr);
		
	}

	@Override
	public void onDestroy() {
		// 할당 해제
		super.onDestroy();

		//뷰 소멸
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	@Override
	public void finish() {
		// 뒤로 가기 했을 때 사라지는 액션 없애기
		super.finish();
		// Called right after finish so the fade-out replaces the default exit animation.
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	private void initView() {
		textPopupTitle = (TextView)findViewById(R.id.textNoticeTitle);
		textPopupMessage = (TextView)findViewById(R.id.textNoticeMessage);
		btnNoticeConfirm = (Button)findViewById(R.id.btnNoticeConfirm);
		MApp.getMAppContext().setNormalFontToView(textPopupMessage,btnNoticeConfirm);
		MApp.getMAppContext().setBoldFontToView(textPopupTitle);
	}
	
	private void setBtnClickListener() {
		btnNoticeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// Back returns RESULT_OK instead of a cancel result, so dismissing the notice
				// counts as acknowledging it.
				setResult(RESULT_OK);
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event) ;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
