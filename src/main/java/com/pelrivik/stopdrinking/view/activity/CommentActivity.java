package com.pelrivik.stopdrinking.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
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
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen's state lives in the fields below, which both the UI listeners and the network
 * callbacks read and write, so the order in which these handlers run decides what the list shows.
 */
public class CommentActivity extends BaseActivity {
	Button btnBack;
	Button btnSend;
	Button btnMy;
	TextView textTitle;
	EditText editComment;
	ImageView imgLockBG;
	RelativeLayout layoutAdBottomView;

	RecyclerView commentList;
	CommentDetailAdapter commentAdapter;
	LinearLayoutManager linearLayoutManager;

	/**
	 * These three values are refreshed on every onScrolled call and only feed lastItemVisibleFlag,
	 * which the idle-state check in onScrollStateChanged reads to decide whether to fetch the next
	 * page.
	 */
	int visibleItemCount;
	int totalItemCount;
	int pastVisiblesItems;
	boolean lastItemVisibleFlag = false;

	TextView textTabMenu1;
	TextView textTabMenu2;
	TextView textTabMenu3;
	TextView textTabMenu4;
	RelativeLayout layoutTabMenu1;
	RelativeLayout layoutTabMenu2;
	RelativeLayout layoutTabMenu3;
	RelativeLayout layoutTabMenu4;

	/**
	 * Each Call is kept so setNetworkDistroy can cancel whatever is still pending when the
	 * activity is destroyed. Only getCommentCall is also cancelled when a newer request of the
	 * same kind starts.
	 */
	Call<RGetComment> getCommentCall;
	Call<RAddComment> addCommentCall;
	Call<RDelComment> delCommentCall;
	Call<RReport> reportCall;

	/**
	 * Tab index from 0 to 3, changed only through selectedTag. It is sent as the menu value of
	 * every fetch and every new comment, so a tab switch must store it before the list is
	 * requested.
	 */
	int selected_tag = 0;
	/**
	 * Adapter position of the row whose popup menu was last opened. delComment, report, blockUser
	 * and their Next handlers read it after the popup returns, so it must be set before the popup
	 * starts.
	 */
	int selected_position = 0;
	/**
	 * Label with the day count since the stored start date, built when Send is pressed and sent as
	 * drinkTime by addComment only after the confirm popup returns OK.
	 */
	String drinkTime = "";

	/**
	 * Offset of the most recent fetch. getCommentNext reads it: 0 means the list is cleared and
	 * replaced, any other value means the page is appended.
	 */
	int comment_load_flag = 0;
	/**
	 * Rows the server has sent so far for the current tab, counting rows that were filtered out
	 * locally. It is used as the offset of the next page and drops by one when a delete succeeds.
	 */
	int comment_server_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		// When the lockscreen_front preference is on, the window is shown above the keyguard and
		// dismisses it, so the comment screen can open from the lock screen.
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		// initView has to run first because the listener setup, the background load and the first
		// fetch all use the view fields and the adapter it creates.
		initView();
		setBtnClickListener();
		setBackgroundImg();

