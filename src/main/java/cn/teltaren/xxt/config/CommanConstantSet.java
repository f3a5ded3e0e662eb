/*
 * Gathers int codes for notice kinds, user types, levels and states, group types, grades and
 * paging, plus String field names for server replies and three non-final static fields. Several
 * codes share a value: STOPCLASS and COMMON are both 1, IMPORTANT and ANNUNCIATE both 2, URGENT
 * and EVERYDAY both 3. An int alone cannot tell such pairs apart, and one switch cannot list both
 * as case labels. The final constants are copied into callers at compile time, while the non-final
 * fields at the end are read at runtime and any class can change them.
 */
package cn.teltaren.xxt.config;

public class CommanConstantSet {
	
	/**
	 * 非停课通知
	 */
	public final static int STOPCLASS = 1;
	
	/**
	 * 普通消息,非一般通知
	 */
	public final static int COMMON = 1;
	
	/**
	 * 一般通知
	 */
	public final static int IMPORTANT = 2;
	
	/**
	 * 紧急通知
	 */
	public final static int URGENT = 3;
	
	/**
	 * 每日一贴通知
	 */
	public final static int EVERYDAY = 3;
	
	
	/**
	 * 定时提醒通知
	 */
	public final static int ANNUNCIATE = 2;
	
	
	public static final int CODE_CROP = 3;
	
	/**
	 * Negative, so it never equals a zero or positive id and can mark an entry with no data.
	 */
	public static final int EMPTY_DATA_ID = -99999;
	
	
	public static final int CMD_10096_TYPE_RECENT_CP = 1;
	public static final int CMD_10096_TYPE_MY_CP = 2;
	
	
	/**
	 * The four list filters use consecutive values 1 to 4.
	 */
	public static final int CMD_100107_TYPE_ALL_RECEIVER = 1;
	public static final int CMD_100107_TYPE_UNRESPONSED = 2;
	public static final int CMD_100107_TYPE_WAIT_TO_SEND = 3;
	public static final int CMD_100107_TYPE_UNSEND = 4;
	
	/**
	 * Responded is 1 and unresponded is 0. An int field that was never assigned defaults to 0 and
	 * so reads as unresponded.
	 */
	public static final int MSG_NOTIFY_RESPONSED = 1;
	public static final int MSG_NOTIFY_UNRESPONSED = 0;
	
	public static final int MSG_NOTIFY_NOTITYPE_NORMAL = 1;
	public static final int MSG_NOTIFY_NOTITYPE_OA = 2;
	
	
	public static final int XXT_CP_TYPE_H5_PAGE_LINK = 1;
	public static final int XXT_CP_TYPE_QUESTION_ANSWERING = 2;
	public static final int XXT_CP_TYPE_SYSTEM_BROWSER = 3;
	public static final int XXT_CP_TYPE_ICON_PLUGIN = 4;
	public static final int XXT_CP_TYPE_NO_ICON_PLUGIN_SYSTEM = 5;
	public static final int XXT_CP_TYPE_NO_ICON_PLUGIN_APP = 6;
	public static final int XXT_CP_TYPE_TELTAREN_APP = 7;
	
	/**
	 * NO_ORDER is 0, the int default. State values run from 0 to 5.
	 */
	public static final int XXT_CP_STATE_NO_ORDER = 0;
	public static final int XXT_CP_STATE_ORDERED = 1;
	public static final int XXT_CP_STATE_EXPERIENCE = 2;
	public static final int XXT_CP_STATE_EXPERIENCE_ORDER_CONFIRMED = 3;
	public static final int XXT_CP_STATE_EXPERIENCE_EXPIRED = 4;
	public static final int XXT_CP_STATE_UNEXPERIENCE_ORDER_CONFIRMED = 5;
	
	/**
	 * Success is 1 rather than 0, so a status left at the int default of 0 does not count as
	 * success.
	 */
	public static final int XXT_CMD_STATE_SUCCESS = 1;
	public static final int XXT_CMD_STATE_ACCOUNT_OR_PASSWORD_ERR = 2;
	public static final int XXT_CMD_STATE_LOGIN_TOO_FREQUENTLY = 3;
	public static final int XXT_CMD_STATE_SESSION_ERR = 4;
	
