/*
 * Shows the comment list for one profile and lets the signed-in user page through it, switch among
 * four tabs, post, delete and report comments. The caller passes the profile id and name as intent
 * extras. Each server call is built from stored preferences and sent asynchronously through
 * RetrofitManager; its callback routes to a matching Next or Err method. Confirmations go through
 * popup activities started for a result, and onActivityResult carries on from the tapped item,
 * which is remembered in selected_position. Any successful add, delete or report sets is_refresh,
 * so the caller gets RESULT_OK when the screen closes.
 */
package com.pelrivik.stopdrinking.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.stopdrinking.MApp;
import com.pelrivik.stopdrinking.R;
import com.pelrivik.stopdrinking.container.CommentClickListener;
import com.pelrivik.stopdrinking.container.CommentDetailAdapter;
import com.pelrivik.stopdrinking.manager.Definition;
import com.pelrivik.stopdrinking.manager.RecycleUtils;
import com.pelrivik.stopdrinking.manager.UtilManager;
import com.pelrivik.stopdrinking.model.Common.CommentData;
import com.pelrivik.stopdrinking.model.Request.AddComment;
import com.pelrivik.stopdrinking.model.Request.DelComment;
import com.pelrivik.stopdrinking.model.Request.GetComment;
import com.pelrivik.stopdrinking.model.Request.Report;
import com.pelrivik.stopdrinking.model.Response.RAddComment;
import com.pelrivik.stopdrinking.model.Response.RDelComment;
import com.pelrivik.stopdrinking.model.Response.RGetComment;
import com.pelrivik.stopdrinking.model.Response.RReport;
import com.pelrivik.stopdrinking.network.RManager.RetrofitManager;
import com.pelrivik.stopdrinking.view.popup.PopupMenu;
import com.pelrivik.stopdrinking.view.popup.PopupSelection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Returns RESULT_OK to its caller only after a successful add, delete or report call, and
 * RESULT_CANCELED otherwise, so the caller can decide whether to reload its own data.
 */
public class ProfileActivity extends BaseActivity {
    //Activity 호출 Param
    public static final String PROFILE_ID = "ProfileID";
    public static final String PROFILE_NAME = "ProfileName";

    //layout 부분

    Button btnBack;
    Button btnSend;
    TextView textTitle;
    EditText editComment;
    ImageView imgLockBG;
    RelativeLayout layoutAdBottomView;
    TextView textTabMenu1, textTabMenu2, textTabMenu3, textTabMenu4;
    RelativeLayout layoutTabMenu1, layoutTabMenu2, layoutTabMenu3, layoutTabMenu4;


    RecyclerView commentList;
    CommentDetailAdapter commentAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Written by onScrolled and read by onScrollStateChanged: the flag is true when the list is
     * scrolled to its last row.
     */
    boolean lastItemVisibleFlag = false;
    int totalItemCount, visibleItemCount, pastVisiblesItems;

    /**
     * Index 0 to 3 of the highlighted tab; it is sent as the menu field of both the load and the
     * add requests.
     */
    int selected_tag = 0;
    /**
     * Set when an item's menu is opened, and read after the popup returns to find the comment to
     * delete or report and the row to remove.
     */
    int selected_position = 0; //선택한 글 Index 저장
    int profile_id = -1;
    String profile_name = "";

