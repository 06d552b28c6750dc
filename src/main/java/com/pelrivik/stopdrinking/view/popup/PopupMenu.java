/*
 * Shows a small action menu for a post or comment and returns the tapped action to the caller. The
 * caller chooses which buttons appear by putting a mode in the POPUP_MENU_SELECT extra. A tapped
 * action finishes the activity with RESULT_OK and puts the matching POPUP_MENU_* constant under
 * POPUP_MENU_RESULT. Close and Back return RESULT_CANCELED with no data.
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
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

public class PopupMenu extends BaseActivity {

	/**
	 * The result and select keys share the same set of int constants, so the caller compares the
	 * returned value against these values.
	 */
	public static final String POPUP_MENU_RESULT = "PopupPostMenuResult";
	public static final int POPUP_MENU_DELETE = 0;
	public static final int POPUP_MENU_REPORT = 1;
	public static final int POPUP_MENU_BLOCK = 2;

	public static final String POPUP_MENU_SELECT = "PopupPostMenuSelect";

	TextView textTitle;
	Button btnClose, btnDelete, btnReport, btnBlock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_comment_menu);

		boolean ScreenOnMode = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
		if(ScreenOnMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}

		// If the caller passes no mode, it defaults to POPUP_MENU_DELETE, which shows only Delete
		// and Close.
		int requestMenuSelect = getIntent().getIntExtra(POPUP_MENU_SELECT, POPUP_MENU_DELETE);

		initView();
		setBtnClickListener();

		// The DELETE and BLOCK modes hide Report and Block. The REPORT mode hides Delete. Any
		// unknown value also hides Delete, the same as REPORT.
		if(requestMenuSelect == POPUP_MENU_DELETE) {
			// 나의 글 -> 신고, 차단 안보이게..
			btnReport.setVisibility(View.GONE);
			btnBlock.setVisibility(View.GONE);
		}
		else if(requestMenuSelect == POPUP_MENU_REPORT) {
			// 상대방 글 -> 삭제 안보이게..
			btnDelete.setVisibility(View.GONE);
		}
		else if(requestMenuSelect == POPUP_MENU_BLOCK) {
			// 내 소식 페이지 -> 신고, 차단 안보이게..
			btnReport.setVisibility(View.GONE);
			btnBlock.setVisibility(View.GONE);
		}
		else {

			btnDelete.setVisibility(View.GONE);
		}
		// This check runs after the mode branches so that admin mode shows Delete again in every
		// mode.
		if(Definition.ADMIN_MODE) {
			btnDelete.setVisibility(View.VISIBLE);
		}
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
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void initView() {
		textTitle = (TextView) findViewById(R.id.textPostMenu);
		btnClose = (Button)findViewById(R.id.btnClose);
		btnDelete = (Button)findViewById(R.id.btnDelete);
		btnReport = (Button)findViewById(R.id.btnReport);
		btnBlock = (Button)findViewById(R.id.btnBlock);

		MApp.getMAppContext().setNormalFontToView(textTitle, btnClose, btnDelete,btnReport,btnBlock);
	}

	private void setBtnClickListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Each action button returns RESULT_OK with its own constant, so the caller can tell which
		// action was chosen.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_DELETE);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_REPORT);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnBlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_MENU_BLOCK);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a cancel, the same as btnClose.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					setResult(RESULT_CANCELED);
					finish();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
