/*
 * Holds the app-wide constants: intent flags, animation ids, request codes, type and result codes,
 * preference key strings, notification ids, database file, table and column names, and font paths
 * and ids. DBManager reads the database names and columns, and the preference keys are meant to be
 * passed to DataManager's getPref and setPref methods. A few fields are static but not final, such
 * as DEBUG_MODE, ADMIN_MODE, DB_NAME, DATABASE_VERSION and the two table names, so running code
 * can reassign them.
 */
package com.pelrivik.stopdrinking.manager;

import android.content.Intent;

public class Definition {

    /**
     * Not final and never given a value here, so it reads false until some code assigns it.
     */
    public static boolean DEBUG_MODE;

	// API
	public static final String COMMON_URL = "http://api.example/";
	public static final String SSL_URL = "https://api.example/";

	// intent flag
	public static final int INTENT_FLAG = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	/**
	 * Only their equality matters; the values 0 to 3 are distinct.
	 */
	public static final int ANI_FLAG_NOANIM = 0;	// no animation
	public static final int ANI_FLAG_FADEIN = 1;  	// in -> fade
	public static final int ANI_FLAG_SIDE_ENTER = 2;    // in -> left
	public static final int ANI_FLAG_SIDE_ENTER_LEFT = 3;    // in -> right

	// intent name : request
	public static final int REQ_LOGIN_ACTIVITY = 1000;
	public static final int REQ_BACKGROUND_ACTIVITY = 1003;
	public static final int REQ_PROFILE_ACTIVITY = 1005;
	public static final int REQ_RE_SIGNOUT_ACTIVITY = 1006;
	public static final int REQ_POST_ACTIVITY = 1010;
	public static final int REQ_ADD_RECORD_ACTIVITY = 1011;
	public static final int REQ_EDIT_POST_ACTIVITY = 1012;
	public static final int REQ_COMMENT_ACTIVITY = 1013;
	public static final int REQ_PHOTOVIEW_ACTIVITY = 1014;
	public static final int REQ_CHANGE_NICKNAME_ACTIVITY = 1015;
	public static final int REQ_SETTING_ACTIVITY = 1016;
	public static final int REQ_SIDE_MENU = 1017;
	public static final int REQ_TAG_SIDE_MENU = 1018;
	public static final int REQ_TAG_ACTIVITY = 1019;
	public static final int REQ_EDITOR_TEXT = 1020;
	public static final int REQ_EDITOR_GIF = 1021;
	public static final int REQ_EDITOR_LINK = 1022;
	public static final int REQ_EDITOR_TAG = 1023;
	public static final int REQ_FOLLOWING_ACTIVITY = 1071;
	public static final int REQ_FOLLOWING_POST_ACTIVITY = 1072;
	// popup request
	public static final int REQ_POPUP_GUIDE = 1998;
	public static final int REQ_POPUP_QUALITY = 1999;
	public static final int REQ_POPUP_LOGIN = 1049;
	public static final int REQ_POPUP_SELECTION = 1050;
	public static final int REQ_POPUP_NOTICE = 1051;
	public static final int REQ_POPUP_UPDATE = 1053;
	public static final int REQ_POPUP_REVIEW = 1054;
	public static final int REQ_POPUP_FRIEND = 1055;
	public static final int REQ_POPUP_RECORD_DELETE = 1056;
	public static final int REQ_POPUP_MENU = 1061;
	public static final int REQ_POPUP_START = 1062;
	public static final int REQ_POPUP_DELETE_POST = 1063;
	public static final int REQ_POPUP_COMMENT_MENU = 1064;
	public static final int REQ_POPUP_PURCHASE_PRODUCT = 1065;
	public static final int REQ_POPUP_GIFTBOX = 1066;
	public static final int REQ_POPUP_IMAGE_SEND = 1067;
	public static final int REQ_POPUP_SELECTION_OVERLAY = 1068;
	// other request
	public static final int REQ_IMAGE_PICKER = 1052;
	public static final int REQ_UPDATE_FROM_GAMEON = 1070;
	public static final int REQ_SHOP_PURCHASE_CASH = 3010;
	public static final int REQ_SHOP_PURCHASE_PRODUCT = 3020;
	public static final int REQ_SHOP_PURCHASE_BONUS = 3030;
	public static final int REQ_SHOP_PURCHASE_RECASH = 3040;
	public static final int REQ_EMULATOR_USAGE = 2060;
	public static final int REQ_H2M_AD = 5000;
	public static final int REQ_H2M_AD_CONFIRM = 5001;
	public static final int REQ_H2M_AD_INSTALL = 5002;
	public static final int REQ_H2M_AD_AGREEMENT = 5003;

