/*
 * Lists request command codes as String constants, each named CMD_ followed by its own digits,
 * with a Javadoc that names the operation. Nothing runs here. Because the field name repeats the
 * value, changing a code without renaming the field leaves the name and the value out of step.
 * Codes are five to seven digits long and many share a prefix, such as 10011, 100111 and 100112,
 * so a code must be matched by comparing the whole string and never by startsWith.
 */
package cn.teltaren.xxt.data;

/**
 * Holds only public static final Strings set to literals, so Java inlines each value into every
 * class that reads it when that class is compiled. After a code changes here, those classes must
 * be recompiled or they keep using the old value.
 */
public class CMDHelper {
    /**
     * 登陆的CMD
     * */
    public final static String CMD_10001 = "10001";

    /**
     * 家长切换的CMD
     * */
    public final static String CMD_100011 = "100011";

    /**
     * 获取被授权的班级的CMD
     * */
    public final static String CMD_100012 = "100012";

    /**
     * 登出
     * */
    public final static String CMD_100013 = "100013";

    /**
     * 重置密码
     * */
    public final static String CMD_100014 = "100014";

    /**
     * 修改密码
     * */
    public final static String CMD_100015 = "100015";

    /**
     * 提交Smooth
     * */
    public final static String CMD_100016 = "100016";

    /**
     * 提交登录状态
     * */
    public final static String CMD_100017 = "100017";

    /**
     * 获取个人信息
     * */
    public final static String CMD_10002 = "10002";

    /**
     * 获取群信息
     * */
    public final static String CMD_10003 = "10003";

    /**
     * 修改个人信息
     * */
    public final static String CMD_10004 = "10004";

    /**
     * 修改群信息
     * */
    public final static String CMD_10005 = "10005";
    
    /**
     * 绑定教育微信
     * */
    public final static String CMD_10006 = "10006";
    
    /**
     * 强制升级接口
     * */
    public final static String CMD_10007 = "10007";
    
    /**
     * 获取我的所有咨询列表
     * */
    public final static String CMD_10008 = "10008";
    
    /**
     * 获取我的活动
     * */
    public final static String CMD_10009 = "10009";


    /**
     * 获取老师班级
     * */
    public final static String CMD_100101 = "100101";

    /**
     * 获取学生班级
     * */
    public final static String CMD_100102 = "100102";

    /**
     * 获取老师联系人
     * */
    public final static String CMD_100103 = "100103";

    /**
     * 获取班级联系人通讯录
     * */
    public final static String CMD_100104 = "100104";

    /**
     * 获取学校联系人通讯录
     * */
    public final static String CMD_100105 = "100105";

    /**
     * 获取老师联系人当前学校的显示UI
     * */
    public final static String CMD_100106 = "100106";

    /**
     *获取班级（90工程）
     * */
    public final static String CMD_100107 = "100107";

    /**
     * 获取老师联系人（90工程）
     * */
    public final static String CMD_100108 = "100108";

    /**
     * 获取班级联系人（90工程）
     * */
    public final static String CMD_100109 = "100109";

    /**
     * 获取考试成绩列表
     * */
    public final static String CMD_10011 = "10011";

    /**
     * 获取考试成绩详细
     * */
    public final static String CMD_100111 = "100111";

    /**
     * 获取最近两次考试的历史成绩
     * */
    public final static String CMD_100112 = "100112";

    /**
     * 获取收件箱消息列表
     * */
    public final static String CMD_10012 = "10012";

    /**
     * 获取发件箱消息列表
     * */
    public final static String CMD_100121 = "100121";

    /**
     * 获取消息详细信息
     * */
    public final static String CMD_100122 = "100122";

    /**
     * 获取收件箱消息回执列表
     * */
    public final static String CMD_100123 = "100123";

    /**
     * 获取发件箱消息回执列表
     * */
    public final static String CMD_100124 = "100124";

    /**
     * 发送消息（老的版本）
     * */
    public final static String CMD_100125 = "100125";

    /**
     * 获取任务列表
     * */
    public final static String CMD_100126 = "100126";

    /**
     * 获取收件箱消息加回执列表
     * */
    public final static String CMD_100127 = "100127";

    /**
     * 获取发件箱消息加回执列表
     * */
    public final static String CMD_100128 = "100128";

    /**
     * 获取粉笔对话列表信息
     * */
    public final static String CMD_100129 = "100129";

    /**
     * 获取粉笔对话详情信息
     * */
    public final static String CMD_10013 = "10013";

