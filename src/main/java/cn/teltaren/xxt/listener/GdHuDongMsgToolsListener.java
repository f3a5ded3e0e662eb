/*
 * Routes taps on home-screen tool items to a screen chosen by the item's integer type. onItemClick
 * reads the ToolsBean from the row's view holder and passes its type to mStartActivity.
 * mStartActivity applies the level filters, clears that type's unread count in MsgDBHelper, then
 * does one of two things. It either opens an activity or browser page directly, or, for users of
 * type 1 on some types, calls getClassesByType, which fetches the class list and chooses the
 * screen in its callback. The package checks for types 4 and 5 read the static pkName, which only
 * the constructor sets, so a listener must exist before those types are handled.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.gdMsgHelper.GdMsgToolsListHelper;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.GuangdongToolsAdapterViewHolder;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ToolsBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页应用列表点击事件
 */

public class GdHuDongMsgToolsListener implements
		android.widget.AdapterView.OnItemClickListener{

	/**
	 * Must be an Activity in practice, because mStartActivity casts it to Activity for most types.
	 */
	private Context mContext;
	private Role role = null;
	private int userType;
	private  MsgDBHelper msgDBHelper = null;
 
	/**
	 * Static and shared across instances; each new listener overwrites it with its own context's
	 * package name.
	 */
	public static String pkName;
	/**
	 * role must be non-null, since its user type is read straight away.
	 */
	public GdHuDongMsgToolsListener(Context mContext, Role role) {
		this.mContext = mContext;
		this.role = role;
	 	userType = role.getUserType();
		pkName = mContext.getPackageName(); 
	 	// A failure to get the database helper is only logged, which leaves msgDBHelper null.
	 	try {
			msgDBHelper = MsgDBHelper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 通过用户角色和当前选中的item确定进入哪个模块
	 * @param mContext
	 * @param role
	 * @param type
	 */
	private static void getClassesByType(final Context mContext,final Role role, int type) {
		// The callback closes this dialog whatever the outcome, before it looks at the result.
		DialogUtil.showProgressDialog(mContext, "加载中,请稍候...");
		SettingApi.getInstance().getClassList(mContext,
				new IApiCallBack() {

					@Override
					public void onGetResult(String tag, String error,
							JSONObject object, int errorNo) {
						if (DialogUtil.isProgressDialogShowing()) {
							DialogUtil.closeProgressDialog();
						}
						// Only errorNo 0 with a body counts as a reply; anything else shows the
						// generic network toast. Within a reply, state 1 means success and any
						// other state shows the server's msg text.
						if (errorNo == 0 && object != null) {
							try {
								if (object.getInt("state") == 1) {
									final ClassList list = JsonUtil
											.parseObject(object.toString(),
													ClassList.class);
									// A missing or empty item list shows a toast instead of
									// navigating. A non-empty list only gates the branches below,
									// and only type 15 passes the list on.
									if (list != null && list.getItems() != null && list.getItems().size() != 0) {
									// Types not matched below (for example 4) open nothing once
									// the list has loaded.
									if(type == 15){
										Intent intent = new Intent(IntentProjectUtil.getActionName((Activity)mContext, IntentStaticString.HomeSchooleRingActivityStr).toString());
										intent.putExtra("themeIndex", 0);
										intent.putExtra("themeName", "班圈");
										intent.putExtra("isTeacher", true);
										intent.putExtra("TeachClasses", list);
										mContext.startActivity(intent); 
									 }else if(type == 5){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.HomeWorkTeacherActivityStr);
									 }
									else if(type == 9){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ScoreListActivityStr);
									 }
									else if(type == 43){
										Intent intent = new Intent(mContext, BrowserActivity.class);
									     // Example: with areaAbb "gz", userId 100, user type 1 and
									     // session "s", the URL is ROOT_URL +
									     // "/site/courseschedule/index?CityId=gz&UserId=100&RoleType=1&Session=s".
									     intent.putExtra("url",URLHelper.ROOT_URL+"/site/courseschedule/index?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
									     intent.putExtra("title", "课程表");
									     Bundle bundle = new Bundle();
									     bundle.putInt("fromType", 1);
									     bundle.putInt("flag_statistics", StatisticsType.CampusSchedule.ordinal());
									     intent.putExtras(bundle);
									     mContext.startActivity(intent);
									 }
									else if(type == 8){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.GDTeacherAttendanceActivityStr);
									 }
									else if(type ==16){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.VoteListActivityStr);
									 }
									else if (type == 17) {
										// The view is counted twice: once through the statistics
										// API, where role is non-null so sendMessage passes false,
										// and once through CountUtil.
										GdHuDongMsgToolsListener.sendMessage(mContext, role, "user_view_cookbook", "2", 1, "2", "1");	//统计次数
										CountUtil.onEvent(mContext, "user_view_cookbook");
										Intent intent = new Intent(mContext, BrowserActivity.class);
										intent.putExtra("url",URLHelper.ROOT_URL + "/site/meal/index?CityId="+ role.getAreaAbb() + "&UserId="
														+ role.getUserId() + "&RoleType="
														+ role.getUserType()
														+ "&Session="
														+ BaseApplication.getSession());
										intent.putExtra("title", "食谱");
										Bundle bundle = new Bundle();
										bundle.putInt("fromType", 1);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
									else if (type == 10){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.ClassCircleHomeActivityStr);
									}
									else if (type == 31){
										IntentProjectUtil.startActivityByActionName((Activity) mContext, IntentStaticString.GDCommunicationActivityStr);
									}
									}else{
										UIUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
									}
								} else {
									ToastUtil.showToast(mContext, object
											.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
						}
					}
				});

	}
	/**
	 * 跳转到webview
	 */
	private void gotoBrowser(String url,String title){
		Intent intent = new Intent(mContext,BrowserActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("type", 1);
		intent.putExtra("title",title);
		// NEW_TASK lets this start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        mContext.startActivity(intent);
	}
	/**
	 * 根据角色判断进入哪个板块
	 * @param context
	 * @param role
	 * @param type
	 */
	public static void mStartActivity(final Context context,Role role,int type) {
		 // The level decides only whether types 4 and 5 show an introduction page.
		 int level =  role.getLevel();
	     if(4 == type ){
	    	 //通知
	    	 if((level<=1)){
	    		 Intent intent = new Intent(context,BrowserActivity.class);
	    		 intent.putExtra("url", URLHelper.ROOT_URL +"/release/introduction/3.2.0/noidentity/notice.html");
    			 Bundle bundle = new Bundle();
    			 bundle.putInt("fromType", 1);
    			 bundle.putString("title", "通知");
    			 intent.putExtras(bundle);
    			 context.startActivity(intent);
    			 return;
	    	 }
	     }else if(5 == type ){
	    	 //作业
	    	 if((level<=1)){
	    		 Intent intent = new Intent(context,BrowserActivity.class);
	    		 intent.putExtra("url", URLHelper.ROOT_URL+"/release/introduction/3.2.0/noidentity/homework.html");
    			 Bundle bundle = new Bundle();
    			 bundle.putInt("fromType", 1);
    			 bundle.putString("title", "作业");
    			 intent.putExtras(bundle);
    			 context.startActivity(intent);
    			 return;
	    	 }
	     }else{
	 	     // Every type other than 4 and 5 must pass this filter. On failure the method returns
	 	     // before it touches the database.
	 	     if(!UserLevelFilterUtil.userLevelFilterGD2to5((Activity)context, role)){
			    	 return;
			 }
	     }
		// Stays null if the helper cannot be obtained, and the unread update below is then
		// skipped.
		MsgDBHelper instance = null;
		try {
			instance = MsgDBHelper.getInstance();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//未通过用户级别过滤时禁止用户操作  5:作业    4:通知    9:学生成绩  8:学生考勤
		 if (type == 5 || type == 4||type == 9 || type == 8 ) {
			if (!UserLevelFilterUtil.userLevelFilterGD2to3And5(
					(Activity) context, role)) {
				return;
			}
		}
		 
		 // For all other types the unread count is cleared before navigation, even when the branch
		 // below then opens nothing, such as type 42 without a class id.
		 if(null!=instance&&type!=5&&type!=4&&type!=16){//作业、通知和投票的未读另行清除
			 instance.updateUnRead(type);
		 }
 		 if (type == 15) {
			 // Unlike most branches, this one reads the user type from BaseApplication's current
			 // role, not from the role argument.
			 if(BaseApplication.getRole().getUserType()==1){
					getClassesByType(context, role, 15);
			}else{
				Intent intent = new Intent(IntentProjectUtil.getActionName((Activity)context, IntentStaticString.HomeSchooleRingActivityStr).toString());
				intent.putExtra("themeIndex", 0);
		 		intent.putExtra("isTeacher", false);
				intent.putExtra("themeName", "班圈");
				context.startActivity(intent);
			}
		}
		 else if (type == 41) {
			 Intent intent = new Intent(context, BrowserActivity.class);
			 // Uses the same query as the course-schedule URL, plus the role's class id, school id
			 // and phone.
			 final String loctionUrl = URLHelper.ROOT_URL+"/site/growtree/index?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession()+"&classId="+role.getClassId()+"&schoolId="+role.getSchoolId()+"&phone="+role.getPhone();
		     intent.putExtra("url", loctionUrl);
			 Bundle bundle = new Bundle();
			 bundle.putInt("fromType", 1);
			 bundle.putString("title", "成长树");
			 intent.putExtras(bundle);
			 context.startActivity(intent);
		}
		else if (type == 10){
			if(BaseApplication.getRole().getUserType()==1){
				getClassesByType(context, role, 10);
			}else{
				IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.ClassCircleHomeActivityStr);
			}
		}
		else if (type == 46){
			IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.GroupContactsActivityStr);
		}
		else if (type == 42) {
			// Without a positive class id, nothing opens.
			if(role.getClassId()>0){
				Bundle bundle = new Bundle();
				bundle.putLong("classId", role.getClassId());
				bundle.putString("className", role.getClassName());
				IntentProjectUtil.startActivityByActionName((Activity) context , IntentStaticString.ClassInformationActivityStr,bundle);
			}
		}
		else if(type == 5){
			// When the package is not XXTPackageName.GDXXTPK, type 5 opens nothing. Users of a
			// type other than 1, 2 or 3 also get nothing.
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				if (role.getUserType() == 1) {
					getClassesByType(context, role, 5);
				} else if (role.getUserType() == 2 || role.getUserType() == 3) {
					//调用作业列表页面
					IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.HomeWorkParentActivityStr);
				}
			}
		}
		else if(type == 4){
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				if (role.getUserType() == 1) {
					Bundle bundle = new Bundle();
					bundle.putInt("currentTab",1);
					IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.TeacherMsgNotifyListActivityStr,bundle);
				} else {
					IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.ParentMsgNotifyListActivityStr);
				}
			}
		}else if (type == 7) {
			IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.HuoDongListActivity);
		}
		else if (type == 9) {
			if(role.getUserType() == 1){
				getClassesByType(context, role, 9);
			}else{
				IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.ScoreListActivityStr);
			}
		}
		else if (type == 43){
			// Users of type 1 need a loaded class list first. Others get the schedule URL built at
			// once; for example, user type 2 gives RoleType=2 in the query.
			if(role.getUserType() == 1){
				getClassesByType(context, role, 43);
			}else{
				Intent intent = new Intent(context, BrowserActivity.class);
			     intent.putExtra("url",URLHelper.ROOT_URL+"/site/courseschedule/index?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
			     intent.putExtra("title", "课程表");
			     Bundle bundle = new Bundle();
			     bundle.putInt("fromType", 1);
			     bundle.putInt("flag_statistics", StatisticsType.CampusSchedule.ordinal());
			     intent.putExtras(bundle);
			     context.startActivity(intent);
			}
		}
		//广东 考勤
		else if (type == 8) {
			if (role.getUserType() == 1) {
				getClassesByType(context, role, 8);
			}else {
				IntentProjectUtil.startActivityByActionName((Activity)context, IntentStaticString.GDParentAttendanceDetailActivityStr);
			}
		}else if (type == 14) {
			IntentProjectUtil.startActivityByActionName((Activity)context, IntentStaticString.ShareDocumentListActivityStr);
		}else if (type == 16) {
			if(role.getUserType()==1){
				getClassesByType(context, role, 16);
			}else{
				IntentProjectUtil.startActivityByActionName((Activity) context, IntentStaticString.VoteListActivityStr);
			}
		}
		else if (type == 17){
			if(role.getUserType()==1){
				getClassesByType(context, role, 17);
			}else{
				GdHuDongMsgToolsListener.sendMessage(context, role, "user_view_cookbook", "2", 1, "2", "1");	//统计次数
				CountUtil.onEvent(context, "user_view_cookbook");
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("url",URLHelper.ROOT_URL + "/site/meal/index?CityId="+ role.getAreaAbb() + "&UserId="
								+ role.getUserId() + "&RoleType="+ role.getUserType()+ "&Session="+ BaseApplication.getSession());
			     intent.putExtra("title", "食谱");
			     Bundle bundle = new Bundle();
			     bundle.putInt("fromType", 1);
			     intent.putExtras(bundle);
			     context.startActivity(intent);
			}
		}
		else if(type>=10000) {
			// Types from 10000 up are not fixed cases. They are looked up in GdMsgToolsListHelper,
			// and the bean found is handed to StudyCpListViewOnItemClickListener's cpLoginProcess.
			FoundCpBean cpBean = GdMsgToolsListHelper.getInstance().getCpBean(type );
			new StudyCpListViewOnItemClickListener(context).cpLoginProcess(cpBean, null);
		}
	}

	/**
	 * 发送统计点击
	 */
	private static void sendMessage(final Context context, Role role, final String eventName ,String tag,final int count , final  String type, final String  value) {
		// Only the second argument depends on the role: true when there is no role, false
		// otherwise. The reply is ignored in both cases.
		if(role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(context, true, 103, tag, "1", eventName, count, type, value, new IApiCallBack() {
				@Override
				public void onGetResult(String tag, String error, JSONObject object, int errorNo) {
				}
			});
		}else {
			StatisticsRequestApi.getInstance().getStatisticsApi(context, false, 103, tag, "1", eventName, count, type, value, new IApiCallBack() {
				@Override
				public void onGetResult(String tag, String error, JSONObject object, int errorNo) {
				}
			});
		}
	}

	/**
	 * Opens the screen named by FoundBrowserActivityStr with id, name and type 1; mContext is cast
	 * to Activity.
	 */
	private void startFoundBrowserActivity(String id,String name) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putInt("type", 1);
		IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.FoundBrowserActivityStr,bundle);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row view's tag must hold a GuangdongToolsAdapterViewHolder. Only the bean's type is
		// used; position and id are ignored.
		GuangdongToolsAdapterViewHolder holder = (GuangdongToolsAdapterViewHolder) view.getTag();
		ToolsBean toolsBean = holder.getToolsBean();
		mStartActivity(mContext,role, toolsBean.getType());
	}
}