		// The first page of tab 0 is requested once the adapter exists, because getCommentNext
		// writes straight into commentAdapter.
		getCommentData(0);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close goes through finish, including the back button and the Back key, so each
		// close gets the fade-out animation.
		overridePendingTransition(0, R.anim.fade_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending calls are cancelled before the views are torn down, so no ...Next handler
		// touches the adapter or the views after the screen is gone.
		setNetworkDistroy();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnSend = findViewById(R.id.btnSend);
		btnMy = findViewById(R.id.btnMy);
		textTitle = findViewById(R.id.textTitle);
		editComment = findViewById(R.id.editComment);
		imgLockBG = findViewById(R.id.imgLockBG);
		layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
		textTabMenu1 = findViewById(R.id.textTabMenu1);
		textTabMenu2 = findViewById(R.id.textTabMenu2);
		textTabMenu3 = findViewById(R.id.textTabMenu3);
		textTabMenu4 = findViewById(R.id.textTabMenu4);
		layoutTabMenu1 = findViewById(R.id.layoutTabMenu1);
		layoutTabMenu2 = findViewById(R.id.layoutTabMenu2);
		layoutTabMenu3 = findViewById(R.id.layoutTabMenu3);
		layoutTabMenu4 = findViewById(R.id.layoutTabMenu4);

		MApp.getMAppContext().setNormalFontToView(editComment, btnSend, textTitle, textTabMenu1, textTabMenu2, textTabMenu3, textTabMenu4);

		commentList = findViewById(R.id.commentList);
		// setHasFixedSize tells RecyclerView that changes to the rows do not change its own size,
		// so it can skip a relayout of the whole list when rows change.
		commentList.setHasFixedSize(true);
		linearLayoutManager = new LinearLayoutManager(this);
		commentList.setLayoutManager(linearLayoutManager);

		// The adapter reports three row events: the menu button, the reply action and the profile
		// avatar or name. Each one looks the row up again by position.
		commentAdapter = new CommentDetailAdapter(this, new CommentClickListener() {
			@Override
			public void onItemMenu(int position, View v) {
				// The row position is saved before the popup opens, because onActivityResult
				// (REQ_POPUP_COMMENT_MENU) only gets back the chosen action, not the row.
				selected_position = position;
				CommentData commentData = commentAdapter.getCommentItem(position);
				if(commentData == null) return;
				// user_id is stored as a long and narrowed to int so it can be compared with the
				// int author id. When no id is stored it is -1.
				int user_id = (int) MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
				// Menu variant 2 is shown for the user's own comments and variant 3 for everyone
				// else's. The number goes to PopupMenu as PopupPostMenuSelect, and PopupMenu
				// decides which actions it offers.
				if(commentData.user_id == user_id) {
					moveToPopupMenuActivity(2);
				}
				else {
					moveToPopupMenuActivity(3);
				}
			}

			@Override
			public void onItemType(int position, int type) {
				CommentData commentData = commentAdapter.getCommentItem(position);
				// A reply prefills "@nickname " and moves the cursor to the end. The prefix counts
				// toward the minimum length checked when Send is pressed.
				editComment.setText("@" + commentData.nickname + " ");
				editComment.setSelection(editComment.getText().length());
				editComment.requestFocus();
			}

			@Override
			public void onItemProfile(int position, int type) {
				CommentData commentData = commentAdapter.getCommentItem(position);
				// The row author's id and nickname go to ProfileActivity, and a RESULT_OK from it
				// reloads the first page.
				moveToProfileActivity(commentData.user_id, commentData.nickname);
			}
		});
		// Stable ids make the adapter's getItemId meaningful. reportNext reads
		// getItemId(selected_position) as the comment id it stores in the report list.
		commentAdapter.setHasStableIds(true);
		commentList.setAdapter(commentAdapter);

		commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The next page is fetched only when scrolling has come to rest and the last
				// onScrolled saw the end of the list, so a fling triggers one request instead of
				// one per scroll step.
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastItemVisibleFlag) {
					// The next page is requested at an offset equal to the rows the server has sent,
					// hidden ones included. With 20 sent, offset 20 is sent, and because it is
					// nonzero getCommentNext appends instead of clearing.
					getCommentData(comment_server_count);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// getChildCount is the number of rows currently laid out, which is about the
				// number on screen.
				visibleItemCount = linearLayoutManager.getChildCount();
				totalItemCount = linearLayoutManager.getItemCount();
				pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

				// Example: 15 rows in total, first visible index 9 and 6 rows on screen gives 9 +
				// 6 = 15 >= 15, so the flag is set. With 10 rows or fewer the flag stays false and
				// no further page is ever requested.
				lastItemVisibleFlag = (commentAdapter.getItemCount() > 10 && (visibleItemCount + pastVisiblesItems) >= totalItemCount);
			}
		});
	}

	private void setBtnClickListener() {
		btnMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's own profile opens with a fixed label from resources as its name,
				// because the nickname is not read here.
				int user_id = (int) MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
				moveToProfileActivity(user_id, getString(R.string.comment_my));
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentActivity.this.finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Text of 5 characters or fewer is refused with a guide toast, so at least 6
				// characters are needed. For example, "@ab " plus "hi" is exactly 6 and passes.
				if(editComment.getText().toString().length() <= 5) {
					Toast.makeText(getApplicationContext(), R.string.write_comment_guide, Toast.LENGTH_SHORT).show();
				}
				else {
					// Must match the format in which drink_start_date was saved, or parse fails
					// and the branch below falls back to the current time.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
					String startDate = MApp.getMAppContext().getDataManager().getPrefString("drink_start_date", "");
					// With no start date stored, drinkTime carries a fixed label instead of a day
					// count.
					if(startDate.length() == 0) {
						drinkTime = "(금주 준비 중)";
					}
					else {
						Date stDate;
						try {
							stDate = dateFormat.parse(startDate);
						} catch (ParseException e) {
							e.printStackTrace();
							stDate = new Date();
						}
						Date compareDate = new Date();
						// UtilManager first gives the raw difference between start and now, then
						// turns it into whole days, and that number is placed into the label.
						long diff = UtilManager.getDiffDate(stDate, compareDate);
						long diffDays = UtilManager.getDiffDay(diff);
						String diffDayStr = String.format("%d", diffDays);
						// drinkTime is computed here but only sent when the REQ_POPUP_QUALITY confirm
						// popup returns OK and addComment reads the field.
						drinkTime = "(금주 " + diffDayStr + "일째)";
					}

					String strMsg = getString(R.string.write_quality_warn);
					// Posting waits for the user to confirm. The result arrives in
					// onActivityResult under REQ_POPUP_QUALITY.
					moveToPopupActivity(getString(R.string.write_quality_warn_title), strMsg, getString(R.string.ok), getString(R.string.no), Definition.REQ_POPUP_QUALITY);
				}
			}
		});

		layoutTabMenu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, which avoids a needless
				// reload. Otherwise the tab is recolored and stored first, and only then is offset
				// 0 fetched, because getCommentData reads selected_tag.
				if(selected_tag == 0) return;
				selectedTag(0);
				getCommentData(0);
			}
		});

		layoutTabMenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selected_tag == 1) return;
				selectedTag(1);
				getCommentData(0);
			}
		});

		layoutTabMenu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selected_tag == 2) return;
				selectedTag(2);
				getCommentData(0);
			}
		});

		layoutTabMenu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selected_tag == 3) return;
				selectedTag(3);
				getCommentData(0);
			}
		});
	}

	/**
	 * The old tab is grayed by reading selected_tag before it is overwritten, then the new tab
	 * turns pink, and the new index is stored last. A value outside 0 to 3 recolors nothing in
	 * that switch but is still stored.
	 */
	public void selectedTag(int sel) {
		switch(selected_tag) {
			case 0: {
				textTabMenu1.setTextColor(UtilManager.getColor(this, R.color.color_gray));
				break;
			}
			case 1: {
				textTabMenu2.setTextColor(UtilManager.getColor(this, R.color.color_gray));
				break;
			}
			case 2: {
				textTabMenu3.setTextColor(UtilManager.getColor(this, R.color.color_gray));
				break;
			}
			case 3: {
				textTabMenu4.setTextColor(UtilManager.getColor(this, R.color.color_gray));
				break;
			}
		}
		switch(sel) {
			case 0: {
				textTabMenu1.setTextColor(UtilManager.getColor(this, R.color.color_pink));
				break;
			}
			case 1: {
				textTabMenu2.setTextColor(UtilManager.getColor(this, R.color.color_pink));
				break;
			}
			case 2: {
				textTabMenu3.setTextColor(UtilManager.getColor(this, R.color.color_pink));
				break;
			}
			case 3: {
				textTabMenu4.setTextColor(UtilManager.getColor(this, R.color.color_pink));
				break;
			}
		}
		selected_tag = sel;
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a ProfileActivity that is already on top instead of
	 * stacking a second copy. The REQ_PROFILE_ACTIVITY request code routes its result to a reload.
	 */
	public void moveToProfileActivity(int userid, String nickname) {
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("ProfileID", userid);
		intent.putExtra("ProfileName", nickname);
		startActivityForResult(intent, Definition.REQ_PROFILE_ACTIVITY);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * A generic two-button confirm popup. The request code passed in is what onActivityResult uses
	 * to tell which question was answered.
	 */
	public void moveToPopupActivity(String title, String message, String first, String second, int request) {
		Intent intent = new Intent(this, PopupSelection.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", message);
		intent.putExtra("PopupFirstButton", first);
		intent.putExtra("PopupSecondButton", second);
		startActivityForResult(intent, request);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	/**
	 * The menu variant picks what PopupMenu shows. The chosen action comes back as
	 * PopupPostMenuResult under REQ_POPUP_COMMENT_MENU.
	 */
	public void moveToPopupMenuActivity(int menu) {
		Intent intent = new Intent(this, PopupMenu.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupPostMenuSelect", menu);
		startActivityForResult(intent, Definition.REQ_POPUP_COMMENT_MENU);
		overridePendingTransition(R.anim.fade_in, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a popup dismissed with Back, is ignored for
		// every request code, so nothing is deleted, reported or posted.
		if(resultCode != RESULT_OK) return;
		switch(requestCode) {
			case Definition.REQ_PROFILE_ACTIVITY: {
				// Returning from a profile with OK reloads the first page of the current tab.
				getCommentData(0);
				break;
			}
			case Definition.REQ_POPUP_COMMENT_MENU: {
				// A missing extra reads as 0, and only the three constants handled below lead to
				// any action.
				int result = data.getIntExtra("PopupPostMenuResult", 0);
				switch(result) {
					case PopupMenu.POPUP_MENU_DELETE: {
						// The row is looked up again by the saved position. If nothing is found
						// there the handler returns without acting.
						CommentData commentData = commentAdapter.getCommentItem(selected_position);
						if(commentData == null) return;
						delComment(commentData.comment_id);
						break;
					}
					case PopupMenu.POPUP_MENU_REPORT: {
						CommentData commentData = commentAdapter.getCommentItem(selected_position);
						if(commentData == null) return;
						// Report type 1 is the only type this screen sends. The author id goes
						// along with the comment id.
						report(commentData.comment_id, 1, commentData.user_id);
						break;
					}
					case PopupMenu.POPUP_MENU_BLOCK: {
						CommentData commentData = commentAdapter.getCommentItem(selected_position);
						if(commentData == null) return;
						// Blocking is stored only on the device and makes no server call.
						// blockUser then reloads the list so the author's rows disappear.
						blockUser(commentData.user_id);
						break;
					}
				}
				break;
			}
			case Definition.REQ_POPUP_QUALITY: {
				// Only a true answer posts. The keyboard is hidden first, then addComment reads
				// the text that is still in the field.
				Boolean selection = data.getBooleanExtra("PopupSelectResult", false);
				if(selection) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editComment.getWindowToken(), 0);
					addComment();
				}
				break;
			}
		}
	}

	public void setBackgroundImg() {
		// A missing preference counts as "#BG_RANDOM". Any value without "#BG" in it means a
		// custom image file at the path UtilManager returns.
		String bgImage = MApp.getMAppContext().getDataManager().getPrefString("background", "#BG_RANDOM");
		if(!bgImage.contains("#BG")) {
			String filePath = UtilManager.getInstance().getBGFilePath(this);
			File FileBG = new File(filePath);
			if (FileBG.exists()) {
				try {
					// The file is decoded to a full Bitmap before Glide gets it. The return skips
					// the preset chain when the custom image loads.
					Bitmap myBitmap = BitmapFactory.decodeFile(FileBG.getAbsolutePath());
					Glide.with(getApplicationContext()).load(myBitmap).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
					return;
				}
				catch(OutOfMemoryError e) {
					MApp.getMAppContext().getDataManager().setPrefString("background", "#BG_RANDOM");
					bgImage = "#BG_RANDOM";
				}
			} else {
				// A missing custom file is handled the same way: the preference is reset and a
				// random preset is shown.
				MApp.getMAppContext().getDataManager().setPrefString("background", "#BG_RANDOM");
				bgImage = "#BG_RANDOM";
			}
		}

		// Each "#BGn" from 1 to 54 maps to lock_bgn. contentEquals needs an exact match, so "#BG1"
		// does not match "#BG10".
		if(bgImage.contentEquals("#BG1")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG2")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG3")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG4")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG5")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG6")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG7")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG8")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG9")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG10")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG11")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG12")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG13")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG14")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG15")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG16")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG17")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG18")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG19")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG20")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG21")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG22")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG23")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG24")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG25")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG26")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG27")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG28")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG29")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG30")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG31")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG32")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG33")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG34")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG35")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG36")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG37")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG38")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG39")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG40")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG41")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG42")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG43")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG44")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG45")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG46")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG47")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG48")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG49")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG50")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG51")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG52")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG53")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG54")) {
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
		else if(bgImage.contentEquals("#BG_RANDOM")) {
			// nextInt(54) returns 0 to 53, and each value n shows lock_bg(n + 1). For example, 0
			// gives lock_bg1 and 53 gives lock_bg54.
			Random rand = new Random();
			int bgNum = rand.nextInt(54);
			if(bgNum == 0) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 1) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg2).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 2) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg3).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 3) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg4).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 4) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg5).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 5) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg6).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 6) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg7).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 7) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg8).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 8) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg9).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 9) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg10).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 10) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg11).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 11) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg12).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 12) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg13).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 13) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg14).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 14) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg15).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 15) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg16).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 16) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg17).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 17) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg18).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 18) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg19).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 19) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg20).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 20) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg21).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 21) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg22).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 22) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg23).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 23) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg24).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 24) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg25).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 25) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg26).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 26) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg27).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 27) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg28).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 28) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg29).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 29) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg30).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 30) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg31).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 31) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg32).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 32) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg33).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 33) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg34).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 34) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg35).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 35) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg36).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 36) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg37).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 37) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg38).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 38) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg39).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 39) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg40).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 40) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg41).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 41) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg42).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 42) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg43).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 43) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg44).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 44) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg45).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 45) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg46).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 46) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg47).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 47) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg48).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 48) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg49).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 49) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg50).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 50) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg51).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 51) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg52).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 52) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg53).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else if(bgNum == 53) {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg54).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
			else {
				Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
			}
		}
		else {
			// Any other value that contains "#BG" but matches no branch, such as "#BG99", falls
			// back to lock_bg1.
			Glide.with(getApplicationContext()).load(R.drawable.lock_bg1).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through finish, so it gets the fade-out animation.
		// Other keys go to the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each of the four calls is cancelled only if one was ever created. For calls that have
	 * already finished, cancelling has no effect.
	 */
	public void setNetworkDistroy() {
		if(getCommentCall != null) {
			getCommentCall.cancel();
		}
		if(addCommentCall != null) {
			addCommentCall.cancel();
		}
		if(delCommentCall != null) {
			delCommentCall.cancel();
		}
		if(reportCall != null) {
			reportCall.cancel();
		}
	}

	/** Comment Data **/
	private void getCommentData(int offset) {
		// Saves the offset so getCommentNext can tell a first page, which is cleared and replaced,
		// from a later page, which is appended.
		comment_load_flag = offset;

		// The request is authenticated by user_id plus random_key and session_key, where
		// session_key is the MD5 of the stored access key followed by random_key. A fresh random
		// key is made for every request.
		long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
		String random_key = UtilManager.getInstance().createSecretKey();
		String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
		String before_md5 = access_key + random_key;
		String after_md5 = UtilManager.getInstance().makeMD5(before_md5);

		GetComment param = new GetComment();
		param.user_id = user_id;
		param.random_key = random_key;
		param.session_key = after_md5;
		// load_flag is always 1 from this screen. Only offset and menu vary between fetches.
		param.load_flag = 1;
		param.offset = offset;
		param.menu = selected_tag;
		getComment(param);
	}

	public void getComment(GetComment param) {
		// The Call is kept so setNetworkDistroy can cancel it. A newer request cancels the one still
		// pending and replaces the field, so a late answer never lands on the list.
		if(getCommentCall != null) getCommentCall.cancel();
		getCommentCall = RetrofitManager.getInstance().getComment(param);
		getCommentCall.enqueue(new Callback<RGetComment>() {
			@Override
			public void onResponse(Call<RGetComment> call, Response<RGetComment> response) {
				if(response.isSuccessful())  {
					RGetComment result = response.body();
					// An HTTP success can still carry an error code in the body. Only ERR_SUCCESS
					// reaches getCommentNext, and every other outcome goes to getCommentErr.
					if(result.getResult().code == Definition.ERR_SUCCESS) {
						getCommentNext(result);
					}
					else {
						getCommentErr(1, result.getResult().msg);
					}
				}
				else {
					getCommentErr(0, null);
				}
			}

			@Override
			public void onFailure(Call<RGetComment> call, Throwable t) {
				getCommentErr(0, null);
			}
		});
	}

	/**
	 * Load failures of every kind are ignored, so the list keeps whatever it showed before.
	 */
	public void getCommentErr(int code, String msg) {}

	public void getCommentNext(RGetComment result) {
		if(comment_load_flag == 0) commentAdapter.clear();
		// Counts every row the server sent, including rows about to be filtered out, so the next
		// offset follows the server's paging. Example: offset 20 with 20 rows received, 3 of them
		// from blocked users, gives 40, while the adapter holds 37 rows.
		comment_server_count = comment_load_flag + result.getParam().getComment_list().size();

		List<String> reportList = new ArrayList<>();
		List<String> blockList = new ArrayList<>();
		String reportString = MApp.getMAppContext().getDataManager().getPrefString("comment_report", null);
		String blockString = MApp.getMAppContext().getDataManager().getPrefString("comment_user_block", null);
		Gson gson = new Gson() ;
		// Both lists are JSON arrays of strings written by reportNext and blockUser. A null or
		// empty preference leaves the list empty, so nothing is filtered.
		if(reportString != null && reportString.length() > 0) {
			reportList = gson.fromJson(reportString, reportList.getClass());
		}
		if(blockString != null && blockString.length() > 0) {
			blockList = gson.fromJson(blockString, blockList.getClass());
		}

		for(int i = 0; i < result.getParam().getComment_list().size(); i++) {
			CommentData commentData = result.getParam().getComment_list().get(i);
			// Ids are compared as strings because that is how they were stored. A row is shown
			// only if neither its comment id was reported nor its author blocked.
			if(!reportList.contains(String.valueOf(commentData.comment_id)) && !blockList.contains(String.valueOf(commentData.user_id))) {
				commentAdapter.addCommentData(commentData);
			}
		}
		// The whole list is redrawn once after all rows of the page have been added.
		commentAdapter.notifyDataSetChanged();
	}

	private void addComment() {
		long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
		String random_key = UtilManager.getInstance().createSecretKey();
		String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
		String before_md5 = access_key + random_key;
		String after_md5 = UtilManager.getInstance().makeMD5(before_md5);

		AddComment param = new AddComment();
		param.user_id = user_id;
		param.random_key = random_key;
		param.session_key = after_md5;
		param.drinkTime = drinkTime;
		// The comment text is read when the confirm popup returns, not when Send was pressed, and
		// the tab is taken from selected_tag at that same moment.
		param.comment = editComment.getText().toString();
		param.menu = selected_tag;
		addComment(param);
	}

	public void addComment(AddComment param) {
		// Unlike getComment, an earlier pending post is not cancelled here. The field just takes
		// the newest call.
		addCommentCall = RetrofitManager.getInstance().addComment(param);
		addCommentCall.enqueue(new Callback<RAddComment>() {
			@Override
			public void onResponse(Call<RAddComment> call, Response<RAddComment> response) {
				if(response.isSuccessful())  {
					RAddComment result = response.body();
					if(result.getResult().code == Definition.ERR_SUCCESS) {
						addCommentNext(result);
					}
					else {
						addCommentErr(1, result.getResult().msg);
					}
				}
				else {
					addCommentErr(0, null);
				}
			}

			@Override
			public void onFailure(Call<RAddComment> call, Throwable t) {
				addCommentErr(0, null);
			}
		});
	}

	public void addCommentErr(int code, String msg) {
		// Shows the message string passed in, which is the server's message when the body reported
		// an error.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void addCommentNext(RAddComment result) {
		// complete_flag 1 clears the input and reloads the first page so the new comment appears.
		// Flag 5 shows the abuse warning and leaves the text in place. Any other flag does
		// nothing.
		if(result.getParam().getComplete_flag() == 1) {
			editComment.setText("");
			getCommentData(0);
			Toast.makeText(getApplicationContext(), "댓글 작성 완료!", Toast.LENGTH_SHORT).show();
		}
		else if(result.getParam().getComplete_flag() == 5) {
			Toast.makeText(getApplicationContext(), R.string.write_text_abuse, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The row is taken again from selected_position, and dataID comes from that same row. A
	 * missing row, no stored user id or a nickname shorter than 3 characters ends the method
	 * silently.
	 */
	private void delComment(int dataID) {
		CommentData commentData = commentAdapter.getCommentItem(selected_position);
		if(commentData == null) return;
		long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
		String nickname = MApp.getMAppContext().getDataManager().getPrefString("nickname", "");
		if(user_id < 0 || nickname.length() < 3) return;

		// Only the author of the comment, or an admin, may delete it
		if(Definition.ADMIN_MODE || user_id == commentData.user_id) {
			String random_key = UtilManager.getInstance().createSecretKey();
			String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
			String before_md5 = access_key + random_key;
			String after_md5 = UtilManager.getInstance().makeMD5(before_md5);

			DelComment param = new DelComment();
			// user_id carries the comment's author and a_user_id the acting user. The two differ
			// only when admin mode deletes someone else's comment.
			param.user_id = commentData.user_id;
			param.a_user_id = user_id;
			param.random_key = random_key;
			param.session_key = after_md5;
			param.comment_id = dataID;
			delComment(param);
		}
	}

	public void delComment(DelComment param) {
		delCommentCall = RetrofitManager.getInstance().delComment(param);
		delCommentCall.enqueue(new Callback<RDelComment>() {
			@Override
			public void onResponse(Call<RDelComment> call, Response<RDelComment> response) {
				if(response.isSuccessful())  {
					RDelComment result = response.body();
					if(result.getResult().code == Definition.ERR_SUCCESS) {
						delCommentNext(result);
					}
					else {
						delCommentErr(1, result.getResult().msg);
					}
				}
				else {
					delCommentErr(0, null);
				}
			}

			@Override
			public void onFailure(Call<RDelComment> call, Throwable t) {
				delCommentErr(0, null);
			}
		});
	}

	public void delCommentErr(int code, String msg) {}

	public void delCommentNext(RDelComment result) {
		if(result.getParam().getComplete_flag() == 1) {
			// The row is removed locally without a reload. comment_server_count drops by one so
			// the next page offset follows the server's shrunken list, for example 40 becomes 39.
			commentAdapter.delCommentDataAtPosition(selected_position);
			commentAdapter.notifyDataSetChanged();
			comment_server_count--;
			Toast.makeText(getApplicationContext(), "댓글이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the report with the same session-key scheme as the other requests. comment_user_id
	 * names the reported author and report_type comes from the caller.
	 */
	private void report(int comment_id, int type, int reported_user_id) {
		long user_id = MApp.getMAppContext().getDataManager().getPrefLong("user_id", -1);
		String random_key = UtilManager.getInstance().createSecretKey();
		String access_key = MApp.getMAppContext().getDataManager().getPrefString("access_key", "");
		String before_md5 = access_key + random_key;
		String after_md5 = UtilManager.getInstance().makeMD5(before_md5);

		Report param = new Report();
		param.user_id = user_id;
		param.random_key = random_key;
		param.session_key = after_md5;
		param.comment_user_id = reported_user_id;
		param.comment_id = comment_id;
		param.report_type = type;
		report(param);
	}

	public void report(Report param) {
		reportCall = RetrofitManager.getInstance().report(param);
		reportCall.enqueue(new Callback<RReport>() {
			@Override
			public void onResponse(Call<RReport> call, Response<RReport> response) {
				if(response.isSuccessful())  {
					RReport result = response.body();
					if(result.getResult().code == Definition.ERR_SUCCESS) {
						reportNext(result);
					}
					else {
						reportErr(1, result.getResult().msg);
					}
				}
				else {
					reportErr(0, null);
				}
			}

			@Override
			public void onFailure(Call<RReport> call, Throwable t) {
				reportErr(0, null);
			}
		});
	}

	public void reportErr(int code, String msg) { }

	public void reportNext(RReport result) {
		if(result.getParam().getComplete_flag() == 1) {
			Toast.makeText(getApplicationContext(), R.string.post_report_complete, Toast.LENGTH_SHORT).show();
			// With stable ids, getItemId at the saved position gives the comment id. It is stored
			// as a string in comment_report, so getCommentNext hides this comment on every later
			// load.
			long comment_id = commentAdapter.getItemId(selected_position);

			String reportString = MApp.getMAppContext().getDataManager().getPrefString("comment_report", null);
			List<String> reportList = new ArrayList<>();
			Gson gson = new Gson() ;
			if(reportString != null && reportString.length() > 0) {
				reportList = gson.fromJson(reportString, reportList.getClass());
			}

			reportList.add(String.valueOf(comment_id));
			MApp.getMAppContext().getDataManager().setPrefString("comment_report", gson.toJson(reportList));

			// The reported row is removed from the adapter right away instead of waiting for a
			// reload.
			commentAdapter.delCommentDataAtPosition(selected_position);
			commentAdapter.notifyDataSetChanged();
		}
		else {
			// Any complete_flag other than 1 shows the already-reported message, and the list is
			// left as it is.
			Toast.makeText(getApplicationContext(), R.string.post_report_already, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends the author's id as a string to the comment_user_block JSON list and saves it. The
	 * reload of the first page then lets getCommentNext drop every row by that user.
	 */
	private void blockUser(int user_id) {
		UtilManager.ELog("blockUser", "blockUser");
		String userBlockstring = MApp.getMAppContext().getDataManager().getPrefString("comment_user_block", null);
		List<String> userBlockList = new ArrayList<>();
		Gson gson = new Gson() ;
		if(userBlockstring != null && userBlockstring.length() > 0) {
			userBlockList = gson.fromJson(userBlockstring, userBlockList.getClass());
		}
		userBlockList.add(String.valueOf(user_id));
		MApp.getMAppContext().getDataManager().setPrefString("comment_user_block", gson.toJson(userBlockList));
		getCommentData(0);
	}
}
