/*
 * Collects string constants used as broadcast action names for new-message, refresh and start/stop
 * notices, plus a group of msgtools_ codes held as digit strings. Nothing here runs. A sender and
 * its receiver must use the same constant, because an action only matches when its string is
 * exactly equal.
 */
package cn.teltaren.xxt.config;

/**
  * 常量类，集中管理包括Action及其他常量。
 */
public final class ModuleControllerAction { 

	

	/**
	 * 收到新短信广播
	 */
	public static final String NEWMSG_NOTICE = "com.gd.new_msg";
	/**
	 * 收到新关注说广播
	 */
	public static final String NEWMSG_GUANZHUNOTICE = "com.gd.new_msg2";
	/**
	 * 收到新短信广播——福建
	 */
	public static final String NEWMSG_FJ_NOTICE = "com.fj.new_msg";

	/**
	 * 收到新短信广播
	 */
	public static final String NEWMSG_JX_NOTICE = "com.jx.new_msg";
	/**
	 * 收到新短信广播
	 */
	public static final String NEWMSG_GZ_NOTICE = "com.gz.new_msg";
	
	/**
	 * 收到新短信广播
	 */
	public static final String NEWMSG_ZJ_NOTICE = "com.zj.new_msg";
	// 最新消息提示
	public static final String MESSAGETIP = "cn.teltaren.module.controller.msg.tip";
	// 刷新消息
	public static final String MESSAGEDBCHANGET = "cn.teltaren.module.controller.msg.db.change";
	// 插入消息
	public static final String MESSAGEINSERT = "cn.teltaren.module.controller.msg.insert";
	// 消息提醒
	public static final String MESSAGETNOTICE = "cn.teltaren.module.controller.msg.notice";
	// 发送短信提示
	public static final String msgtools_duanxin = "5";
	// 发送作业提示
	public static final String msgtools_zuoye = "2";
	// 发送咨询提示
	public static final String msgtools_zixun = "6";
	// 发送话题提示
	public static final String msgtools_huati = "7";
	// 发送活动提示
	public static final String msgtools_huodong = "8";
	// 发送聊天提示
	public static final String msgtools_liaotian = "9";
	/**
	 * Like the other msgtools_ values, this is a numeric code stored as a String, so it must be
	 * compared with equals rather than ==. The codes in this group are all different but are not
	 * declared in numeric order, for example 11 comes before 10 and 15.
	 */
	public static final String msgtools_pinganexiao = "11";
	// 发送合小园
	public static final String msgtools_hexiaoyuanxinwen = "10";
	// 发送老师说
	public static final String msgtools_laoshishuo = "15";

	// 议题投票
	public static final String UPDATE_QUESTION = "cn.teltaren.xxt.refresh.questionna";
	
	// 通讯录
	public static final String UPDATE_CONTACTS_DATA = "cn.teltaren.xxt.updatedata.contacts";
	
	//刷新作业
	public static final String REFRESH_HOMEWORK = "cn.teltaren.xxt.hw.refresh";
	
	//校园刷新
	public static final String UPDATE_XIAOYUAN_DATA = "cn.teltaren.xxt.updatedata.xiaoyuan";
	
	//校园从校园发表 刷新
	public static final String UPDATE_XIAOYUAN_DATA_FROM_XIAOYUAN = "cn.teltaren.xxt.updatedata.xiaoyuan2";
	
	//校园的通讯录成功之后
	public static final String NEW_MSG_XIAOYUAN = "cn.teltaren.xxt.xiaoyuan.newmsg";
	/**
	 * Shares the cn.teltaren.xxt.xiaoyuan prefix with NEW_MSG_XIAOYUAN but ends differently, so
	 * the two actions never match each other.
	 */
	public static final String UPDATE_UI_XIAOYUAN = "cn.teltaren.xxt.xiaoyuan.updateUI";

	// 亲子动态更新
	public static final String UPDATE_DYNAMICUI = "com.update.dyamic";
    /**
     * Paired with STARTTONGJI on the next line; the two differ only in the stop and start segment
     * of the action string.
     */
    public static final String STOPTONGJI = "cn.teltaren.xxt.stop.tongji";
    public static final String STARTTONGJI = "cn.teltaren.xxt.start.tongji";

}
