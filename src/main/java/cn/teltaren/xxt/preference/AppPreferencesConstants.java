/*
 * Key names, plus the preference file name, for values stored through AppPreferences. Most are
 * plain string literals; ACTIVITY_POP_TIME is built from the current role when the interface is
 * first initialised.
 */
package cn.teltaren.xxt.preference;

import cn.teltaren.xxt.ui.BaseApplication;

public interface AppPreferencesConstants { 

    /**
     * Keys for the remind, eyeshield and span-time remind settings; the field names are used as
     * they stand.
     */
    String UESR_SET_REMIND = "use_remind";
    String UESR_SET_EYE = "eyeshield_pattern";
    String UESR_SET_SPAN_TIME_REMIND = "user_span_time_remind";


    /**
     * 偏好设置文件名
     */
    String QUANTONGHEJIAOYU = "quantonghejiaoyu";
    /**
     * 新鲜事
     */
    String DT = "dt";
    /**
     * 班级动态
     */
    String CLASSDYNAMIC = "ClassDynamic";
    /**
     * 学校动态
     */
    String SCHOOLDYNAMIC = "SchoolDynamic";
    /**
     * Stored value key for XQQ reply-my entries.
     */
    String XQQREPLYMY = "XQQReplyMy";
    /**
     * 家校圈我回复的
     */
    String JXQREPLYMY = "JXQReplyMy";
    /**
     * 关注客服咨询
     */
    String GZKEFUZIXUN = "gzkefuzixun";
    /**
     * 是否首次进入
     */
    String ISFIRSTENTER = "isfirstenter";
    /**
     * 数据库版本
     */
    String DATAVERSION = "dataversion";
    /**
     * 数据bean
     */
    String DATABEAN = "databean";
    /**
     * 皮肤
     */
    String SKINTYPE = "SKINTYPE";
    /**
     * 服务器
     */
    String MSGSERVICEHOST = "msgservicehost";
    /**
     * 用户
     */
    String MSGSERVICEACCOUNT = "msgserviceaccount";
    /**
     * 服务器端口
     */
    String MSGSERVICEPORT = "msgserviceport";
    /**
     * 域名
     */
    String MSGSERVICEDOMAIN = "msgservicedomain";
    /**
     * 密码
     */
    String MSGSERVICEPWD = "msgservicepwd";
    /**
     * tokenId
     */
    String MSGSERVICETOKEN = "msgservicetoken";
    /**
     * clientId
     */
    String MSGSERVICECLIENTID = "msgserviceclientId";
    /**
     * 圈子URL
     */
    String QUANZIURL = "quanziurl";
    /**
     * 爱学王URL
     */
    String AIXUEWANGURL = "aixuewangurl";
    /**
     * 是否运行服务
     */
    String ISRUNNSERVICE = "isrunnservice";
    /**
     * 关注公告列表展示的公众号
     */
    String ATTENTION_SUBSCRIBE_CATEGORY = "attention_subscribe_category";

    /**
     * Key recording the add-subscribe guide state.
     */
    String ADD_SUBSCRIBE_GUIDE = "add_subscribe_guide";

    /**
     * Keys for the sensitive-word string and the time it was last updated.
     */
    String SENSITIVE_STR = "sensitive_str";
    String SENSITIVEUPDATETIME = "sensitiveUpdateTime";
    /**
     * This is evaluated once, when the interface initialises, from the role at that moment, so a
     * later role change does not alter it. For example, user type 1 and user id 99 give
     * "activity_pop_1_99".
     */
    String ACTIVITY_POP_TIME = "activity_pop_" + BaseApplication.getRole().getUserType() + "_"
            + BaseApplication.getRole().getUserId();

}
