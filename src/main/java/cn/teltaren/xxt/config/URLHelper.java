/*
 * Builds the server endpoint strings once, when the class is first initialized, from the address
 * and HTTPS flag of ShareData's config reader. Static initializers run top to bottom: url is read,
 * the static block prefixes it with the scheme to form ROOT_URL, and only then are the endpoint
 * fields concatenated from ROOT_URL and the path fragments. Because the values are fixed at load
 * time, later changes to the config reader do not reach them.
 */
package cn.teltaren.xxt.config;

public class URLHelper {
	public static final String VERSION = "gd";// 学校版本标识
	public static final String secretKey = "YOUR_SECRET_KEY";
	
	/**
	 * Fixed constants that do not depend on the configured address or scheme.
	 */
	public static final String HELP_URL = "http://help.example/api/access/xxtCycle.do";
    public static final String GUANHONGDIANZHUURL="http://content.example/dock/gd_6/newestPushTime.do";
    public static final String GUANZHUURL="http://content.example/infomation/xxt/index.html";
	/**
	 * If no reader has been set on ShareData when this class loads, getConfigRead falls back to
	 * the application's config.
	 */
	private static String url = ShareData.getInstance().getConfigRead().getAddress();
	public static String ROOT_URL = "";

	static {
		// This block must stay above every field that uses ROOT_URL; a field initialized before it
		// would be built from the empty string.
		if (!ShareData.getInstance().getConfigRead().isHttps()) {
			ROOT_URL = "http://";
		} else {
			ROOT_URL = "https://";
		}
		ROOT_URL += url;
	}

	/**
	 * Path fragments must be declared before the URL fields that concatenate them, since static
	 * fields initialize in textual order.
	 */
	private static String MOBILE_ADS = "/mobile/pull/";

	private static String LOGIN_MOBILE = MOBILE_ADS + "login";// 登录
	private static String MSG_MOBILE = MOBILE_ADS + "messages";// 消息
	private static String CONTACTS_MOBILE = MOBILE_ADS + "contacts";// 通讯录
	private static String HOMESCHOOLE_MOBILE = MOBILE_ADS + "jxq";// 家校圈
	private static String CLASSALBUM_MOBILE = MOBILE_ADS + "albums";//群相册
	public static String HOME_MOBILE = MOBILE_ADS + "main";// 首页
	private static String FOUND_MOBILE = MOBILE_ADS + "cp";// cp
	private static String CENTS_MOBILE = MOBILE_ADS + "cents";// 积分
	private static String ATTENDANCE_MOBILE = MOBILE_ADS + "attendance";// 考勤统计
	private static String CLASSCIRCLE_MOBILE = MOBILE_ADS + "classcircle";// 班级圈
	private static String SCHOOL_NOITCE = MOBILE_ADS + "notice";// 学校通知
	private static String SHARE_DOC = MOBILE_ADS + "document";// 共享资料
	private static String PARENT_COMMITTEE_GROUP = MOBILE_ADS + "committee";// 家委会
	private static String SCHEDULE_MOBILE = MOBILE_ADS + "timetable";// 课表的url
	private static String ATTENTION_MOBILE = MOBILE_ADS + "attention";//资讯
	private static String ONLINE_CLASSROOM = MOBILE_ADS + "onlinecr";// 在线课堂
	private static String BASE_DATA = MOBILE_ADS + "basedata";// 基础数据

	private static String STUDY_RESOURCE = MOBILE_ADS + "learnsrc";// 学习资源
	private static String CAMPUSGUARD=MOBILE_ADS+"campusGuard";//安保平安
	
	private static String CAPACITYSECURITY=MOBILE_ADS+"smartsafe";//能力安防
	
	private static String SECURITY_CHECK = MOBILE_ADS + "security-check";// 检测
	
	/**
	 * ROOT_URL is the scheme plus the configured address, so this is that root followed by
	 * /mobile/pull/commentinfo.
	 */
	public static String COMMENT_INFO = ROOT_URL + MOBILE_ADS + "commentinfo";//公共评价

