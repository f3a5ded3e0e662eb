/*
 * Broadcast action names. Several are prefixed with the config reader's package name plus a dot,
 * which keeps them distinct between builds installed under different package names. The rest are
 * fixed strings shared by all builds.
 */
package cn.teltaren.xxt.config;

public final class ModuleBroadcastAction{
	
	/**
	 * Computed once at class initialisation, so the config must be parsed before any prefixed
	 * action is first read. If no package name is set, getPkName returns null and trim throws,
	 * which fails class setup. Unprefixed literals are compile-time constants and do not trigger
	 * that setup.
	 */
	public static final String VERSION = ShareData.getInstance().getConfigRead().getPkName().trim() +".";

	//添加说说的广播
	public static final String UPDATE_DYNAMICUI = "com.update.dyamic";
	
	public static final String UPDATE_NEWMSG_ZJ = "update_pot";
	
	/**
	 * Example: package a.b gives a.b.cn.teltaren.module.controller.msg.tip.
	 */
	public static final String MESSAGETIP = VERSION + "cn.teltaren.module.controller.msg.tip";
	
	public static final String MESSAGEDBCHANGET = VERSION + "cn.teltaren.module.controller.msg.db.change";
	
	public static final String MSG_ZJ_UPDATEINFO=VERSION +"com.jx.msg_updateinfo";
	
	public static final String NEW_FOCUS = "com.gd.new.focus";
	public static final String NEWMSG_GUANZHUNOTICE = "com.gd.new_msg2";
	//新消息广播接收者
	public static final String NEWMSG_ZJ_SCHOOLDYNAMIC="SchoolDynamic";
	public static final String NEWMSG_ZJ_CLASSDYNAMIC="ClassDynamic";
	public static final String NEWMSG_ZJ_JXQREPLYMY="JXQReplyMy";
	public static final String NEWMSG_ZJ_XQQREPLYMY="XQQReplyMy";
	
	/**[校园]有新的信息广播 **/
	public static final String UPDATE_XIAOYUAN_DATA=VERSION +"cn.teltaren.xxt.updatedata.xiaoyuan";
	public static final String NEW_MSG_XIAOYUAN=VERSION +"cn.teltaren.xxt.xiaoyuan.newmsg";
	
	/**问卷调查更新**/
	public static final String UPDATE_QUESTION = "cn.teltaren.xxt.refresh.questionna";
	/** 统计的停止与开始 */
	public static final String STOPTONGJI=VERSION +"cn.teltaren.xxt.stop.tongji";
	public static final String STARTTONGJI=VERSION +"cn.teltaren.xxt.start.tongji";
	
	//作业刷新
	public static final String REFRESH_HOMEWORK="cn.teltaren.xxt.hw.refresh";
	public static final String REFRESH_HOMEWORK_COMMENT="cn.teltaren.xxt.hw.refresh_comment";
	/** 总消息数发生变化**/
    public static final String UNREADMSG_ME_CHANGED_ACTION = "cn.torsalio.unreadmsg.ME_CHANGED";
    public static final String UNREADMSG_STUDY_CHANGED_ACTION = "cn.torsalio.unreadmsg.STUDY_CHANGED";
    public static final String UNREADMSG_SCHOOL_CHANGED_ACTION = "cn.torsalio.unreadmsg.SCHOOL_CHANGED";
    public static final String UNREADMSG_TEACHERMSG_CHANGED_ACTION = "cn.torsalio.unreadmsg.TEACHERMSG_CHANGED";

	
}
