/*
 * Integer codes for message kinds: msgtype_ values are send types, messagetype_ values are
 * received content kinds, and sub-send types cover function commands and pushes. The groups reuse
 * numbers, so a code only has meaning alongside the field it was read from. Within one group, some
 * names share a value.
 */
package cn.teltaren.xxt.config;

public final class MsgSendType{
	public static final int msgtype_chenji = 9;
	public static final int msgtype_danliao=1;//单聊
	public static final int msgtype_qunliao=3;//群聊

	public static final int msgtype_comment = 27;
	public static final int msgtype_zuoye = 5;//作业
	public static final int msgtype_toupiao = 16;//投票
	public static final int msgtype_duanxin=4;//短信
	public static final int msgtype_camera = 10;//云监控
	public static final int msgtype_shipu=17;//视频公开课
	public static final int msgtype_public_benefit_live=30;//公益直播
	
	public static final int msgtype_kaoqing = 8;//考勤信息
	public static final int msgtype_taolunzu = 40;//讨论组
	public static final int msgtype_growtree = 41;//成长树
	public static final int msgtype_myclass = 42;//我的课程
	public static final int msgtype_kechengbiao = 43;//课程表
	public static final int msgtype_jiaweiqun= 45;//家委会
	public static final int msgtype_contacts = 46;//通讯录
    public static final int msgtype_huodong = 7;//活动消息
	
	/**
	 * 教育平台分享消息
	 */
	public static final  int msgtype_gongxiang=14;
	/**
	 * 家校平台特有消息类型
	 */
	public static final int msgtype_system = 20; //系统通知以及班级动态
	public static final int msgtype_pinganexiao=13;//平安e校
	public static final int msgtype_friendCircle=33;

	/**
	 * Same value as msgtype_system (20), so a switch over send types cannot list both as cases,
	 * and either name matches the same messages.
	 */
	public static final int msgtype_groupclass=20;
	//API模式自定义相关
	public static final int msgtype_groupdefineclass=21;
	
	public static final int msgtype_functioncmd = 22;
	public static final int msgtype_groupparentaccount=24;
	
	public static final int msgtype_cp = 26;
	public static final int msgtype_cpactivities = 31;
	public static final int msgtype_cpshangjia = 32;
    public static final int msgtype_banquantongdai=15;
    public static final int msgtype_notice_system=28;//新的系统消息
	
	//监听同意邀请群聊,拒绝邀请群聊,退出群聊,解散群聊
	public static final int msgtype_add_group = 300003;//同意邀请群聊
	public static final int msgtype_remove_group = 300002;//拒绝邀请群聊
	public static final int msgtype_dissolve_group = 300001;//解散群聊
	
	//信息监听类型
	/**
	 * 当前发送的是教育平台信息类型
	 */
	public static final int messagetype_all=0;//当前发送的是教育平台信息类型
	public static final int messagetype_welcome=34;//cp欢迎语
	public static final int messagetype_wenben=1;//文本类型消息
	public static final int messagetype_tupian=2;//图片类型
	public static final int messagetype_yinpin=3;//音频类型
	
	/**
	 * Group content kinds 30 to 33 reuse the numbers of subsendtype_banjiqunliao,
	 * subsendtype_othergroup and subsendtype_jiaweiqun (31 to 33), with 30 added for the generic
	 * group kind.
	 */
	public static final int messagetype_group = 30; // 群聊类型
	public static final int messagetype_othergroup = 32; // 其它群聊相关
	public static final int messagetype_jiaweiqun = 33; // 家委会群聊相关
	public static final int messagetype_banqun = 31; // 班群
	
	public static final int messagetype_zhonghexiaoxi=4;//综合消息
	public static final int messagetype_huodong=13;//活动消息
    public static final int messagetype_shipu=17;//视频公开课

	/**
	 * 家校通平台信息类型
	 */
	public static final int messagetype_linkmsg=5;//链接信息
	public static final int messagetype_systemmsg=6;//系统通知
	public static final int messagetype_messagenotify=19;//群发通知
	public static final int messagetype_camera=18;//摄像头
	public static final int messagetype_homework=20;//作业管理
	public static final int messagetype_showhomework=21;//作业管理

	/**
	 * Base value for the H5 controller index, above every send and content code except the group
	 * event codes.
	 */
	public static final int msgtype_html5Items_base = 10000; //H5控制器索引号
	public static final int messagetype_forbid_chat = 25;

	public static final int messagetype_banquandongtai=15;//班圈动态点赞消息
	public static final int messagetype_gongxiang=14;//公享课堂消息
	public static final int messagetype_toupiao=16;
	
	
	///////////////////////////////////////////////
	/**
	 * 功能命令子类型
	 */
	//转移状态：转移成功215，转移失败217
		public static final int FunctionCmdMessageSubSendType_TransferSuccess_215 = 215;
		public static final int FunctionCmdMessageSubSendType_TransferFail_217 = 217;
		
		public static final int subsendtype_updatecontacts = 212;//更新通讯录信息
		public static final int subsendtype_alertdialog_guanggao = 213;//弹出广告信息
		public static final int subsendtype_alertdialog_contacts = 214;//弹出通讯录告警窗口
		
		//发送官方账号：1.官方多人推送；2.点对点发送官方回复
		public static final int subsendtype_banjiqunliao=31;//班级群聊
		public static final int subsendtype_othergroup = 32;//其它群类型
		public static final int subsendtype_jiaweiqun = 33; // 家委会群聊相关
		/**
		 * 41 and 43 are also subsendtype_SchoolDynamic and subsendtype_ClassDynamic below, and a
		 * switch can hold only one name per value.
		 */
		public static final int subsendtype_publish = 41; // 发表动态
		public static final int subsendtype_comment = 42; // 评论
		public static final int subsendtype_parise = 43; // 点赞
		
		//发送官方账号：推送
		public static final int subsendtype_SchoolDynamic = 41; //学校动态
		public static final int subsendtype_ClassDynamic = 43; //班级动态
		public static final int subsendtype_JXQReplyMy = 50; //校园圈回复我
		public static final int subsendtype_XQQReplyMy = 51; //班级圈回复我

		/**发送给家长和老师的上线信息通知机制*/
		public static final int subsendtype_online_msg = 219;//家长和老师的上线信息通知机制
		
		/** 家校互联中安全中心功能 */
		public static final int subsendtype_homeschoolhealth = 308; //健康信息上报
		
		/** 禁言类型(全员禁言和取消全员禁言) */
		public static final int subsendtype_forbid_chat = 2201; //全员禁言
		public static final int subsendtype_release_chat = 2202; //取消全员禁言
	}
