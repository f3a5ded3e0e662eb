/*
 * Holds screen name strings in public static fields that other code reads through the class, which
 * has no methods. Most values equal the field name with a trailing Str removed, but several
 * differ, such as CTDActivity holding "GdCTDActivity". No field is final, so any code can reassign
 * one and every later reader sees the change. Nor are they compile-time constants, so they can't
 * be switch case labels and are read at run time instead of being copied into callers.
 */
package cn.teltaren.ssp.xxtUitl.intent;

public class IntentStaticString {
	/**
	 * Each value is a plain string with no package part; renaming a class leaves it unchanged, and
	 * the compiler reports no mismatch.
	 */
	public static String LoginActivityStr = "LoginActivity";

	/** 主活动 */
	public static String MainActivityStr = "MainActivity";

	/** 关屏活动 */
	public static String EnterPasswordActivityStr = "EnterPasswordActivity";

	public static String OpenActivityStr = "OpenActivity";
	public static String OpenBusinessJXActivityStr = "OpenBusinessJXActivity";

	public static String WelcomeToActivityStr = "WelcomeToActivity";

	public static String AuthActivityStr = "AuthActivity";

	/**
	 * 家长详情
	 */
	public static String ParentDetailsActivityStr = "ParentDetailsActivity";
	/**
	 * 老师详情
	 */
	public static String TeacherDetailsActivityStr = "TeacherDetailsActivity";

	/**
	 * 加入班级途径
	 */
	public static String JoinClassMethodActivityStr = "JoinClassMethodActivity";
	/**
	 * 老师创建作业
	 */
	public static String CreateHomeworkActivityStr = "CreateHomeworkActivity";
	/**
	 * 老师作业详情
	 */
	public static String HomeWorkDetailsActivityStr = "HomeWorkDetailsActivity";
	/**
	 * 作业批改
	 */
	public static String HomeWorkCheckActivityStr = "HomeWorkCheckActivity";
	/**
	 * 老师作业列表
	 */
	public static String HomeworkListActivityStr = "HomeworkListActivity";
	/**
	 * 家长作业列表界面
	 */
	public static String HomeWorkParentActivityStr = "HomeWorkParentActivity";
	/**
	 * 作业报告
	 */
	public static String HomeworkReportActivityStr = "HomeworkReportActivity";
	/**
	 * 家长班级作业报告
	 */
	public static String HomeworkReportParentActivityStr = "HomeworkReportParentActivity";
	/**
	 * 厦门教师作业界面
	 */
	public static String HomeWorkTeacherActivityStr = "HomeWorkTeacherActivity";
	/**
	 * 成绩列表
	 */
	public static String ScoreListActivityStr = "ScoreListActivity";
	/**
	 * 更新记录
	 */
	public static String UpdateRecordsActivityStr = "UpdateRecordsActivity";
	/**
	 * 图片查看
	 */
	public static String ImagePagerActivityStr = "ImagePagerActivity";

	/**
	 * 创建话题
	 */
	public static String CreateTopicActivityStr = "CreateTopicActivity";
	/**
	 * 校园通知
	 */
	public static String SchoolNoticeActivity = "SchoolNoticeActivity";
	/**
	 * 家长评价
	 */
	public static String CommentParentActivity = "CommentParentActivity";
	/**
	 * 老师评价
	 */
	public static String CommentTeacherActivity = "CommentTeacherActivity";
	/**
	 * Differs from MyArticleCommentActivity, whose value "AttentionColumnCommentDetailActivity"
	 * merely ends in the same words.
	 */
	public static String CommentDetailActivityStr = "CommentDetailActivity";

	/**
	 * 老师内部通讯录
	 */
	public static String ContactsActivity = "ContactsActivity";
	/**
	 * The FJ field further down adds only a suffix, so the two values are separate strings.
	 */
	public static String ContactsActivityMsgnotifyStr = "ContactsActivityMsgnotify";

	/**
	 * 老师内部通讯录V2
	 */
	public static String ContactsActivityV2 = "ContactsActivityV2";

	/******************************** 新需求广东移动界面 ************************************************************/

	public static String GuangdongFoundActivityStr = "GuangdongFoundActivity";

	public static String GuangdongFoundDetailActivityStr = "GuangdongFoundDetailActivity";