    /**
     * 发送消息（90工程）
     * */
    public final static String CMD_100131 = "100131";

    /**
     * 接收消息（90工程）
     * */
    public final static String CMD_100132 = "100132";

    /**
     * 获取收件箱消息列表（90工程）
     * */
    public final static String CMD_100133 = "100133";

    /**
     * 获取发件箱消息列表（90工程）
     * */
    public final static String CMD_100134 = "100134";

    /**
     * 删除选中的消息（90工程）
     * */
    public final static String CMD_100135 = "100135";

    /**
     * 删除对话
     * */
    public final static String CMD_10014 = "10014";

    /**
     * 添加联系人（老的群组）
     * */
    public final static String CMD_10015 = "10015";

    /**
     * 获取常用联系人
     * */
    public final static String CMD_10016 = "10016";

    /**
     * 添加常用联系人
     * */
    public final static String CMD_10017 = "10017";

    /**
     * 上传文件到服务器
     * */
    public final static String CMD_10021 = "10021";

    /**
     * 获取未读消息图片九宫格
     * */
    public final static String CMD_100210 = "100210";

    /**
     * 标记已读
     * */
    public final static String CMD_100211 = "100211";

    /**
     * 获取自当前日期起30天作息表
     * */
    public final static String CMD_10022 = "10022";

    /**
     * 获取发现课程
     * */
    public final static String CMD_10023 = "10023";

    /**
     * 浏览发现课程详情
     * */
    public final static String CMD_10024 = "10024";

    /**
     * 编辑头像
     * */
    public final static String CMD_10025 = "10025";

    /**
     * 绑定手机
     * */
    public final static String CMD_10026 = "10026";

    /**
     * 获取支付信息
     * */
    public final static String CMD_10027 = "10027";

    /**
     * 获取服务列表
     * */
    public final static String CMD_10028 = "10028";

    /**
     * 浏览服务详情
     * */
    public final static String CMD_10029 = "10029";

    /**
     * 根据老师的分组ID返回联系人列表
     * */
    public final static String CMD_10041 = "10041";

    /**
     * 查询家校圈内容
     * */
    public final static String CMD_100410 = "100410";

    /**
     * 家校圈发布申请
     * */
    public final static String CMD_100411 = "100411";

    /**
     * 家校圈转发申请
     * */
    public final static String CMD_100412 = "100412";

    /**
     * 家校圈发布校对
     * */
    public final static String CMD_100413 = "100413";

    /**
     * 家校圈转发反馈
     * */
    public final static String CMD_100414 = "100414";

    /**
     * 申请加入班级
     * */
    public final static String CMD_10042 = "10042";

    /**
     * 获取加入班级请求列表
     * */
    public final static String CMD_10043 = "10043";

    /**
     * 处理家长加入班级请求
     * */
    public final static String CMD_10044 = "10044";

    /**
     * 获取站内信案例
     * */
    public final static String CMD_10045 = "10045";

    /**
     * 删除站内信案例
     * */
    public final static String CMD_10046 = "10046";

    /**
     * 加入咨询
     * */
    public final static String CMD_10047 = "10047";

    /**
     * 同步Tag信息
     * */
    public final static String CMD_10048 = "10048";

    /**
     * 同步设备信息
     * */
    public final static String CMD_10049 = "10049";

    /**
     * 获取作业列表
     * */
    public final static String CMD_10051 = "10051";

    /**
     * 获取科目列表
     * */
    public final static String CMD_100510 = "100510";

    /**
     * 发布作业
     * */
    public final static String CMD_100511 = "100511";

    /**
     * 查看作业详细
     * */
    public final static String CMD_100512 = "100512";

    /**
     * 获取作业的回执课
     * */
    public final static String CMD_100513 = "100513";

    /**
     * 查看回执详细
     * */
    public final static String CMD_100514 = "100514";

    /**
     * 获取考试列表
     * */
    public final static String CMD_10052 = "10052";

    /**
     * 查看考试详细
     * */
    public final static String CMD_10053 = "10053";

    /**
     * 老师发布考试
     * */
    public final static String CMD_10054 = "10054";

    /**
     * 查看成绩列表
     * */
    public final static String CMD_10055 = "10055";

    /**
     * 查看成绩详细
     * */
    public final static String CMD_10056 = "10056";

    /**
     * 老师录入成绩
     * */
    public final static String CMD_10057 = "10057";

    /**
     * 班级成绩分析
     * */
    public final static String CMD_10058 = "10058";

