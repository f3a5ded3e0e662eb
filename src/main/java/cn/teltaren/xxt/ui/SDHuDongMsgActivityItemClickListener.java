/*
 * Handles taps on the message list of the enclosing SDHuDongMsgActivity by reading the "type"
 * value of the tapped row and sending the user to a native screen or a web page for that type. The
 * love-science type goes straight to a web page. Every other type first has to pass the user-level
 * filter and must not be empty. Web destinations build a query string from the activity's role
 * (user id, user type, area, school, class) and open it through activity.go2WebView. The other
 * destinations start activities by action name or class, and some first update local message data.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.ui.thepublic.PublicAccountMessListActivity;
import cn.teltaren.xxt.utils.MsgUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Description  活动点击监听器
 */
class SDHuDongMsgActivityItemClickListener implements AdapterView.OnItemClickListener{
    /**
     * The owning screen. Its list, role, mContext, classId and userLevel are read at click time,
     * not copied when the listener is built, so later changes to them are seen on the next tap.
     */
    final SDHuDongMsgActivity activity;
    SDHuDongMsgActivityItemClickListener(SDHuDongMsgActivity SDHuDongMsgActivity) {
        this.activity = SDHuDongMsgActivity;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Each element of activity.list is a map, and position indexes it directly. The "type"
        // entry chooses which branch below runs.
        String type = (String) activity.list.get(position).get("type");
        // 爱心科学课处理
        if (type.equals(MsgUtils.LOVE_SCIENCE)) {
            String url = URLHelper.ROOT_URL + "/mobile3/pull/web/science.do?action=jump"
                    + "&userId=" + activity.role.getUserId() + "&userType=" + activity.role.getUserType()
                    + "&areaAbb=" + activity.role.getAreaAbb() + "&userType=" + activity.role.getUserType()
                    + "&session=" + BaseApplication.getSession() + "&classId=" + activity.role.getClassId()
                    + "&schoolId=" + activity.role.getSchoolId() + "&phone=" + activity.role.getPhone();
            activity.go2WebView(url);
        } else {
            // Every type except love science passes through this level check first. If the check
            // fails, the tap is dropped without navigating anywhere.
            if (!UserLevelFilterUtil.authenticatedUserLevelFilterSD(activity, activity.userLevel)) {
                return;
            }
            if (StringUtil.isEmpty(type)) {
                return;
            }
            if (type.equals(MsgUtils.ALBUM)) {
                IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.ClassAlbumActivityStr);
            } else if (type.equals(MsgUtils.HOME_WORK)) {
                IntentProjectUtil.startActivityByActionName((Activity) activity.mContext, IntentStaticString.HomeworkListActivityStr);
            } else if (type.equals(MsgUtils.MSG_NOTIFY)) {
                // A userType of 1 takes the teacher path here and in the schedule and score
                // branches. Any other user type, or a null role, takes the other path.
                if (activity.role != null && activity.role.getUserType() == 1) {
                    IntentProjectUtil.startActivityByActionName((Activity) activity.mContext, IntentStaticString.TeacherMsgNotifyListActivityStr);
                } else {
                    // Non-teachers get the group-and-one-to-one list instead, with sendType "4"
                    // passed as a string extra.
                    Intent intent = new Intent();
                    intent.putExtra("sendType", "4");
                    intent.setClass(activity.mContext, GroupAndOneListActivity.class);
                    activity.mContext.startActivity(intent);
                }
            } else if (type.equals(MsgUtils.COURSE_SCHEDULE)) {
                String url;
                url = URLHelper.ROOT_URL;
                if (activity.role != null && activity.role.getUserType() == 1) {
                    url += "/mobile3/pull/web/course.do?action=scheduleForTeacher"
                            + "&teacherId=" + activity.role.getUserId()+ "&areaAbb=" + activity.role.getAreaAbb();
                } else {
                    // A null role also reaches this branch, so the role parameters are only
                    // appended when a role exists. The class id comes from the activity, not
                    // the role.
                    url += "/mobile3/pull/web/course.do?action=scheduleForStudent" + "&classId=" + activity.classId;
                    if (activity.role != null) {
                        url += "&userId=" + activity.role.getUserId() + "&areaAbb=" + activity.role.getAreaAbb();
                    }
                }
                activity.go2WebView(url);
            } else if (type.equals(MsgUtils.CHECK_SCORE)) {
                String url;
                url = URLHelper.SCORE_URL;
                if (activity.role != null && activity.role.getUserType() == 1) {
                    // For a teacher with user id 5, the URL becomes SCORE_URL +
                    // "&type=1&objectid=5&abb=" + area. Others get "&type=3", with objectid and
                    // abb added only when a role exists.
                    url += "&type=1&objectid=" + activity.role.getUserId() + "&abb=" + activity.role.getAreaAbb();
                } else {
                    url += "&type=3";
                    if (activity.role != null) {
                        url += "&objectid=" + activity.role.getUserId() + "&abb=" + activity.role.getAreaAbb();
                    }
                }
                activity.go2WebView(url);
            } else if (type.equals(MsgUtils.COURSE_VIDEO)) {
                // String.format fills the placeholders in order: userId, userType, areaAbb,
                // schoolId. With no role, only userId=0 is sent.
                String  webUrl = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=%d&userType=%d&area=%s&schoolId=%d";
                String url;
                if (null != activity.role) {
                    url = String.format(webUrl, activity.role.getUserId(), activity.role.getUserType(), activity.role.getAreaAbb(), activity.role.getSchoolId());
                } else {
                    url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/activity/eduResource/wap1.html?userId=0";
                }
                activity.go2WebView(url);
            } else if (type.equals(MsgUtils.CLASS_GROUNP)) {
                try {
                    // Reads groups from the local contacts database. When the list is non-empty,
                    // the first group is passed to the chat screen as a serializable "groups"
                    // extra.
                    List<ContactsGroups> lis = ContactsDBHelper.getInstance(activity.mContext).queryGroups(20);
                    if (lis == null || lis.size() <= 0) {
                        ToastUtil.showToast(activity, "你还没有班级群哦，请先加载通讯录数据");
                        // With no groups, a toast asks the user to load contacts first, and free
                        // users are then routed by their registration state.
                        if (UIUtil.isFreeUser()) {
                            boolean registed = false;
                            try {
                                // Looks up the current join id in the role-open table. If the
                                // lookup throws, registed stays false and the register screen
                                // opens.
                                registed = RoleOpenControlDBHelper.getInstance(activity.mContext).findRole(BaseApplication.getRole().getJoinId());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (registed) {
                                UIUtil.completeUi(activity);
                            } else {
                                UIUtil.registerUi((Activity) activity);
                            }
                        } else {
                            // Users who are not free open group contacts with formeIndex 1, but
                            // only when gotoNolong returns false.
                            if (!UIUtil.gotoNolong(activity.mContext, activity.role.getUserId())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("formeIndex", 1);
                                IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.GroupContactsActivityStr, bundle);
                            }
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("groups", lis.get(0));
                        IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.ChatActivityStr, bundle);
                    }
                } catch (SQLException e) {
                }
            } else if (type.equals(MsgUtils.NOTIFY)) {
                try {
                    // Unread notices are marked read, then MESSAGEDBCHANGET is broadcast locally
                    // so listeners can refresh before the notice screen opens. An exception at any
                    // step skips the steps after it.
                    MsgDBHelper.getInstance().updateUnReadGonggao();
                    Intent intent = new Intent();
                    intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
                    UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(intent);
                    IntentProjectUtil.startActivityByActionName((Activity) activity.mContext, IntentStaticString.SchoolNoticeActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type.equals(MsgUtils.KID_WHERE)) {
                // The login parameter is built by MsgUtils from the role's user id and avatar
                // thumbnail, then appended to a fixed external address.
                String url = "http://h5.kudolo.com/Home/login?encryptSting=" + MsgUtils.getKuDuoLaAddress(activity.role.getUserId(), activity.role.getAvatarThumb());
                activity.go2WebView(url);
            } else if (type.equals(MsgUtils.GROW_TREE)) {
                String url = "http://" + BaseApplication.getConfig().getAddress() + "/mobile3/pull/web/growtree.do?action=index" +
                        "&userId=" + activity.role.getUserId() + "&userType=" + activity.role.getUserType() + "&areaAbb=" + activity.role.getAreaAbb();
                activity.go2WebView(url);
            } else if (type.equals(MsgUtils.WEEKLY_SELECTION)) {
                try {
                    // The public-account messages go into the static Contacts_Utils.mChatMessage
                    // before the activity starts; the intent carries no data.
                    Contacts_Utils.mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount(22);
                    Intent intent = new Intent(activity.mContext, PublicAccountMessListActivity.class);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