	// subject
	public static final int SUBJECT_MAIN = 0;		// 이슈,추천
	public static final int SUBJECT_SUB = 1;		// 주제

	// view type
	public static final int VIEWTYPE_LINEAR = 0;
    public static final int VIEWTYPE_GRID = 1;
    public static final int VIEWTYPE_LIST = 2;

	// list type
	public static final int LISTTYPE_KEYWORD = 0;
	public static final int LISTTYPE_SCRAP = 1;

	// additional type
	public static final int ADTYPE_LINEAR = 3;	// 카드형 추가
	public static final int ADTYPE_GRID = 4;		// 핫그리드 추가
	public static final int ADTYPE_LIST = 5;		// 추천 키워드 추가

	// post type
	public static final int POST_TYPE_TEXT = 0;
	public static final int POST_TYPE_IMAGE = 1;
	public static final int POST_TYPE_VIDEO = 2;
	public static final int POST_TYPE_LINK = 3;

	// move to
	public static final int MOVE_TO_URL = 0;
	public static final int MOVE_TO_MYPAGE = 1;
	public static final int MOVE_TO_POST = 2;
	public static final int MOVE_TO_FRIEND_INVITE = 3;
	public static final int MOVE_TO_RANKING = 4;
	public static final int MOVE_TO_REWARD = 5;
	public static final int MOVE_TO_MISSION = 6;

	// popup setting
	public static final int POPUP_SETTING_GET_PROCESS = 0;
	public static final int POPUP_SETTING_USER_STATS = 1;
	public static final int POPUP_SETTING_GET_PROC = 2;

	// result code
	public static final int ERR_SUCCESS = 0;
	public static final int ERR_FAILED = 9900;
	public static final int ERR_MISSING_PARAMETER = 1000;
	public static final int ERR_INVALID_PARAMETER = 1001;

	// preference keys
	public static final String FCM_REGISTRATION = "fcm_registration";
	public static final String FCM_VALUE = "fcm_value";
	public static final String NOTICE_ALARM_FLAG = "notice_alarm_flag";
	public static final String NOTICE_LATEST = "notice_latest";
	public static final String LOG_IN_STATE = "login_state";
	public static final String USER_ID = "user_id";
	public static final String TUTORIAL_INTRO = "tutorial_intro";
	public static final String GUIDE_HOME = "guide_home";
	public static final String NICKNAME = "nickname";
	public static final String OPEN_NUM = "open_num";
	public static final String SHORTCUT_ICON = "shortcut_icon";
	public static final String COIN_POST = "coin_post";
	public static final String STAR_POST = "star_post";
	public static final String COIN_FUN = "coin_fun";
	public static final String STAR_FUN = "star_fun";
	public static final String COIN_GET_STAR = "coin_get_star";
	public static final String LOCKSCREEN = "lockscreen";
	public static final String LOCKSCREEN_FRONT = "lockscreen_front";
	public static final String BACKGROUND = "background";
	public static final String AD_ENABLE = "ad_enable";
	public static final String INAPP_PURCHASED = "inapp_purchased";
	public static final String H2M_REWARD_AGREEMENT = "h2m_reward_agreement";
	public static final String FONT_CHANGE = "font_changed";

	public static final String DRINK_START_DATE = "drink_start_date";