    /**
     * 调试模块接口
     * */
    public final static String CMD_10059 = "10059";

    /**
     * 根据模块类ID获取模块列表
     * */
    public final static String CMD_10061 = "10061";

    /**
     * 查询亲子活动列表
     * */
    public final static String CMD_100610 = "100610";

    /**
     * 获取报名信息
     * */
    public final static String CMD_100611 = "100611";

    /**
     * 提交报名信息
     * */
    public final static String CMD_100612 = "100612";

    /**
     * 查询评论列表
     * */
    public final static String CMD_100613 = "100613";

    /**
     * 查询投票类型
     * */
    public final static String CMD_100614 = "100614";

    /**
     * 获取投票题目
     * */
    public final static String CMD_100615 = "100615";

    /**
     * 提交投票
     * */
    public final static String CMD_100616 = "100616";

    /**
     * 获取活动详情
     * */
    public final static String CMD_100617 = "100617";

    /**
     * 获取问答（分类查询，根据条件查询）
     * */
    public final static String CMD_100618 = "100618";

    /**
     * 添加问答（提问，编辑，回答）
     * */
    public final static String CMD_100619 = "100619";

    /**
     * 加入关注问答，取消关注问答(关注我的问题，关注我回答过的)
     * */
    public final static String CMD_10062 = "10062";

    /**
     * 根据问题Id和答案Id获取问答的详细（答案被选中的分为评论和回复）
     * */
    public final static String CMD_100620 = "100620";

    /**
     * 添加问答的评论和回复，删除评论和回复
     * */
    public final static String CMD_100621 = "100621";

    /**
     * 查询话题结果
     * */
    public final static String CMD_100622 = "100622";

    /**
     * 话题举报
     * */
    public final static String CMD_100623 = "100623";

    /**
     * 话题点击/取消赞/点赞
     * */
    public final static String CMD_100624 = "100624";

    /**
     * 报名（取消）提交报名信息
     * */
    public final static String CMD_100625 = "100625";

    /**
     * 查询自己对指定话题是否点过赞
     * */
    public final static String CMD_100626 = "100626";

    /**
     * 座位模式设置提交
     * */
    public final static String CMD_10063 = "10063";

    /**
     * 随机分组提交
     * */
    public final static String CMD_10064 = "10064";

    /**
     * 获取商品列表
     * */
    public final static String CMD_10065 = "10065";

    /**
     * 获取商品详情
     * */
    public final static String CMD_10066 = "10066";

    /**
     * 获取模块下的课程列表
     * */
    public final static String CMD_10067 = "10067";

    /**
     * 根据课程Id获取课程详情
     * */
    public final static String CMD_10068 = "10068";

    /**
     * 获取话题的评论
     * */
    public final static String CMD_10069 = "10069";

    /**
     * 获取统计数据信息
     * */
    public final static String CMD_10071 = "10071";

    /**
     * 获取统计问题
     * */
    public final static String CMD_100710 = "100710";

    /**
     * 获取统计分析的答案
     * */
    public final static String CMD_100711 = "100711";

    /**
     * 根据课程或完成情形构造柱状图的数据
     * */
    public final static String CMD_100712 = "100712";

    /**
     * 根据课程和完成情形二级柱状图的数据
     * */
    public final static String CMD_100713 = "100713";

    /**
     * 获取好友列表以及该好友最新位置经纬度
     * */
    public final static String CMD_100714 = "100714";

    /**
     * 添加好友
     * */
    public final static String CMD_100715 = "100715";

    /**
     * 实时获取好友的位置
     * */
    public final static String CMD_100716 = "100716";

    /**
     * 查询活动评论（这是最早的评论页面）
     * */
    public final static String CMD_10072 = "10072";

    /**
     * 添加活动评论
     * */
    public final static String CMD_10073 = "10073";
    
    /**
     * 获取兴趣班信息
     * */
    public final static String CMD_10074 = "10074";
    
    /**
     * 获取指定兴趣班数据
     * */
    public final static String CMD_10075 = "10075";
    
    /**
     * 查询升初中近期信息
     * */
    public final static String CMD_10076 = "10076";
    
    /**
     * 提交升初中近期报名信息
     * */
    public final static String CMD_10077 = "10077";
    
    /**
     * 获取考试档案列表
     * */
    public final static String CMD_10078 = "10078";
    
    /**
     * 获取考试档案详细
     * */
    public final static String CMD_10079 = "10079";
    
