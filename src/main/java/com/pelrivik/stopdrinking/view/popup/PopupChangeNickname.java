/*
 * Shows a nickname-change dialog whose text field accepts only letters and digits, and sends a
 * 2-to-8 character nickname to the server through Retrofit. The confirm button runs changeProfile,
 * which builds a signed request and passes it to changeNickname for the asynchronous call. The
 * callback sends server results to changeNicknameNext or changeNicknameErr. A stored nickname
 * change ends the dialog with RESULT_OK, while cancel and Back end it with RESULT_CANCELED.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Request.ChangeNickname;
import com.pelrivik.stopdrinking.model.Response.RChangeNickname;
import com.pelrivik.stopdrinking.network.RManager.RetrofitManager;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog-style activity that reports the outcome to its caller through setResult before finishing.
 */
public class PopupChangeNickname extends BaseActivity {

    TextView textNicknameTitle;
    EditText editNickname;
    Button btnPopupFirst, btnPopupSecond;
    /**
     * Kept in a field so the pending Retrofit call for the current request stays reachable.
     */
    Call<RChangeNickname> changeProfileCall;

    /**
     * Returning "" drops the whole inserted chunk and returning null keeps it. Pasting "ab!" stops
     * at '!' and rejects all three characters, not just the symbol. Unicode letters count as
     * letters, so non-Latin letters pass.
     */
    public InputFilter filterInputCheck = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    Toast.makeText(PopupChangeNickname.this, getString(R.string.register_err_input), Toast.LENGTH_SHORT).show();
                    return "";
                }
            }
            return null;
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // When the lockscreen_front preference is on, the flags let the popup appear over, and
        // dismiss, the keyguard.
        boolean ScreenOnMode = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(ScreenOnMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        setContentView(R.layout.popup_change_nickname);
		// initView must run after setContentView because it looks up views in that layout, and it
		// must run before setBtnClickListener because the listeners are attached to those views.
		initView();
		setBtnClickListener();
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
		// The keyboard is hidden through the edit field's window token so it does not stay open
		// after the popup closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editNickname.getWindowToken(), 0);
		// Replaces the exit animation with a fade-out. It takes effect because it is called right
		// after finish.
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void initView() {
		textNicknameTitle = (TextView) findViewById(R.id.textNicknameTitle);
		editNickname = (EditText) findViewById(R.id.editNickname);
		editNickname.setFilters(new InputFilter[]{filterInputCheck});
		btnPopupFirst = (Button) findViewById(R.id.btnPopupFirst);
		btnPopupSecond = (Button) findViewById(R.id.btnPopupSecond);

		MApp.getMAppContext().setBoldFontToView(textNicknameTitle);
		MApp.getMAppContext().setNormalFontToView(editNickname, btnPopupFirst,btnPopupSecond);
	}

	private void setBtnClickListener() {
		btnPopupFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		btnPopupSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 닉네임 서버에 전송
                if(editNickname.getText().toString().length() >= 2 && editNickname.getText().toString().length() <= 8) {
                    changeProfile(editNickname.getText().toString());
                }else{
                    Toast.makeText(PopupChangeNickname.this, getString(R.string.register_err_nickname_length), Toast.LENGTH_LONG).show();
                }
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on ACTION_DOWN so the caller gets RESULT_CANCELED, the same result as
		// the first button.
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

    public void changeProfile(String nickname) {
        // The user_id preference defaults to -1 when no id is stored.
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1L);
        String randKey = UtilManager.getInstance().createSecretKey();
        String pre_session_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "") + randKey;
        ChangeNickname changeNick = new ChangeNickname();

        changeNick.user_id = user_id;
        changeNick.random_key = randKey;
        // The session key is the MD5 of the stored access_key joined with a freshly created random
        // key. The random key itself is sent in the request as well, so each request carries a
        // different hash.
        changeNick.session_key = UtilManager.getInstance().makeMD5(pre_session_key);
        changeNick.new_nickname = nickname;
        changeNickname(changeNick);
    }

    public void changeNickname(ChangeNickname changeNickname) {
        changeProfileCall = RetrofitManager.getInstance().changeNickname(changeNickname);
        changeProfileCall.enqueue(new Callback<RChangeNickname>() {
            @Override
            public void onResponse(Call<RChangeNickname> call, Response<RChangeNickname> response) {

                // An HTTP error status and a network failure both go to changeNicknameErr with
                // code 0. A successful HTTP response with a non-success result code uses code 1
                // and the server message.
                if (response.isSuccessful()) {
                    RChangeNickname res = response.body();

                    if (res.getResult().code == Definition.ERR_SUCCESS) {
                        changeNicknameNext(res);
                    } else {
                        changeNicknameErr(1, res.getResult().msg);
                    }
                } else {
                    changeNicknameErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RChangeNickname> call, Throwable t) {
                changeNicknameErr(0, null);
            }
        });


    }

    public void changeNicknameNext(RChangeNickname rChangeNickname) {
        // complete_flag 1 saves the server-returned nickname and closes the dialog with RESULT_OK.
        // Flags 2 (not changed), 0 (duplicate) and any other value show their own toast and clear
        // the field so the user can try again.
        if (rChangeNickname.getParam().getComplete_flag() == 1) {
            Toast.makeText(this, getString(R.string.setting_nickname_complete), Toast.LENGTH_SHORT).show();
            MApp.getMAppContext().getDataManager().setPrefString("nickname", rChangeNickname.getParam().getChanged_nickname());
            setResult(RESULT_OK);
            finish();
        } else if (rChangeNickname.getParam().getComplete_flag() == 2) {
            Toast.makeText(this, getString(R.string.setting_nickname_not_changed), Toast.LENGTH_SHORT).show();
            editNickname.setText("");
        } else if (rChangeNickname.getParam().getComplete_flag() == 0) {
            Toast.makeText(this, getString(R.string.register_err_nickname_duplicate), Toast.LENGTH_SHORT).show();
            editNickname.setText("");
        } else {
            Toast.makeText(this, getString(R.string.setting_nickname_failed), Toast.LENGTH_SHORT).show();
            editNickname.setText("");
        }
    }

    public void changeNicknameErr(int err_code, String err_message) {
        // Shows the same fixed invalid-nickname toast for every error path and leaves the dialog
        // open.
        Toast.makeText(this, getString(R.string.register_err_nickname_invalid), Toast.LENGTH_LONG).show();
    }
}