	public static final String REVIEW_COUNT = "review_count";
	public static final String UPDATE_VERSION = "update_version";
	public static final String UPDATE_MESSAGE = "update_message";
	public static final String UPDATE_URL = "update_url";
	public static final String ACCESS_DATE = "access_date";
	public static final String NEW_DATE = "new_date";
	public static final String ACCESS_KEY = "access_key";
	public static final String ALARM_COMMENT_ENABLE = "alarm_comment_enable";
	public static final String COMMENT_ENABLE = "comment_enable";
	public static final String COMMENT_REPORT = "comment_report";
	public static final String COMMENT_USER_BLOCK = "comment_user_block";
	public static final String POPUP_SETTING = "popup_setting";
	public static final String VIDEO_MULTIPLE = "video_multiple";
	public static final String POSTVIEW_NUM = "postview_num";
	public static final String SELECTED_FONT = "selected_font";

	public static final String NOTIFICATION_CHANNEL = "notification_channel";
	/**
	 * Posting a notification with an id that is already shown replaces that notification, so these
	 * two ids differ to let both appear at once.
	 */
	public static final int NOTIFICATION_ID = 41439;
	public static final int NOTIFICATION_SERVICE_ID = 41440;

	public static boolean ADMIN_MODE = false;

	//Definition DB
	public static String DB_NAME = "apps.sqlite";
	public static int DATABASE_VERSION = 1;
	/**
	 * Table names that DBManager puts straight into its SQL strings, so they must match the tables
	 * in the bundled database file.
	 */
	public static String DATABASE_STOP_RECORD_TABLE = "StopRecord";
	public static String DATABASE_DRINK_RECORD_TABLE = "DrinkRecord";
	public static final String KEY_RECORD_ID = "StopID";
	public static final String KEY_RECORD_STARTDATE = "StartDate";
	public static final String KEY_RECORD_ENDDATE = "EndDate";
	public static final String KEY_DRINK_ID = "DrinkID";
	public static final String KEY_DRINK_AMOUNT = "DrinkAmount";
	/**
	 * The drink fetch methods match this column with LIKE and a trailing %, so stored dates must
	 * begin with the exact month or day string the caller passes. deleteDrinkRecord spells this
	 * column as a literal, so renaming it here also means changing that literal.
	 */
	public static final String KEY_DRINK_DATE = "DrinkDate";
	public static final String KEY_DRINK_MEMO = "Memo";

	/**
	 * DBManager's helper passes this to SQLiteOpenHelper. The helper's onCreate and onUpgrade
	 * bodies are empty, so the tables come from the copied asset, not from code.
	 */
	public static final int DB_VERSION = 1;

	/**
	 * Relative paths starting with fonts/, not ids; the integer FONT_ ids below are a separate
	 * set.
	 */
	public static final String FONT_NOTO_REGULAR = "fonts/NotoSans-Regular.otf";
	public static final String FONT_NOTO_BOLD = "fonts/NotoSans-Bold.otf";
	public static final String FONT_HANNA_REGULAR = "fonts/hanna.otf";
	public static final String FONT_HANNA_BOLD = "fonts/hanna_bold.otf";
	public static final String FONT_NANUMMYUNGJO_REGULAR = "fonts/NanumMyeongjo.otf";
	public static final String FONT_NANUMMYUNGJO_BOLD = "fonts/NanumMyeongjoBold.otf";
	public static final String FONT_YEONSUNG_REGULAR = "fonts/yeonsung.otf";
	public static final String FONT_JUA_REGULAR = "fonts/jua.otf";
	public static final String FONT_DOHYUN_REGULAR = "fonts/bm_dohyun.otf";

	/**
	 * Distinct ids from 0 to 5, so any stored id outside that range matches none of them.
	 */
	public final static int FONT_NOTO = 0;
	public final static int FONT_GUNGSEO = 1;
	public final static int FONT_HANNA = 2;
	public static final int FONT_YEONSUNG = 3;
	public static final int FONT_JUA = 4;
	public static final int FONT_DOHYUN = 5;
}