	/**
	 * Has no Str suffix; fields here mix both styles, so the suffix says nothing about the value.
	 */
	public static String ContactsDetailsActivity = "ContactsDetailsActivity";

	/**
	 * 我的详细个人资料
	 */
	public static String MyDetailsInfoActivityZJStr = "MyDetailsInfoActivityZJ";

	/**
	 * 修改密码
	 */
	public static String RegistrationActivityStr = "RegistrationActivity";

	/**
	 * 广东分组通讯录
	 */
	public static String GroupContactsActivityStr = "GroupContactsActivity";
	public static String GuangdongClassGroupListActivityStr = "GuangdongClassGroupListActivity";
	public static String CreateDiscussionGroupActivityStr = "CreateDiscussionGroupActivity";

	public static String SelectPaymentActivityGDStr = "SelectPaymentActivityGD";
	/**
	 * The GD suffix is part of the value; BusinessExpandListActivityStr further down holds the
	 * value without it.
	 */
	public static String BusinessExpandListActivityGDStr = "BusinessExpandListActivityGD";
	/**
	 * h5分享
	 */
	public static String SharePopup = "SharePopup";

	/**
	 * 共享文档
	 */
	public static String ShareDocumentListActivityStr = "ShareDocumentListActivity";
	public static String ShareDocPreviewActivityStr = "ShareDocPreviewActivity";

	/**
	 * The value is "AttentionColumnCommentDetailActivity", not the field name, so searching for
	 * the field name as a string finds nothing here.
	 */
	public static String MyArticleCommentActivity = "AttentionColumnCommentDetailActivity";
	public static String MyCommentActivity = "MyCommentActivity";

	/**
	 * 消息转发
	 */
	public static String MsgNotifyReceiverChoseActivityStr = "MsgNotifyReceiverChoseActivity";
	public static String ReportActivity = "ReportActivity";

	public static String AttentionColumnDetailActivity = "AttentionColumnDetailActivity";

	public static String AttentionColumnNewCommentActivity = "AttentionColumnNewCommentActivity";

	/**
	 * The value leaves out "Detail": it is "AttentionColumnReplyActivity".
	 */
	public static String AttentionColumnReplyDetailActivity = "AttentionColumnReplyActivity";

	/**
	 * These GDCents values keep the upper-case GD, while GdCentsMainActivity further down uses
	 * "Gd" and CentsMainActivity has no prefix; all are different strings.
	 */
	public static String GDCentsGoldActivity = "GDCentsGoldActivity";

	public static String GDCentsRecordActivity = "GDCentsRecordActivity";

	public static String GDCentsExchangeDetailActivity = "GDCentsExchangeDetailActivity";
	// 兑换界面
	public static String GDCentsExchangeActivity = "GDCentsExchangeActivity";

	/**
	 * Separate from FoundBrowserActivityStr and LBbrowserActivityStr further down; each holds its
	 * own value.
	 */
	public static String BrowserActivityStr = "BrowserActivity";

	public static String ChatActivityStr = "ChatActivity";

	/********************** 班级动态 ********************/
	/**
	 * 班级动态首页
	 */
	public static String ClassCircleHomeActivityStr = "ClassCircleHomeActivity";

	/**
	 * 发布动态和话题
	 */
	public static String CreateDyamicActivityStr = "CreateDyamicActivity";
	public static String CreateCommentNewActivityStr = "CreateCommentNewActivity";
	
	/**
	 * 班级详情
	 */
	public static String ClassInformationActivityStr = "ClassInformationActivity";
	
	/**
	 * 我的收藏
	 */
	public static String MyColletionActivityStr = "MyColletionActivity";
	
	/**
	 * 福建话题活动详情
	 */
	public static String FJCircleInterestTopicActivityStr = "FJCircleInterestTopicActivity";
	
	/**
	 * The value adds "H5": "AttentionMainH5Activity".
	 */
	public static String AttentionMainActivityStr = "AttentionMainH5Activity";
	