	//校讯通外网返回的特殊状态（敏感信息发送拦截）
	public static final int XXT_CMD_STATE_SENSITIVE = 102;
	
	/**
	 * The GD, SD, JX and ZJ level scales number differently. BUSINESS is 2 under GD but 3 under
	 * SD, and AUTHENTICATED is 4 under GD but 2 under SD, so a level must be read with the scale
	 * of its own prefix.
	 */
	public static final int XXT_GD_USER_LEVEL_REGISTERED = 1;
	public static final int XXT_GD_USER_LEVEL_BUSINESS = 2;
	public static final int XXT_GD_USER_LEVEL_CP = 3;
	public static final int XXT_GD_USER_LEVEL_AUTHENTICATED = 4;
	public static final int XXT_GD_USER_LEVEL_GRADUATE = 5;
	
	/**
	 * These user states start at 15 and do not overlap the level values 1 to 5.
	 */
	public static final int XXT_GD_USER_STATE_CONFIRMING = 15;
	public static final int XXT_GD_USER_STATE_CONFIRM_REFUSED = 16;
	public static final int XXT_GD_USER_STATE_CONFIRMED = 17;
	
	public static final int XXT_SD_USER_LEVEL_REGISTERED = 1;
	public static final int XXT_SD_USER_LEVEL_AUTHENTICATED = 2;
	public static final int XXT_SD_USER_LEVEL_BUSINESS = 3;
	public static final int XXT_SD_USER_LEVEL_CP = 4;
	//用户类型为游客
	public static final int XXT_USER_LEVEL_TOURIST = 0;
	
	public static final int XXT_JX_USER_LEVEL_REGISTERED = 1;
	public static final int XXT_JX_USER_LEVEL_BUSINESS = 2;
	public static final int XXT_JX_USER_LEVEL_CP = 3;
	
	public static final int XXT_ZJ_USER_LEVEL_REGISTERED = 1;
	public static final int XXT_ZJ_USER_LEVEL_BUSINESS = 2;
	public static final int XXT_ZJ_USER_LEVEL_CP = 3;
	
	public static final int ROLE_CAN_USE_OA_FALSE = 0;
	public static final int ROLE_CAN_USE_OA_TRUE = 1;
	
	/**
	 * The tourist type is 112, while the tourist level on a separate scale is 0. The two must not
	 * be mixed up.
	 */
	public static final int XXT_USER_TYPE_TEACHER = 1;
	public static final int XXT_USER_TYPE_PARENT = 2;
	public static final int XXT_USER_TYPE_STUDENT = 3;
	public static final int XXT_USER_TYPE_OA = 4;
	public static final int XXT_USER_TYPE_CUSTOM = 5;
	public static final int XXT_USER_TYPE_TOURIST = 112;
	
	/**
	 * Online is 1 and offline is 2, so the default 0 matches neither.
	 */
	public static final int XXT_USER_ONLINE = 1;
	public static final int XXT_USER_OFFLINE = 2;
	
	
	 //类型为离校通知
	public static final int GROUP_TYPE_OFFCAMPUS = 4;
	//类型为家长圈
	public static final int GROUP_TYPE_PARENT = 2;
	//类型为教师圈
	public static final int GROUP_TYPE_TEACHER = 1;
	//类型为学生圈
	public static final int GROUP_TYPE_STUDENT = 3;
	//类型为班级圈
	public static final int GROUP_TYPE_CLASS = 20;
	//讨论组类型
	public static final int GROUP_TYPE_DISCUSSION = 21;
	//公开组类型
	public static final int GROUP_TYPE_PUBLIC = 22;
	//短号组类型
	public static final int GROUP_TYPE_SMS = 23;
	//家委会组
	public static final int GROUP_TYPE_PARENTCOMMITTEE = 24;
	
	//类型为自定义圈
	public static final int GROUP_TYPE_CUSTOM = 12;
	//类型为私有圈
	public static final int GROUP_TYPE_PRIVATE = 11;
	//类型为共享圈
	public static final int GROUP_TYPE_SHARE = 10;
	
