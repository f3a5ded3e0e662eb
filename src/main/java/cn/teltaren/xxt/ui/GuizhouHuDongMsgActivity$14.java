/*
 * Item click handler for a menu grid backed by the activity's list of maps. A free user is routed
 * to a teacher, complete-profile or register screen. For other users, when gotoNolong returns
 * false, the handler reads the "type" of list.get(position) and opens the matching feature. Most
 * types open an activity by action name, or a BrowserActivity with a URL built from the role.
 * Attendance management picks its screen from the role's attendance flag and user type. Unmatched
 * types do nothing.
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
import cn.teltaren.xxt.bean.H5Item;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

class GuizhouHuDongMsgActivity$14 implements AdapterView.OnItemClickListener{
	final GuizhouHuDongMsgActivity activity;

	GuizhouHuDongMsgActivity$14(final GuizhouHuDongMsgActivity guizhouhudongmsgactivity) {
		super();
		activity = guizhouhudongmsgactivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stays false when the database lookup throws, which routes a non-teacher free user to
		// registration.
		boolean findRole=false;
		if(UIUtil.isFreeUser()){
			try {
				// Checks whether the global role's join id appears in the role-open-control table.
				findRole = RoleOpenControlDBHelper.getInstance(activity.mContext).findRole(BaseApplication.getRole().getJoinId());

			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			int type= activity.userType;
			// Teachers (type 1) go to teacherUi whatever findRole holds.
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
		// The row is read straight from activity.list, so position must be a valid index into that
		// list.
		Map<String, Object> content = activity.list.get(position);
		String menuType = (String) content.get("type");
		// A missing or empty type leaves the tap with no effect.
		if (!StringUtil.isEmpty(menuType)) {
			if (menuType.equals(Contacts_Utils.toolstype0)) {// 创建作业
				IntentProjectUtil.startActivityByActionName(activity,
						IntentStaticString.GZCreateHomeworkActivity);
			} else if (menuType.equals(Contacts_Utils.toolstype2)) {// 课程表
				Intent intent2 = new Intent(
						activity.getApplicationContext(), BrowserActivity.class);
				// A null role opens login and finishes this activity instead of showing the
				// timetable.
				if (activity.role == null) {
					IntentProjectUtil.startActivityByActionName(
							(Activity) activity.mContext,
							IntentStaticString.LoginActivityStr);
					activity.finish();
				} else {
					String url = "";
					// Takes the URL of the first HTML5 item whose id is "2"; with no items or no
					// match the page opens with an empty url.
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
						// The first item with id "3" gives the grades URL; an empty list leaves
						// url empty.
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
				// The growth-tree query is filled entirely from activity.role and the session, so
				// role must be non-null. For example, userId 5 and userType 2 give
				// UserId=5&RoleType=2.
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
				// fromType 1 and the title are handed to BrowserActivity in one bundle.
				bundle.putInt("fromType", 1);
				bundle.putString("title", "成长树");
				intentCZS.putExtras(bundle);
				activity.startActivity(intentCZS);
			}else if (menuType.equals(Contacts_Utils.toolstype10)) {
				// this grid opens nothing for this entry
			}else if (menuType.equals(Contacts_Utils.toolstype26)) {//考勤管理

				// Any hasAttendance value other than 1 opens the permission screen. Only when the
				// value is 1 does user type choose between the teacher screen (type 1) and the
				// parent screen.
				if (activity.role.getHasAttendance()!=1){
					IntentProjectUtil.startActivityByActionName(activity,
							IntentStaticString.JXAttendancePremissionActivityStr);
				}else if (activity.role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(activity,
							IntentStaticString.FJTeacherAttendanceActivityStr);
				} else {
					IntentProjectUtil.startActivityByActionName(activity,
							IntentStaticString.JXJXParentAttendanceActivity);
				}
			} else if (menuType.equals(Contacts_Utils.toolstype27)) {//电话管理
				IntentProjectUtil.startActivityByActionName(activity,
						IntentStaticString.QTCallPhoneActivityStr);
			} else if (menuType.equals(Contacts_Utils.toolstype28)) {
				IntentProjectUtil.startActivityByActionName(activity,
						IntentStaticString.TeacherCreateMsgNotifyActivity);
			} else if (menuType.equals(Contacts_Utils.toolstype29)) {//考勤统计
				// User type 1 sees teacher statistics; any other type sees the parent detail.
				if (activity.role.getUserType() == 1) {
					IntentProjectUtil.startActivityByActionName(activity,
							IntentStaticString.TeacherAttendanceActivityStr);
				} else {
					IntentProjectUtil.startActivityByActionName(activity,
							IntentStaticString.ParentAttendanceDetailActivityStr);
				}
			} else if (menuType.equals(Contacts_Utils.toolstype30)) {
				// The unread marker is cleared and broadcast before the list opens, so it resets
				// on the tap itself.
				activity.red_unread = "";
				activity.sendBroadcastRed();
				Intent in = new Intent(activity.getApplicationContext(), BrowserActivity.class);
				String url = "";
				// With no global role, or user id 112, the URL carries only userId=0. Otherwise it
				// adds type, area and school, for example ?userId=7&userType=1&area=gz&schoolId=3.
				if (BaseApplication.getRole() == null  || BaseApplication.getRole().getUserId() == 112) {
					url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html" + "?userId=" + 0;
				} else {
					url = URLHelper.ROOT_URL + "/mobile3/activity/hotActivity/activityList.html" + "?userId=" + activity.role.getUserId() + "&userType="+activity.role.getUserType()+"&area=" +activity.role.getAreaAbb()+"&schoolId="+activity.role.getSchoolId();
				}
				in.putExtra("url", url);
				Bundle bundle = new Bundle();
				// Only fromType 1 is set; this page gets no title extra.
				bundle.putInt("fromType", 1);
				in.putExtras(bundle);
				activity.startActivity(in);
			}
			}
		}
	}
}