    /**
     * 获取入学评测分析
     * */
    public final static String CMD_10081 = "10081";
    
    /**
     * 获取学科总排名
     * */
    public final static String CMD_10082 = "10082";
    
    /**
     * 获取考试总结
     * */
    public final static String CMD_10083 = "10083";
    
    /**
     * 获取考试总结的详细
     * */
    public final static String CMD_10084 = "10084";
    
    /**
     * 获取考试总结中的考试范围
     * */
    public final static String CMD_10085 = "10085";
    
    /**
     * 获取考试总结的班级排名和学科排名以及上升下降名次
     * */
    public final static String CMD_10086 = "10086";
    
    /**
     * 获取考试总结的单科分数和班级平均分
     * */
    public final static String CMD_10087 = "10087";
    
    /**
     * 获取考试总结的详细
     * */
    public final static String CMD_10088 = "10088";
    
    /**
     * 获取排名统计
     * */
    public final static String CMD_10089 = "10089";
    
    /**
     * 获取达标率统计
     * */
    public final static String CMD_10090 = "10090";
    
    /**
     * 单科对比统计
     * */
    public final static String CMD_10091 = "10091";
    
    /**
     * 学习历史统计
     * */
    public final static String CMD_100910 = "100910";
    
    /**
     * 获取评测时间，提交评测
     * */
    public final static String CMD_10092 = "10092";
    
    /**
     * 获取评测结果（缓存）
     * */
    public final static String CMD_10093 = "10093";
    
    /**
     * 获取评测结果（实时）
     * */
    public final static String CMD_10094 = "10094";
    
    /**
     * 获取能力检测选项名称
     * */
    public final static String CMD_10095 = "10095";
    
    /**
     * 提交云课堂信息
     * */
    public final static String CMD_10096 = "10096";
    
    /**
     * 查询云课堂列表
     * */
    public final static String CMD_10097 = "10097";
    
    /**
     * 获取云课堂详情
     * */
    public final static String CMD_10098 = "10098";
    
    /**
     * 删除云课堂
     * */
    public final static String CMD_10099 = "10099";
    
    /**
     * 获取城市数据
     * */
    public final static String CMD_10145 = "10145";
    
    
    /**
     * 报名交换生项目提交数据
     * */
    
    public final static String CMD_110051 = "110051";
    /**
     * 报名交换生项目获取数据
     * */
    public final static String CMD_1100510 = "1100510";
    /**
     * 报名交换生项目发送短信
     * */
    public final static String CMD_1100511 = "1100511";
    /**
     * 报名交换生项目学校切换
     * */
    public final static String CMD_1100512 = "1100512";

    /**
     * 获取学段科目列
     * */
    public final static String CMD_110052 = "110052";
    /**
     * 获取QC卷数据列
     * */
    public final static String CMD_110053 = "110053";
    /**
     * 获取QC卷成绩
     * */
    public final static String CMD_110054 = "110054";
    /**
     * 获取QC卷对比
     * */
    public final static String CMD_110055 = "110055";
    /**
     * 获取历史成绩列
     * */
    public final static String CMD_110056 = "110056";
    /**
     * 获取历史成绩详情
     * */
    public final static String CMD_110057 = "110057";
    /**
     * 学生科目成绩
     * */
    public final static String CMD_110058 = "110058";
    /**
     * 提交用户ID
     * */
    public final static String CMD_110059 = "110059";

    /**
     * 获取班牌的绑定信息
     * */
    public final static String CMD_50001 = "50001";

    /**
     * 获取班牌的今日作息表以及网络设置
     * */
    public final static String CMD_50002 = "50002";

    /**
     * 获取学生左侧列表
     * */
    public final static String CMD_50003 = "50003";

    /**
     * 获取学校通知
     * */
    public final static String CMD_50004 = "50004";

    /**
     * 获取亲子力作力
     * */
    public final static String CMD_50005 = "50005";

    /**
     * 获取今日米表
     * */
    public final static String CMD_50006 = "50006";

    /**
     * 发起报警信息
     * */
    public final static String CMD_50007 = "50007";
    
    /**
     * 获取今日米表
     * */
    public final static String CMD_80001 = "80001";
    
    /**
     * 获取校园LOGO
     * */
    public final static String CMD_80002 = "80002";
    
    /**
     * 忘记密码
     * */
    public final static String CMD_80003 = "80003";
    
    /**
     * 短信验证码登录
     * */
    public final static String CMD_80004 = "80004";


}