	public static String LOGIN_URL = ROOT_URL + LOGIN_MOBILE;
	public static String MSG_URL = ROOT_URL + MSG_MOBILE;
	public static String CONTACTS_URL = ROOT_URL + CONTACTS_MOBILE;
	/**
	 * Spells out the path literally instead of using MOBILE_ADS.
	 */
	public static String CONTACTS_CLASSCODE_URL = ROOT_URL + "/mobile/pull/sys";
	public static String HOMESCHOOLE_URL = ROOT_URL + HOMESCHOOLE_MOBILE;
	public static String FOUND_URL = ROOT_URL + FOUND_MOBILE;
	public static String CENT_URL = ROOT_URL + CENTS_MOBILE;
	public static String ATTENDANCE_URL = ROOT_URL + ATTENDANCE_MOBILE;
	public static String CLASSCIRCLE_URL = ROOT_URL + CLASSCIRCLE_MOBILE;
	public static String SCHOOL_NOITCE_URL = ROOT_URL + SCHOOL_NOITCE;
	public static String SHARE_DOC_URL = ROOT_URL + SHARE_DOC;
	public static String SCHEDULE_URL = ROOT_URL + SCHEDULE_MOBILE;// 课表的url

	public static String ONLINE_CLASSROOM_URL = ROOT_URL + ONLINE_CLASSROOM;// 在线课堂的url
	public static String STUDY_RESOURCE_URL = ROOT_URL + STUDY_RESOURCE;// 学习资源
	public static String BASE_DATA_URL = ROOT_URL + BASE_DATA;// 基础数据
	public static String ATTENTION_URL = ROOT_URL + ATTENTION_MOBILE;// 资讯
	public static String PARENT_COMMITTEE_GROUP_URL = ROOT_URL + PARENT_COMMITTEE_GROUP;
	public static String HOME_URL = ROOT_URL + HOME_MOBILE;
	/**
	 * Copies HOME_URL's value at load time, so reassigning the non-final HOME_URL later does not
	 * change this field.
	 */
	public static String HOMEFUJIAN_URL = HOME_URL;
	/**
	 * Built from a fixed host instead of ROOT_URL, so it ignores the configured address and
	 * scheme.
	 */
	public static String HOMEFUJIAN_URL3 = "http://203.0.113.20:8384" + "/mobile/pull/combineV2t/main";
	public static String CLASSALBUM_URL = ROOT_URL + CLASSALBUM_MOBILE;
	public static String CAMPUSGUARD_URL = ROOT_URL + CAMPUSGUARD;
	public static String CAPACITYSECURITY_URL = ROOT_URL + CAPACITYSECURITY;
	/**
	 * Fields marked final cannot be reassigned, while the public non-final ones can be changed at
	 * runtime by any code.
	 */
	public static final String SECURITY_CHECK_URL = ROOT_URL + SECURITY_CHECK;
	public static final String SECURITY_CHECK_PICTURE_URL = ROOT_URL + "/mobile/security-check/120402/";

	public static String SENDIMAGE_URL = ROOT_URL + "/mobile/pull/upload";
	/**
	 * Ends with a slash, unlike SENDIMAGE_URL.
	 */
	public static String SENDVOICE_URL = ROOT_URL + "/mobile/pull/upload/";
	public static final String BASE_URL = ROOT_URL + "/mobile/pull/basedata";
	public static final String OTHERS_URL = ROOT_URL + "/mobile/pull/others";
	public static final String BUSINESS_URL = ROOT_URL + "/mobile/pull/cp";
	public static final String HOMEWORK_URL = ROOT_URL + "/mobile/pull/homework";
	public static final String REPORT_URL = ROOT_URL + "/mobile/pull/tipoff";
	public static final String SCORE_URL = ROOT_URL + "/mobile/pull/exam";
	public static final String VOTE_URL = ROOT_URL + "/mobile/pull/vote";
	public static final String STATISTICS_URL = ROOT_URL + "/mobile/pull/basedata";
	public static final String KEFU_HELP_URL = ROOT_URL + MOBILE_ADS + "help";// 客服帮助

	public static String HUODONG_URL = ROOT_URL + MOBILE_ADS + "/popupitems/";// 活动弹窗

	public static final String NOTIFY_URL = ROOT_URL + "/mobile/pull/gzxxt/notify";
	
	public static final String SUER_MANUAL = ROOT_URL + "/release/introduction/";//使用说明
	
	/**
	 * Like HOMEFUJIAN_URL3, this uses a fixed host independent of the config, and HOMEFUJIAN_URL2
	 * is derived from it.
	 */
	public static final String H5URL="http://203.0.113.10:12123/mobile3/";
	public static String HOMEFUJIAN_URL2 = H5URL + "pull/combine/main";
	
	//显示或者隐藏导航栏
	public static final String SHOW_OR_HIDE_NAV="qtapp://api/showOrHideNav/";


}
