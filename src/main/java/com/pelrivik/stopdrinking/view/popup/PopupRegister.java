/*
 * Runs the sign-up popup: the user ticks the service-terms and privacy-policy boxes, types a
 * nickname, and the register button posts it to the server through Retrofit. Three booleans track
 * the checkboxes, and the register button reads only the two individual ones, checking them and
 * then the nickname length before it builds the request. The async response goes to
 * loginRegisterNext on an accepted result code and to loginRegisterErr otherwise. A completed
 * registration saves the login data into preferences and returns "Registered" under
 * LOGIN_ACTIVITY_RESULT, while the back key returns "Exit"; both use RESULT_OK, so callers must
 * read the extra to tell them apart.
 */
package com.pelrivik.stopdrinking.view.popup;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.model.Request.LoginRegister;
import com.pelrivik.stopdrinking.model.Response.RLoginRegister;
import com.pelrivik.stopdrinking.network.RManager.RetrofitManager;
import com.pelrivik.stopdrinking.view.activity.BaseActivity;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupRegister extends BaseActivity
{
    // intent 전달 변수
    // 회원 가입 activity result code
    public static final String LOGIN_ACTIVITY_RESULT = "LoginActivityResult";
    // 회원가입 완료
    public static final String RESULT_REGISTER_COMPLETE = "Registered";
    // 취소하고 나감
    public static final String RESULT_EXIT = "Exit";

    // 작업 해야 할 컨트롤
    TextView textNickname, textRegister, textRegisterGuide, textServiceAgreement, textPrivateAgreement, textAllAgreement;
    Button btnAllAgreement, btnServiceAgreement, btnServiceAgreementMore, btnPrivateAgreement, btnPrivateAgreementMore;
    EditText editNickname;
    Button btnRegisterComplete;


    // 약관 전체동의 기억해 두기 위한 변수
    boolean isAllAgreement = false;
    // 서비스 이용약관
    boolean isServiceAgreement = false;
    // 개인정보 처리방침
    boolean isPrivateAgreement = false;

    // 네트워크를 통해 주고 받는 작업용 변수
    Call<RLoginRegister> loginRegisterCall;

    /**
     * Kept in a field so the denial callback can pass this same listener back into the next
     * permission request.
     */
    PermissionListener permissionlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_register);

        // When the "lockscreen_front" preference is true, the window gets flags to show over the
        // lock screen and dismiss the keyguard; otherwise the popup opens normally.
        boolean front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(front)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 잠금 화면 위로

        // initView has to follow setContentView because it looks up views in that layout, and
        // setBtnClickListener has to follow initView because it attaches to the buttons found
        // there.
        initView();
        setBtnClickListener();

        // The listener has to exist before the first check below, which passes it in.
        permissionlistener = new PermissionListener() {

            @Override
            public void onPermissionGranted() {}

            // On denial the same SYSTEM_ALERT_WINDOW request is issued again with this listener,
            // so the prompt comes back after every refusal; onPermissionGranted does nothing, so
            // granting ends the cycle.
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                //TedPermission 권한 요청
                TedPermission.with(PopupRegister.this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage(getString(R.string.home_need_permission))
                        .setDeniedMessage(getString(R.string.home_permission_confirm))
                        .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .check();
            }
        };

        //TedPermission 권한 요청
        TedPermission.with(PopupRegister.this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(getString(R.string.home_need_permission))
                .setDeniedMessage(getString(R.string.home_permission_confirm))
                .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .check();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // After the base teardown, the whole window view tree, starting at the decor view, goes to
        // RecycleUtils, and then a collection is requested; System.gc is only a hint to the VM.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    public void finish()
    {
        super.finish();

        // Runs after super.finish, so every exit path, whether the back key or a completed
        // registration, closes with fade_out and no enter animation for the screen beneath.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the press, not the release, of the back key is handled. It reports RESULT_OK with
        // RESULT_EXIT rather than RESULT_CANCELED, and returning true consumes the event so the
        // default back handling does not also run. Other keys go to the base class.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.putExtra(LOGIN_ACTIVITY_RESULT, RESULT_EXIT);
                    setResult(RESULT_OK, intent);
                    this.finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 특정 입력값만 받기 위한 인스턴스
    public InputFilter filterInputCheck = new InputFilter()
    {
        // Checks each inserted character from start to end; if any is not a Unicode letter or
        // digit, the whole insertion is replaced with "" and a toast appears, while returning null
        // keeps the input as typed. For example, pasting "ab-1" is dropped entirely, but "ab1"
        // goes in unchanged. As a field initializer it exists before onCreate, so initView can
        // attach it.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // 문자와 숫자만 허용
            for (int i = start; i < end; i++)
            {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    Toast.makeText(PopupRegister.this, getString(R.string.register_err_input), Toast.LENGTH_SHORT).show();
                    return "";
                }
            }
            return null;
        }
    };

    // 사용하는 컨트롤 셋팅
    private void initView()
    {
        textNickname = (TextView) findViewById(R.id.textNickname);
        textRegister = (TextView) findViewById(R.id.textRegister);
        textRegisterGuide = (TextView) findViewById(R.id.textRegisterGuide);
        textServiceAgreement = (TextView) findViewById(R.id.textServiceAgreement);
        textPrivateAgreement = (TextView) findViewById(R.id.textPrivateAgreement);
        textAllAgreement = (TextView) findViewById(R.id.textAllAgreement);

        btnAllAgreement = (Button) findViewById(R.id.btnAllAgreement);
        btnServiceAgreement = (Button) findViewById(R.id.btnServiceAgreement);
        btnServiceAgreementMore = (Button) findViewById(R.id.btnServiceAgreementMore);
        btnPrivateAgreement = (Button) findViewById(R.id.btnPrivateAgreement);
        btnPrivateAgreementMore = (Button) findViewById(R.id.btnPrivateAgreementMore);

        editNickname = (EditText) findViewById(R.id.editNickname);
        // setFilters replaces the whole filter array, so only filterInputCheck applies; it
        // restricts characters, and length is checked later on click.
        editNickname.setFilters(new InputFilter[]{filterInputCheck});

        btnRegisterComplete = (Button) findViewById(R.id.btnRegisterComplete);

        MApp.getMAppContext().setNormalFontToView(textServiceAgreement, textPrivateAgreement, textAllAgreement, btnServiceAgreementMore, btnPrivateAgreementMore);
        MApp.getMAppContext().setNormalFontToView(textNickname, editNickname, btnRegisterComplete);
        MApp.getMAppContext().setBoldFontToView(textRegister);
    }

    // 컨트롤들의 클릭이벤트 모음
    private void setBtnClickListener()
    {
        // 등록 버튼
        btnRegisterComplete.setOnClickListener(new View.OnClickListener()
        {
            // Validation order: agreements first, then nickname length. Each failure shows a toast
            // and returns without sending anything.
            @Override
            public void onClick(View view)
            {
                // 회원 등록 가능 여부 체크
                // 약관 전부 동의 했는지 체크
                if(!isServiceAgreement || !isPrivateAgreement)
                {
                    Toast.makeText(PopupRegister.this, getString(R.string.register_agreement_err), Toast.LENGTH_LONG).show();
                    return;
                }

                String nickname = editNickname.getText().toString();
                // The length must be 2 to 8 chars inclusive: "a" (1) and "abcdefghi" (9) are
                // rejected, while "ab" and "abcdefgh" pass.
                if(nickname.length() < 2 || nickname.length() > 8)
                {
                    Toast.makeText(PopupRegister.this, getString(R.string.register_err_nickname_length), Toast.LENGTH_LONG).show();
                    return;
                }

                // 작성한 닉네임 OK
                LoginRegister loginRegister = new LoginRegister();
                loginRegister.nickname = nickname;
                loginRegister.app_name = getString(R.string.app_label);

                // 서버 전송
                sendLoginRegister(loginRegister);
            }
        });

        // 전체 동의 클릭
        btnAllAgreement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flipping the master box forces both individual flags and all three check images
                // to its new value. The link is one-way: checking both individual boxes by hand
                // leaves isAllAgreement false and its image unchecked.
                isAllAgreement = !isAllAgreement;

                if(isAllAgreement)
                {
                    isServiceAgreement = true;
                    isPrivateAgreement = true;

                    btnAllAgreement.setBackgroundResource(R.drawable.todo_input_check);
                    btnServiceAgreement.setBackgroundResource(R.drawable.todo_input_check);
                    btnPrivateAgreement.setBackgroundResource(R.drawable.todo_input_check);
                }
                else
                {
                    isServiceAgreement = false;
                    isPrivateAgreement = false;

                    btnAllAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);
                    btnServiceAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);
                    btnPrivateAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);
                }
            }
        });

        // 서비스 이용약관
        btnServiceAgreement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checking sets only this flag; unchecking also clears the master flag and its
                // image, so isAllAgreement is never true while this box is off.
                isServiceAgreement = !isServiceAgreement;

                if(isServiceAgreement) // 동의 했다
                {
                    btnServiceAgreement.setBackgroundResource(R.drawable.todo_input_check);
                }
                else // 아니다
                {
                    btnServiceAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);

                    if(isAllAgreement) // 전체 동의였다면 해제 하자
                    {
                        isAllAgreement = false;
                        btnAllAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);
                    }
                }
            }
        });

        // 서비스 이용약관 더보기
        btnServiceAgreementMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the full terms text in the long PopupNotice layout with request code 0,
                // the same code every popup from this screen uses.
                moveToNoticeActivity(getString(R.string.register_agreement_service), getString(R.string.agreement_service), getString(R.string.close), true, 0);
            }
        });

        // 개인정보 보호정책
        btnPrivateAgreement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mirrors the service-terms toggle: unchecking also clears the master flag and its
                // image.
                isPrivateAgreement = !isPrivateAgreement;

                if(isPrivateAgreement)
                {
                    btnPrivateAgreement.setBackgroundResource(R.drawable.todo_input_check);
                }
                else
                {
                    btnPrivateAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);

                    if(isAllAgreement) // 전체 동의였다면 해제 하자
                    {
                        isAllAgreement = false;
                        btnAllAgreement.setBackgroundResource(R.drawable.todo_input_uncheck);
                    }
                }
            }
        });

        // 개인정보 보호정책 더보기
        btnPrivateAgreementMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Same as the service-terms link, but with the privacy-policy title and text.
                moveToNoticeActivity(getString(R.string.register_agreement_private), getString(R.string.agreement_private), getString(R.string.close), true, 0);
            }
        });
    }

    // 알림 팝업 띄우기
    public void moveToNoticeActivity(String title, String message, String btn01, boolean longPopupSize, int requestCode)
    {
        Intent intent = new Intent(PopupRegister.this, PopupNotice.class);
        // With CLEAR_TOP and SINGLE_TOP, if a PopupNotice is already in the task, the activities
        // above it are finished and that instance gets the new intent instead of a second copy
        // being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras are keyed by plain strings, so these names have to match the ones PopupNotice
        // reads.
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupCloseButton", btn01);
        intent.putExtra("PopupSize", longPopupSize);
        startActivityForResult(intent, requestCode);

        // Pairs with the fade_out in finish: the popup fades in and this screen has no exit
        // animation.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    // 로그인 데이터 서버 전송용
    public void sendLoginRegister(LoginRegister info)
    {
        // The call is stored in loginRegisterCall and queued asynchronously. On Android, Retrofit
        // delivers onResponse and onFailure on the main thread, which lets the handlers show
        // toasts and start activities. Each valid register click creates and queues a new call.
        loginRegisterCall = RetrofitManager.getInstance().goRegister(info);
        loginRegisterCall.enqueue(new Callback<RLoginRegister>()
        {
            @Override
            public void onResponse(Call<RLoginRegister> _callback, Response<RLoginRegister> _result)
            {
                // There are three outcomes. An HTTP success with result code ERR_SUCCESS goes to
                // loginRegisterNext. An HTTP success with any other code goes to
                // loginRegisterErr(1) with the server's msg. A non-2xx status here, or a transport
                // failure in onFailure, goes to loginRegisterErr(0).
                if(_result.isSuccessful())
                {
                    RLoginRegister response = _result.body();
                    if(response.getResult().code == Definition.ERR_SUCCESS)
                        loginRegisterNext(response);
                    else
                        loginRegisterErr(1, response.getResult().msg);
                }
                else // 서버 오류
                    loginRegisterErr(0, null);
            }

            @Override
            public void onFailure(Call<RLoginRegister> _callback, Throwable t)
            {
                loginRegisterErr(0, null);
            }
        });
    }

    // 회원 등록 결과 처리
    public void loginRegisterNext(RLoginRegister response)
    {
        // complete_flag decides the outcome even after ERR_SUCCESS. A value of 1 saves the login
        // and closes the popup; 4 and 5 toast the nickname_duplicate or nickname_abuse message and
        // keep the popup open for another try; any other value does nothing visible.
        int completeFlag = response.getParam().getComplete_flag();
        if(completeFlag == 1) // 등록이 성공 했다면 정보 저장 후 결과 전달
        {
            String message = response.getParam().getNickname() + getString(R.string.register_complete_message);
            // The four preference writes (login_state, user_id, access_key, nickname) happen
            // before setResult and finish.
            MApp.getMAppContext().getDataManager().setPrefBoolean("login_state", true);
            MApp.getMAppContext().getDataManager().setPrefLong("user_id", response.getParam().getUser_id());
            MApp.getMAppContext().getDataManager().setPrefString("access_key", response.getParam().getAccess_key());
            MApp.getMAppContext().getDataManager().setPrefString("nickname", response.getParam().getNickname());
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            intent.putExtra(LOGIN_ACTIVITY_RESULT, RESULT_REGISTER_COMPLETE);
            setResult(RESULT_OK, intent);
            this.finish();
        }
        else if(completeFlag == 4)
            Toast.makeText(this, getString(R.string.register_err_nickname_duplicate), Toast.LENGTH_SHORT).show();
        else if(completeFlag == 5)
            Toast.makeText(this, getString(R.string.register_err_nickname_abuse), Toast.LENGTH_SHORT).show();
    }

    // 네트워크에 오류가 있거나, 서버에서의 오류값이 있을때 뭔가 작업 한다
    // errCode == 0 : 진짜 네트웍 오류 or 서버가 Internal Error
    // errCode == 1 : 서버에서 정상적으로 신호가 왔는데 뭔가 에러 처리가 있다
    public void loginRegisterErr(int errCode, String errString)
    {
        String message;
        // errCode 0 ignores errString and shows the generic network message. errCode 1 shows the
        // server text in brackets, e.g. msg "busy" becomes "[busy]". Both use the short notice
        // layout, and any other code does nothing.
        if(errCode == 0)
        {
            message = getString(R.string.err_network_access);
            moveToNoticeActivity(getString(R.string.err_network_title), message, getString(R.string.close), false, 0);
        }
        else if(errCode == 1)
        {
            message = "[" + errString + "]";
            moveToNoticeActivity(getString(R.string.err_network_title), message, getString(R.string.close), false, 0);
        }
    }
}
