/*
 * Shared static values for the app: string keys, most of them equal to their own names, plus
 * numeric codes for activity, dialog and reply kinds. Nothing here is computed. Callers compare
 * against these values, so changing one changes every place that stores or reads it.
 */
package cn.teltaren.xxt.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通用静态常量
 *
 */
public class ConstantSet {
	public static final String VERSION_CODE="VERSION_CODE";

    /**
     * These ids are held as strings, so compare them with equals, not as numbers.
     */
    public static final String GROWUPFRIEND = "1099827";
    public static final String TONGQUKETANG = "2340951";
    public static final String HAPPYSTUDY = "13720";
    
    /**
     * User-facing text shown when the class of the current role has graduated.
     */
    public static final String ST = "您的用户角色所在班级已毕业，请试试其他功能";
    public static final String YOUXUEFEN = "61";

	public static final int ATTENTION_REPLY_COMMENT = 2; // 评论关注评论列表

	public static final int ATTENTION_REPLY_REPLY = 3; // 回复关注评论列表


	public static final String ATTENTION_COMMENT_REFRESH = "ATTENTION_COMMENT_REFRESH";

	public static final String ATTENTION_COMMENT_BEAN = "ATTENTION_COMMENT_BEAN";
	
	public static final int ACTIVITY_TYPE_START_H5 = 1;
	public static final int ACTIVITY_TYPE_HOME = 2;
	public static final int ACTIVITY_TYPE_COMMENT = 3;
	public static final String DIRECT_ID = "DIRECT_ID";
	public static final String DIRECT_CONTENT = "DIRECT_CONTENT";
	public static final String COMMENT_PARENT_COUNT = "COMMENT_PARENT_COUNT";


	public static final String COMMENT_TEACHER_COUNT = "COMMENT_TEACHER_COUNT";


	/**
	 * Not final and mutable: a single list of Activity objects shared by the whole process, which
	 * holds strong references until entries are removed.
	 */
	public static List<Activity> CommentActivity = new ArrayList<Activity>();
	public static final String REMAIN_FLOWER_COUNT = "REMAIN_FLOWER_COUNT";

	
	public static final String MSG_PARENT_COUNT = "MSG_PARENT_COUNT";


	public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";

	public static final String CLASS_ID = "CLASS_ID";

	public static final String CURRENT_TAB = "CURRENT_TAB";
	
	/**
	 * Dialog kinds run from 1 to 11 with no repeats, so a switch can use each one as a separate
	 * case.
	 */
	public final static int DIALOG_TYPE_ADD_CLASS = 1;
	public final static int DIALOG_TYPE_EXIT_APP = 2;
	public final static int DIALOG_TYPE_GRANDUATED = 3;
	public final static int DIALOG_TYPE_DELETE_VOICE = 4;
	public final static int DIALOG_TYPE_GIVEUP_VOICE = 5;
	public final static int DIALOG_TYPE_EXITGROUP = 6;
	public final static int DIALOG_TYPE_DISSOLVEGROUP = 7;
	public final static int DIALOG_TYPE_ONESELF = 8;
	public final static int DIALOG_TYPE_CLEAN_DATA = 9;
	public final static int DIALOG_TYPE_RE_SEND = 10;
    public final static int DIALOG_TYPE_IS_DELETE = 11;

    public static final String LS_STATE = "LS_STATE";

	public static final String IS_FIRST_CHOOSE_ROLE = "IS_FIRST_CHOOSE_ROLE";

	public static final String IS_HAS_OPENED = "IS_HAS_OPENED";

	public static final String CP_LOGIN_DATE = "CP_LOGIN_DATE";

	public static final String SELECTED_STUDENTS = "SELECTED_STUDENTS";

	public static final String FORBID_GROUP_CHAT = "FORBID_GROUP_CHAT";

	public static final String SHOW_H5_KEY = "SHOW_H5_KEY";

	public static final String IS_ROLE_CHANGED = "IS_ROLE_CHANGED";

	public static final String SYSTEM_NOTICE_LIST = "SYSTEM_NOTICE_LIST";

	public static final String SYSTEM_NOTICE_BEAN = "SYSTEM_NOTICE_BEAN";

	public static final String IM_MSG_LIST = "IM_MSG_LIST";

	public static final String SPLASH_ADS_SHOW_TS = "SPLASH_ADS_SHOW_TS";

	public static final String SPLASH_ADS_INTERVAL = "SPLASH_ADS_INTERVAL";

	public static final String SENSITIVE_PERMISSIONS = "SENSITIVE_PERMISSIONS";

	public static final String MSG_NOTICE_PROMPT = "MSG_NOTICE_PROMPT";
	/**
	 * Unlike the other name-valued keys, its value is the lowercase from, so it cannot be rebuilt
	 * from the constant's name.
	 */
	public static final String FROM = "from";

	public static final String PRIVACY_POLICY = "PRIVACY_POLICY";
	public static final String HOME_SCHOOL_HEALTH_COUNT = "HOME_SCHOOL_HEALTH_COUNT";
	/**
	 * 1001 lies outside the 1 to 11 dialog range and the 1 to 3 activity range, so it does not
	 * clash with either.
	 */
	public static final int HOME_SCHOOL_HEALTH_TYPE = 1001;
}