	//============================相册===============================
	/**
	 * 选择图片活动界面
	 */
	public static String PickPictureActivityStr = "PickPictureActivity";
	/**
	 * Shares its stem with PickPictureActivityStr above and PickPictureActivityMsgNotifyStr
	 * further down, yet each of the three is a separate value.
	 */
	public static String PickPictureSynchronizeActivityStr = "PickPictureSynchronizeActivity";
	public static String PicturePagerActivityStr = "PicturePagerActivity";
	/**
	 * ImagePagerActivityStr, PicturePagerActivityStr and this field hold three different pager
	 * names.
	 */
	public static String PicturePreviewPagerActivityStr = "PicturePreviewPagerActivity";
	
	/**
	 * 多图预览（无标题）界面
	 */
	public static String MultPicturePrewNoTitleActivityStr = "MultPictureNoTitlePrewActivity";
	
	/**
	 * 多图预览（有标题）界面
	 */
	public static String MultPicturePrewActivityStr = "MultPicturePrewActivity";
	
	/**
	 * 班级相册
	 */
	public static String ClassAlbumActivityStr = "ClassAlbumActivity";
	public static String PhotoDetailsActivityStr = "PhotoDetailsActivity";
	
	/**老师考勤*/
	public static String GDTeacherAttendanceActivityStr = "GDTeacherAttendanceActivity";
	/**家长考勤详情*/
	public static String GDParentAttendanceDetailActivityStr = "GDParentAttendanceDetailActivity";
	
	//===================福建新增（福师通）Start============================
	
	/**公共号通知*/
	public static String PublicAccountMessListActivityStr = "PublicAccountMessListActivity";
	
	/**福建家长端消息通知*/
	public static String ParentMsgNotifyListActivityStr = "ParentMsgNotifyListActivity";
	public static String ParentNotifyDetailsActivityStr = "ParentNotifyDetailsActivity";
	/**福建老师端消息通知*/
	public static String TeacherMsgNotifyListActivityStr = "TeacherMsgNotifyListActivity";
	/**
	 * Differs from TeacherNotifyDetailsActivityStr on the next line by "Msg" and the plural
	 * "Details"; they are separate values.
	 */
	public static String TeacherMsgNotifyDetailActivityStr = "TeacherMsgNotifyDetailActivity";
	public static String TeacherNotifyDetailsActivityStr = "TeacherNotifyDetailsActivity";
	/**
	 * TeacherCreateMsgNotifyActivityFJ and GZTeacherCreateMsgNotifyActivity further down hold
	 * values of their own.
	 */
	public static String TeacherCreateMsgNotifyActivity = "TeacherCreateMsgNotifyActivity";
	public static String TeacherSendMsgNotifyActivity = "TeacherSendMsgNotifyActivity";
	
	/**家校互动铃声*/
	public static String HomeSchooleRingActivityStr = "HomeSchooleRingActivity";
	
	//========================福建新增（福师通）End===========================
	
	public static String CTDActivity = "GdCTDActivity";
	
	/**点评模块*/
	public static String SchoolBehaviorParentActivity = "SchoolBehaviorParentActivity";
	public static String SchoolBehaviorTeacherActivity = "SchoolBehaviorTeacherActivity";
	//===============福建活动列表===================
	public static String HuoDongListActivity = "HuoDongListActivity";
	/**投票列表*/
	public static String VoteListActivityStr = "VoteListActivity";
	//===============================================================
	public static String FoundBrowserActivityStr = "FoundBrowserActivity";
	public static String CustomerDetailsActivityStr = "CustomerDetailsActivity";
	public static String OpenCPProxyActivityStr = "OpenCPProxyActivity";
	public static String NewsChatActivityStr = "NewsChatActivity";
	
	//=================相册========================
	public static String TelsaNorListActivityStr = "AlbumListActivity";
	/**
	 * Like TelsaNorListActivityStr above, which holds "AlbumListActivity", these fields hold Album
	 * names: "AlbumDetailsActivity" here and "AlbumCommentActivity" next.
	 */
	public static String TelsaNorDetailsActivity = "AlbumDetailsActivity";
	public static String TelsaNorCommentActivity = "AlbumCommentActivity";
	//===============================================
	public static String GDCentsMemberActivity = "GDCentsMemberActivity";
	public static String GDCentsGivenActivity = "GDCentsGivenActivity";
	/**
	 * The value lacks the GD prefix: "CommunicationActivity".
	 */
	public static String GDCommunicationActivityStr = "CommunicationActivity";