	 //从消息通知节点进入发送界面
	public static final int FROM_MSG_NOTIFY = 1;
	 //从消息详情进入发送界面
	public static final int FROM_MSG_CTD = 2;
	 //从发送消息节点进入发送界面
	public static final int FROM_MSG_SEND = 3;
	 //从草稿消息进入发送界面
	public static final int DRAFT_MSG_NOTIFY = 5;
	//接收的消息在消息通知界面，消息类型的值
	public static final int RECEVICED_MSG_NOTIFY = 1;
	//发送的消息在消息通知界面，消息类型的值
	public static final int SENDED_MSG_NOTIFY = 2;
	//老师接收的消息是否回执在消息通知界面，消息类型的值
	public static final int TEACHER_MSG_NOTIFY = 3;
	//待发送的消息在消息通知界面，消息类型的值
	public static final int WAIT_TO_SEND_MSG_NOTIFY = 4;
	
	/**
	 * ALL is 0, and the school stages follow as 1 to 4 from kindergarten to high school.
	 */
	public static final int XXT_GRADE_ALL=0;
	public static final int XXT_GRADE_KINDERGARTEN=1;
	public static final int XXT_GRADE_PRIMARY=2;
	public static final int XXT_GRADE_JUNIOR_MIDDLE=3;
	public static final int XXT_GRADE_HIGH=4;
	
	public static final int SECURITY_GUARD_TYPE_BINGING = 1;
	
	public static final int SECURITY_GUARD_TYPE_BING_CHANGE = 2;
	
	public static final int SECURITY_GUARD_TYPE_BING_CANCEL = 3;
	
	
	/**
	 * Names of fields in server replies. Matching Strings with equals is case-sensitive, so
	 * "contentMsg" and "msg" are different keys.
	 */
	public static final String SERVER_RESPONCE_DT = "dt";
	
	public static final String SERVER_RESPONCE_MSG = "msg";
	
	public static final String SERVER_RESPONCE_CMD = "cmd";
   
	public static final String SERVER_RESPONCE_STATE="state";
	
	public static final String SERVER_RESPONCE_CONTENT_MSG="contentMsg";
	
	public static final String SERVER_RESPONCE_BUSINESSTYPE = "businessType";
	
	public static final String SERVER_RESPONCE_BUSINESSNAME = "businessName";
	
	public static final String SERVER_RESPONCE_EXPIREDATE = "expireDate";
	
	public static final String SERVER_RESPONCE_ISNEWACCOUNT = "isNewAccount";

	//统计分析 根据单双科 开始界面的区分
	public static final int SCORE_SINGLE_SUBJECT=0x00001;  //单双科是区分传值参数
	/**
	 * The hex literals equal 1 and 2, the same as the decimal values.
	 */
	public static final int SCORE_MULTIPLE_SUBJECT=0x00002;

	
	
	//消息请求分页
	public static final int MAX_COUNT=250;
	
	/**
	 * Twice MAX_COUNT: 500 against 250.
	 */
	public static final int MAX_COUNT1=500;
	
	//下填是判断下来刷新还是上拉刷新
	public final static int PULL_DOWN_REFRESH = 0x01;// 下拉刷新
	/**
	 * 0x01 and 0x02 are simply 1 and 2.
	 */
	public final static int PULL_UP_MORE=0x02;// 上拉刷新
	
	/**
	 * Operation codes run from 1 to 4.
	 */
	public static final int OPERATE_READ = 1;// 读取操作
	public static final int OPERATE_DOWNLOAD = 2;// 下载操作
	public static final int OPERATE_PREREAD = 3;// 预加载
	public static final int OPERATE_ENTERCP = 4;// 进入合作方

	/** 是否显示体验指南 */
	public static boolean IS_SHOW_GUIDE = true;
	
	/**
	 * This field is not final, so it is read at runtime rather than inlined. Its text matches the
	 * name of the IS_SHOW_GUIDE flag above.
	 */
	public static String KEY_IS_SHOW_GUIDE = "IS_SHOW_GUIDE";
	
	/**
	 * A mutable static int that starts at 0. It is shared by every user of the class and lasts
	 * only as long as the process.
	 */
	public static int RadioGroup_bottom = 0;

}