    /**
     * Raised by addCommentNext, delCommentNext and reportNext; exitProfile turns it into the
     * result code.
     */
    boolean is_refresh = false;
    /**
     * Filled when the send button is tapped and read by addComment() after the quality popup is
     * confirmed, so the label reflects the moment of the tap.
     */
    String drinkTime = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // When the lock-screen preference is on, the window is shown over the keyguard and
        // dismisses it.
        Boolean is_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (is_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        initView();
        setBtnClickListener();

        Intent intent = getIntent();
        profile_id = intent.getIntExtra(PROFILE_ID, -1);
        profile_name = intent.getStringExtra(PROFILE_NAME);

        this.textTitle.setText(profile_name);

        // Without a valid profile id, no request is made and the list stays empty.
        if( profile_id == -1 )
        {
            return;
        }

        getCommentData(0);
    }

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Shared by the back button and the hardware back key, so both paths set the same result
     * before finish() runs its fade-out.
     */
    public void exitProfile()
    {
        if( is_refresh )
        {
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending calls are cancelled here so their callbacks don't touch views that
        // recursiveRecycle is about to release.
        setNetworkDistroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }


    private void initView()
    {
        this.btnBack = (Button)findViewById(R.id.btnBack);
        this.btnSend = (Button)findViewById(R.id.btnSend);
        this.textTitle = (TextView) findViewById(R.id.textTitle);
        this.editComment = (EditText)findViewById(R.id.editComment);
        this.imgLockBG = (ImageView) findViewById(R.id.imgLockBG);
        this.layoutAdBottomView = (RelativeLayout) findViewById(R.id.layoutAdBottomView);
        this.textTabMenu1 = (TextView) findViewById(R.id.textTabMenu1);
        this.textTabMenu2 = (TextView) findViewById(R.id.textTabMenu2);
        this.textTabMenu3 = (TextView) findViewById(R.id.textTabMenu3);
        this.textTabMenu4 = (TextView) findViewById(R.id.textTabMenu4);
        this.layoutTabMenu1 = (RelativeLayout) findViewById(R.id.layoutTabMenu1);
        this.layoutTabMenu2 = (RelativeLayout) findViewById(R.id.layoutTabMenu2);
        this.layoutTabMenu3 = (RelativeLayout) findViewById(R.id.layoutTabMenu3);
        this.layoutTabMenu4 = (RelativeLayout) findViewById(R.id.layoutTabMenu4);

        MApp.getMAppContext().setNormalFontToView(
                this.editComment, this.btnSend, this.textTitle,
                this.textTabMenu1, this.textTabMenu2, this.textTabMenu3, this.textTabMenu4
        );

        this.commentList = (RecyclerView)findViewById(R.id.commentList);

        // The RecyclerView's own size doesn't change with its content, so the layout can skip a
        // relayout when items change.
        this.commentList.setHasFixedSize(true);
        this.linearLayoutManager = new LinearLayoutManager(this);
        this.commentList.setLayoutManager(linearLayoutManager);

        this.commentAdapter = new CommentDetailAdapter(this, new CommentClickListener(){

            @Override
            public void onItemProfile(int position, int user_id) {

            }

            @Override
            public void onItemType( int position, int type)
            {
                // Starts a reply by prefilling the input with "@nickname " and putting the cursor
                // after the trailing space, ready for typing.
                CommentData item = commentAdapter.getCommentItem(position);
                editComment.setText("@" + item.nickname + " ");
                editComment.setSelection(editComment.getText().length());
                editComment.requestFocus();
            }

            @Override
            public void onItemMenu(int position, View v) {
                selected_position =position;
                CommentData item = commentAdapter.getCommentItem(position);
                if (item == null) return ;

                // The stored id is a long, cast to int to compare with the comment's user_id; a
                // missing id gives -1, which matches no author.
                int user_id = (int)MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
                if( item.user_id == user_id)
                {
                    // Passes 2 for the user's own comments and 3 for others' comments, so
                    // PopupMenu can show different choices; the picked action comes back in
                    // onActivityResult.
                    moveToPopupMenuActivity(2);
                }
                else
                {
                    moveToPopupMenuActivity(3);
                }
            }
        });
        // Stable ids let the RecyclerView keep row identity across the notifyDataSetChanged()
        // calls used after loads and deletes.
        this.commentAdapter.setHasStableIds(true);
        this.commentList.setAdapter(this.commentAdapter);

        this.commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page once scrolling stops at the end, using the current item
                // count as the offset; with 20 items loaded, the next request asks from offset 20.
                if( (newState == RecyclerView.SCROLL_STATE_IDLE) && lastItemVisibleFlag )
                {
                    getCommentData(commentAdapter.getItemCount());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                // True when the last child reaches the end of the list. For example, with 12
                // items, 5 children on screen and the first visible at position 7, 5+7 >= 12
                // holds. Lists of 10 or fewer items never trigger paging.
                lastItemVisibleFlag = (commentAdapter.getItemCount() > 10) && ((visibleItemCount + pastVisiblesItems) >= totalItemCount);
            }
        });
    }

    private void setBtnClickListener()
    {
        this.btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitProfile();
            }
        });

        this.btnSend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = editComment.getText().toString();
                // Comments of five characters or fewer are refused with a hint; "hello!" has six
                // characters and passes.
                if(content.length() <= 5 ) {
                    Toast.makeText(getApplicationContext(), R.string.write_comment_guide, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The pattern has to match how drink_start_date is stored, or parsing fails and
                // falls into the catch below.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

                String drink_start = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");

                Date start_date;
                // An empty start date means no period has begun, so a fixed label is attached
                // instead of a day count.
                if( drink_start.length() == 0 )
                {
                    drinkTime = "(금주 준비 중)";
                }else {
                    try {
                        start_date = dateFormat.parse(drink_start);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // On a parse failure the start is taken as now, so the day count comes out
                        // as the difference between two nearly equal times.
                        start_date = new Date();
                    }

                    Date cur_date = new Date();
                    // The millisecond gap between start and now is turned into whole days by
                    // UtilManager and formatted into the label stored in drinkTime.
                    long diff = UtilManager.getDiffDate(start_date, cur_date);
                    String text_diff = String.format("%d", UtilManager.getDiffDay(diff));
                    drinkTime = "(금주 "+text_diff+"일째)";
                }

                String warning = getString(R.string.write_quality_warn);
                String warning_title = getString(R.string.write_quality_warn_title);
                // Nothing is sent yet: the comment goes out only if the user confirms this popup,
                // handled under REQ_POPUP_QUALITY.
                moveToPopupActivity(warning_title, warning, getString(R.string.ok), getString(R.string.no), Definition.REQ_POPUP_QUALITY);
            }
        });

        this.layoutTabMenu1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Re-tapping the active tab does nothing. Otherwise selectedTag runs first,
                // because getCommentData reads selected_tag as the menu, and offset 0 replaces the
                // list.
                if( selected_tag == 0 ) return;
                selectedTag(0);
                getCommentData(0);
            }
        });

        this.layoutTabMenu2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( selected_tag == 1 ) return;
                selectedTag(1);
                getCommentData(0);
            }
        });

        this.layoutTabMenu3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( selected_tag == 2 ) return;
                selectedTag(2);
                getCommentData(0);
            }
        });

        this.layoutTabMenu4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( selected_tag == 3 ) return;
                selectedTag(3);
                getCommentData(0);
            }
        });
    }

    /**
     * Greys the old tab's label and colors the new one pink, then stores the new index; a value
     * outside 0 to 3 changes no color but is still stored.
     */
    public void selectedTag(int menu)
    {
        switch(selected_tag)
        {
            case 0:
                this.textTabMenu1.setTextColor(UtilManager.getColor(this, R.color.color_gray));
                break;
            case 1:
                this.textTabMenu2.setTextColor(UtilManager.getColor(this, R.color.color_gray));
                break;
            case 2:
                this.textTabMenu3.setTextColor(UtilManager.getColor(this, R.color.color_gray));
                break;
            case 3:
                this.textTabMenu4.setTextColor(UtilManager.getColor(this, R.color.color_gray));
                break;
        }

        switch(menu)
        {
            case 0:
                this.textTabMenu1.setTextColor(UtilManager.getColor(this, R.color.color_pink));
                break;
            case 1:
                this.textTabMenu2.setTextColor(UtilManager.getColor(this, R.color.color_pink));
                break;
            case 2:
                this.textTabMenu3.setTextColor(UtilManager.getColor(this, R.color.color_pink));
                break;
            case 3:
                this.textTabMenu4.setTextColor(UtilManager.getColor(this, R.color.color_pink));
                break;
        }
        selected_tag = menu;
    }

    public void moveToPopupActivity(String title, String detail, String btn1, String btn2, int request_code)
    {
        Intent popup = new Intent(this, PopupSelection.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing popup instance instead of stacking a second
        // one when taps come fast.
        popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        popup.putExtra("PopupTitle", title);
        popup.putExtra("PopupMessage", detail);
        popup.putExtra("PopupFirstButton", btn1);
        popup.putExtra("PopupSecondButton", btn2);
        startActivityForResult(popup, request_code);
        this.overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToPopupMenuActivity(int menu)
    {
        Intent popup = new Intent(this, PopupMenu.class);
        popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        popup.putExtra("PopupPostMenuSelect", menu);
        startActivityForResult(popup, Definition.REQ_POPUP_COMMENT_MENU);
        this.overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or dismissed popups are ignored here, so data is read only for RESULT_OK
        // returns.
        if( resultCode != RESULT_OK) return;

        switch (requestCode)
        {
            case Definition.REQ_POPUP_COMMENT_MENU:
                int mode = data.getIntExtra("PopupPostMenuResult", 0);

                // The delete choice and mode 1 both act on the comment at selected_position; mode
                // 1 sends a report with report_type 1 and the author's id.
                if( mode == PopupMenu.POPUP_MENU_DELETE) {
                    CommentData item = commentAdapter.getCommentItem(selected_position);
                    if (item == null) {
                        return;
                    }
                    delComment(item.comment_id);
                }
                else if(mode == 1)
                {
                    CommentData item = commentAdapter.getCommentItem(selected_position);
                    if (item == null) {
                        return;
                    }

                    report(item.comment_id, 1, item.user_id);
                }
                break;
            case Definition.REQ_POPUP_QUALITY:

                boolean result = data.getBooleanExtra("PopupSelectResult", false);
                if( result )
                {
                    // The keyboard is hidden before posting so the toast and the reloaded list
                    // aren't covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
                    addComment();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Intercepts the back key so it sets the same activity result as the on-screen back
        // button.
        if((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK )
        {
            exitProfile();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    Call<RGetComment> getCommentCall;
    Call<RAddComment> addCommentCall;
    Call<RDelComment> delCommentCall;
    Call<RReport> reportCall;

    /**
     * Cancels whichever of the four calls has been made; a field that was never assigned stays
     * null and is skipped.
     */
    public void setNetworkDistroy()
    {
        if( this.getCommentCall != null ) this.getCommentCall.cancel();
        if( this.addCommentCall != null ) this.addCommentCall.cancel();
        if( this.delCommentCall != null ) this.delCommentCall.cancel();
        if( this.reportCall != null ) this.reportCall.cancel();
    }

    /**
     * Remembers the offset of the latest load so getCommentNext knows whether to replace the list
     * (0) or append to it.
     */
    int comment_load_flag = 0;
    private void getCommentData(int offset)
    {
        this.comment_load_flag = offset;
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
        // Each request carries a fresh random key and a session key made by hashing the stored
        // access key with that random key appended; the same steps repeat in addComment,
        // delComment and report.
        String random_key = UtilManager.getInstance().createSecretKey();
        String session_key_raw = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        session_key_raw += random_key;
        String session_key = UtilManager.getInstance().makeMD5(session_key_raw);

        GetComment params = new GetComment();
        params.user_id = user_id;
        params.random_key = random_key;
        params.session_key = session_key;
        // The load flag is always 1 for this screen; the menu and profile id fields narrow the
        // results.
        params.load_flag = 1;
        params.offset = offset;
        params.menu = selected_tag;
        params.profile_id = profile_id;

        getComment(params);
    }

    public void getComment(GetComment params) {

        // Any earlier load still in flight is cancelled, so a slow page from an old tab or offset
        // can't be added after the new one.
        if( this.getCommentCall != null ) this.getCommentCall.cancel();
        this.getCommentCall = RetrofitManager.getInstance().getCommentProfile(params);

        getCommentCall.enqueue(new Callback<RGetComment>() {
            @Override
            public void onResponse(Call<RGetComment> call, Response<RGetComment> response) {
                if (response.isSuccessful()) {
                    RGetComment data = response.body();

                    // The HTTP call itself succeeded here; the server's own result code decides
                    // between the success and error paths.
                    if( data.getResult().code == Definition.ERR_SUCCESS )
                    {
                        getCommentNext(data);
                    }else
                    {
                        getCommentErr(1, data.getResult().msg);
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

    public void getCommentNext(RGetComment data)
    {
        // Offset 0 means a fresh load for the current tab, so old rows are cleared before the new
        // page is added.
        if(comment_load_flag == 0)
        {
            commentAdapter.clear();
        }
        commentAdapter.addCommentList(data.getParam().getComment_list());
        commentAdapter.notifyDataSetChanged();
    }

    public void getCommentErr(int err_type, String message)
    {

    }

    private void addComment()
    {
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
        String random_key = UtilManager.getInstance().createSecretKey();
        String session_key_raw = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        session_key_raw += random_key;
        String session_key = UtilManager.getInstance().makeMD5(session_key_raw);

        AddComment params = new AddComment();
        params.user_id = user_id;
        params.random_key = random_key;
        params.session_key = session_key;
        params.drinkTime = drinkTime;
        params.comment = editComment.getText().toString();
        params.menu = selected_tag;

        addComment(params);
    }

    public void addComment(AddComment params) {

        // The field keeps only the latest add call, which is the one onDestroy cancels.
        this.addCommentCall = RetrofitManager.getInstance().addComment(params);

        addCommentCall.enqueue(new Callback<RAddComment>() {
            @Override
            public void onResponse(Call<RAddComment> call, Response<RAddComment> response) {
                if (response.isSuccessful()) {
                    RAddComment data = response.body();

                    if( data.getResult().code == Definition.ERR_SUCCESS )
                    {
                        addCommentNext(data);
                    }else
                    {
                        addCommentErr(1, data.getResult().msg);
                    }

                } else {
                    addCommentErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RAddComment> call, Throwable t) {
                addCommentErr(0, null);
            }
        });
    }

    public void addCommentNext(RAddComment data)
    {
        // The caller is marked for refresh as soon as the server accepts the request, whatever
        // complete flag it returns.
        is_refresh = true;
        // Complete flag 1 clears the input and reloads from offset 0. The toast is longer when
        // viewing another user's profile, telling the writer where the new comment appears.
        if( data.getParam().getComplete_flag() == 1)
        {
            editComment.setText("");
            getCommentData(0);
            int user_id = (int)MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
            if( this.profile_id == user_id )
            {
                Toast.makeText(getApplicationContext(), "댓글 작성 완료!", Toast.LENGTH_SHORT).show();
            }else
            {
                Toast.makeText(getApplicationContext(), "댓글 작성 완료!\n작성한 댓글은 전체 댓글화면에서 확인하세요!", Toast.LENGTH_LONG).show();
            }
        }else if( data.getParam().getComplete_flag() == 5)
        {
            Toast.makeText(getApplicationContext(), R.string.write_text_abuse, Toast.LENGTH_SHORT).show();
        }
    }

    public void addCommentErr(int err_type, String message)
    {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void delComment(int comment_id)
    {
        // Deletion needs a stored user id of 0 or more and a nickname of at least three
        // characters. Outside ADMIN_MODE, the comment must also belong to that user; if any check
        // fails, nothing is sent.
        CommentData item = commentAdapter.getCommentItem(selected_position);
        if( item == null ) return ;

        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
        String nickname = MApp.getMAppContext().getDataManager().getPrefString("nickname", "");

        if( user_id < 0 ) return ;
        if( nickname.length() < 3 ) return ;

        if( !Definition.ADMIN_MODE )
        {
            if( user_id != item.user_id ) return ;
        }

        String random_key = UtilManager.getInstance().createSecretKey();
        String session_key_raw = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        session_key_raw += random_key;
        String session_key = UtilManager.getInstance().makeMD5(session_key_raw);

        DelComment params = new DelComment();
        // user_id carries the comment's author and a_user_id the signed-in user making the
        // request, so in admin mode the two can differ.
        params.user_id = item.user_id;
        params.a_user_id = user_id;
        params.random_key = random_key;
        params.session_key = session_key;
        params.comment_id = comment_id;

        delComment(params);
    }

    public void delComment(DelComment params) {

        this.delCommentCall = RetrofitManager.getInstance().delComment(params);

        delCommentCall.enqueue(new Callback<RDelComment>() {
            @Override
            public void onResponse(Call<RDelComment> call, Response<RDelComment> response) {
                if (response.isSuccessful()) {
                    RDelComment data = response.body();

                    if( data.getResult().code == Definition.ERR_SUCCESS )
                    {
                        delCommentNext(data);
                    }else
                    {
                        delCommentErr(1, data.getResult().msg);
                    }

                } else {
                    delCommentErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RDelComment> call, Throwable t) {
                delCommentErr(0, null);
            }
        });
    }

    public void delCommentNext(RDelComment data)
    {
        is_refresh = true;
        if( data.getParam().getComplete_flag() == 1)
        {
            // The row is removed locally instead of reloading, using the position saved when the
            // menu opened, so the list must not have shifted since then.
            commentAdapter.delCommentDataAtPosition(selected_position);
            commentAdapter.notifyDataSetChanged();

            Toast.makeText(getApplicationContext(), "댓글이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
        }

    }

    public void delCommentErr(int err_type, String message)
    {

    }


    /**
     * flag becomes report_type, and the reported comment's author is sent alongside the reporter's
     * own id.
     */
    private void report(int comment_id, int flag, int comment_user_id)
    {
        long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
        String random_key = UtilManager.getInstance().createSecretKey();
        String session_key_raw = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
        session_key_raw += random_key;
        String session_key = UtilManager.getInstance().makeMD5(session_key_raw);

        Report params = new Report();
        params.user_id = user_id;
        params.random_key = random_key;
        params.session_key = session_key;
        params.comment_user_id = comment_user_id;
        params.comment_id = comment_id;
        params.report_type = flag;

        report(params);
    }

    public void report(Report params) {

        this.reportCall = RetrofitManager.getInstance().report(params);

        reportCall.enqueue(new Callback<RReport>() {
            @Override
            public void onResponse(Call<RReport> call, Response<RReport> response) {
                if (response.isSuccessful()) {
                    RReport data = response.body();

                    if( data.getResult().code == Definition.ERR_SUCCESS )
                    {
                        reportNext(data);
                    }else
                    {
                        reportErr(1, data.getResult().msg);
                    }

                } else {
                    reportErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RReport> call, Throwable t) {
                reportErr(0, null);
            }
        });
    }

    public void reportNext(RReport data)
    {
        is_refresh = true;
        // Complete flag 1 confirms a new report; any other value is shown as already reported.
        if( data.getParam().getComplete_flag() == 1)
        {
            Toast.makeText(getApplicationContext(), R.string.post_report_complete, Toast.LENGTH_SHORT).show();
        }else
        {
            Toast.makeText(getApplicationContext(), R.string.post_report_already, Toast.LENGTH_SHORT).show();
        }
    }

    public void reportErr(int err_type, String message)
    {

    }
}
