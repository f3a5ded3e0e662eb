/*
 * Click handler for an app grid that uses the user's status to decide whether a tapped tile opens
 * a feature or a prompt. Free users never reach a feature. They are sent to a teacher,
 * complete-profile or register screen, chosen by userType and a database lookup of their join id.
 * For other users, when gotoNolong returns false, the tile's "type" value is read from the clicked
 * view's ViewHolder list. That value is matched against the Contacts_Utils tool types, and each
 * match opens a named activity or a BrowserActivity with a built URL. A type with no matching
 * branch does nothing.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.AppAdapter;
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

class GuizhouHuDongMsgActivity$13 implements AdapterView.OnItemClickListener{


    final GuizhouHuDongMsgActivity activity;

    GuizhouHuDongMsgActivity$13(GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
        super();
        activity = guizhouhudongmsgactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays false if the lookup throws, so a failed query sends a non-teacher free user to
        // registration rather than completion.
        boolean findRole=false;
        if(UIUtil.isFreeUser()){
            try {
                // Asks the role-open-control table whether the global role's join id is recorded
                // there.
                findRole = RoleOpenControlDBHelper.getInstance(activity.mContext).findRole(BaseApplication.getRole().getJoinId());

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            // userType 1 takes the teacher screen whatever findRole holds; the lookup result only
            // matters for the other types.
            int type= activity.userType;
            if (type == 1){
                UIUtil.teacherUi(activity.mContext);
            }else {
                if (findRole){
                    UIUtil.completeUi(activity);
                }else {
                    UIUtil.registerUi(activity);
                }

            }



        }else if(!UIUtil.gotoNolong(activity.mContext,activity.role.getUserId())){
            // The type comes from the list held by the tapped view's ViewHolder tag, indexed by
            // position; a missing or empty type is skipped by the check below.
            String menuType = (String) ((Map) ((AppAdapter.ViewHolder) view.getTag()).getList()
                    .get(position)).get("type");
            if (!StringUtil.isEmpty(menuType)) {
                if (menuType.equals(Contacts_Utils.toolstype0)) {// 创建作业
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.GZCreateHomeworkActivity);
                } else if (menuType.equals(Contacts_Utils.toolstype2)) {// 课程表
                    Intent intent2 = new Intent(
                            activity.getApplicationContext(), BrowserActivity.class);
                    // A null role sends the user to login and closes this activity instead of
                    // opening the timetable page.
                    if (activity.role == null) {
                        IntentProjectUtil.startActivityByActionName(
                                (Activity) activity.mContext,
                                IntentStaticString.LoginActivityStr);
                        activity.finish();
                    } else {
                        String url = "";
                        // Takes the URL of the first HTML5 item whose id is "2"; with no items or
                        // no match the browser opens with an empty url.
                        if (activity.role.getHtml5Items() != null) {
                            List<H5Item> h5Items = activity.role.getHtml5Items();
                            if (h5Items != null && h5Items.size() > 0) {
                                for (int j = 0; j < h5Items.size(); j++) {
                                    if (h5Items.get(j).getId().equals("2")) {
                                        url = h5Items.get(j).getUrl();
                                        break;
                                    }
                                }
                            }
                        }
                        intent2.putExtra("url", url);
                        intent2.putExtra("title", "课程表");
                        activity.startActivity(intent2);
                    }
                } else if (menuType.equals(Contacts_Utils.toolstype3)) {// 查成绩
                    String url = "";
                    Intent intent2 = new Intent(
                            activity.getApplicationContext(), BrowserActivity.class);
                    if (activity.role == null) {
                        IntentProjectUtil.startActivityByActionName(
                                (Activity) activity.mContext,
                                IntentStaticString.LoginActivityStr);
                        activity.finish();
                    } else {
                        if (activity.role.getHtml5Items() != null) {
                            List<H5Item> h5Items = activity.role.getHtml5Items();
                            // The first item with id "3" supplies the URL; an empty list just
                            // skips the loop and leaves url empty.
                            for (int j = 0; j < h5Items.size(); j++) {
                                if (h5Items.get(j).getId().equals("3")) {
                                    url = h5Items.get(j).getUrl();
                                    break;
                                }
                            }
                        }
                    }
                    intent2.putExtra("url", url);
                    intent2.putExtra("title", "查成绩");
                    activity.startActivity(intent2);
                } else if (menuType.equals(Contacts_Utils.toolstype4)) {// 班级相册
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.ClassAlbumActivityStr);
                } else if (menuType.equals(Contacts_Utils.toolstype5)) {// 课堂讨论
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 1);
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.DiscussionGroupActivityStr,
                            bundle);
                } else if (menuType.equals(Contacts_Utils.toolstype7)) {// 班级通知
                    Intent intent2 = new Intent();
                    intent2.setClass(activity.getApplicationContext(),
                            SendMsgAndSmsActivity.class);
                    activity.startActivity(intent2);
                } else if (menuType.equals(Contacts_Utils.toolstype8)) {// 成长树
                    Intent intentCZS = new Intent(
                            activity.getApplicationContext(), BrowserActivity.class);
                    // This URL is built from ROOT_URL plus city, user, role type, session, class,
                    // school and phone, all read from activity.role, so role must be non-null
                    // here. For example, userId 5 and userType 1 give UserId=5&RoleType=1 in the
                    // query.
                    intentCZS.putExtra(
                            "url", URLHelper.ROOT_URL
                                    + "/site/growtree/index?" + "CityId=" + activity.role.getAreaAbb() + "&UserId="
                                    + activity.role.getUserId() + "&RoleType="
                                    + activity.role.getUserType() + "&Session="
                                    + BaseApplication.getSession() + "&classId="
                                    + activity.role.getClassId()
                                    + "&schoolId="
                                    + activity.role.getSchoolId() + "&phone=" + activity.role.getPhone());
                    Bundle bundle = new Bundle();
                    // fromType 1 and the title reach BrowserActivity as bundle extras, not as
                    // separate putExtra calls.
                    bundle.putInt("fromType", 1);
                    bundle.putString("title", "成长树");
                    intentCZS.putExtras(bundle);
                    activity.startActivity(intentCZS);
                } else if (menuType.equals(Contacts_Utils.toolstype10)) {
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.CreatSchoolNoticeActivity);
                } else if (menuType.equals(Contacts_Utils.toolstype26)) {// 考勤管理
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.QTAttendanceActivity);
                } else if (menuType.equals(Contacts_Utils.toolstype27)) {// 电话管理
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.QTCallPhoneActivityStr);
                } else if (menuType.equals(Contacts_Utils.toolstype28)) {
                    IntentProjectUtil.startActivityByActionName(activity,
                            IntentStaticString.TeacherCreateMsgNotifyActivity);
                } else if (menuType.equals(Contacts_Utils.toolstype29)) {// 考勤统计
                    // User type 1 opens teacher attendance statistics; any other type opens the
                    // parent attendance detail screen.
                    if (activity.role.getUserType() == 1) {
                        IntentProjectUtil.startActivityByActionName(activity,
                                IntentStaticString.TeacherAttendanceActivityStr);
                    } else {
                        IntentProjectUtil.startActivityByActionName(activity,
                                IntentStaticString.ParentAttendanceDetailActivityStr);
                    }
                } else if (menuType.equals(Contacts_Utils.toolstype30)) {
                    // red_unread is reset and sendBroadcastRed is called before navigating, so the
                    // unread state is cleared as soon as the tile is tapped.
                    activity.red_unread = "";
                    activity.sendBroadcastRed();
                    Intent in = new Intent(activity.getApplicationContext(), BrowserActivity.class);
                    String url = "";
                    // A missing global role, or user id 112, gets the list with userId=0 and
                    // nothing else. Anyone else gets id, type, area and school, for example
                    // ?userId=5&userType=2&area=gz&schoolId=9.
                    if (BaseApplication.getRole() == null || BaseApplication.getRole().getUserId() == 112) {
                        url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html" + "?userId=" + 0;
                    } else {
                        url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html" + "?userId=" + activity.role.getUserId() + "&userType=" + activity.role.getUserType() + "&area=" + activity.role.getAreaAbb() + "&schoolId=" + activity.role.getSchoolId();
                    }
                    in.putExtra("url", url);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fromType", 1);
                    // Only fromType 1 is bundled here; no title extra is set for this page.
                    in.putExtras(bundle);
                    activity.startActivity(in);
                }
            }
        }
    }





}