	// Names used by screens of other versions: each is the screen's name (its action without the "gd" prefix).
	public static String AttendSendActivity = "AttendSendActivity";
	public static String BusinessExpandListActivityStr = "BusinessExpandListActivity";
	public static String BusinessOpenDetailSDActivityStr = "BusinessOpenDetailSDActivity";
	public static String CaptureActivityStr = "CaptureActivity";
	public static String CardChild = "CardChild";
	public static String CentsMainActivity = "CentsMainActivity";
	public static String ClassActivityStr = "ClassActivity";
	public static String ClassOrQrCodeActivityStr = "ClassOrQrCodeActivity";
	public static String ContactsActivityMsgnotifyFJStr = "ContactsActivityMsgnotifyFJ";
	public static String ContactsClassActivity = "ContactsClassActivity";
	public static String CreatSchoolNoticeActivity = "CreatSchoolNoticeActivity";
	public static String DiscussionGroupActivityStr = "DiscussionGroupActivity";
	public static String FJTeacherAttendanceActivityStr = "FJTeacherAttendanceActivity";
	public static String GZCreateHomeworkActivity = "GZCreateHomeworkActivity";
	public static String GZParentMsgNotifyListActivityStr = "GZParentMsgNotifyListActivity";
	public static String GZTeacherCreateMsgNotifyActivity = "GZTeacherCreateMsgNotifyActivity";
	public static String GdCentsMainActivity = "GdCentsMainActivity";
	public static String GdMsgViewActivity = "GdMsgViewActivity";
	/**
	 * Holds the same value as GdMsgViewActivity above, so both fields yield "GdMsgViewActivity"
	 * until one is reassigned.
	 */
	public static String GdMsgViewActivityStr_TEST = "GdMsgViewActivity";
	public static String GuangdongToolsActivityStr = "GuangdongToolsActivity";
	public static String GuizhouToolsActivityStr = "GuizhouToolsActivity";
	public static String GzArticleActivityStr = "GzArticleActivity";
	public static String GzCreateTopicActivityStr = "GzCreateTopicActivity";
	/**
	 * Unlike most values it has no Activity suffix, as with CardChild, NoticeForSchool and
	 * SharePopup.
	 */
	public static String HealthCheck = "HealthCheck";
	public static String HomeworkCreateActivity = "HomeworkCreateActivity";
	public static String JXAttendancePremissionActivityStr = "JXAttendancePremissionActivity";
	public static String JXJXParentAttendanceActivity = "JXJXParentAttendanceActivity";
	public static String JXScheduleDetailActivity = "JXScheduleDetailActivity";
	public static String JXTeacherAttendanceActivityStr = "JXTeacherAttendanceActivity";
	public static String LBbrowserActivityStr = "LBbrowserActivity";
	public static String NoticeForSchool = "NoticeForSchool";
	public static String ParentAttendanceDetailActivityStr = "ParentAttendanceDetailActivity";
	public static String PickPictureActivityMsgNotifyStr = "PickPictureActivityMsgNotify";
	public static String PublicAccountActivityStr = "PublicAccountActivity";
	public static String QTAttendanceActivity = "QTAttendanceActivity";
	public static String QTCallPhoneActivityStr = "QTCallPhoneActivity";
	public static String QTClassNoticeListActivity = "QTClassNoticeListActivity";
	public static String QTOnLineActivity = "QTOnLineActivity";
	public static String SendMsgAndSmsActivityStr = "SendMsgAndSmsActivity";
	/**
	 * The plain form among several attendance names (GDTeacher, FJTeacher, JXTeacher and others),
	 * each a separate value.
	 */
	public static String TeacherAttendanceActivityStr = "TeacherAttendanceActivity";
	public static String TeacherCreateMsgNotifyActivityFJ = "TeacherCreateMsgNotifyActivityFJ";
	public static String TeacherSendGroupMsgActivity = "TeacherSendGroupMsgActivity";
	public static String ZJMTeacherAttendanceExceptionActivityStr = "ZJMTeacherAttendanceExceptionActivity";
	public static String ZJParentAttendanceDetailActivityStr = "ZJParentAttendanceDetailActivity";
}
