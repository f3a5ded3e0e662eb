package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.db.RoleOpenControlDBHelper;
import cn.teltaren.xxt.ui.thepublic.PublicAccountMessListActivity;

import java.sql.SQLException;
import java.util.Map;

/**
 * 点击item的监听器
 */
class GuizhouHuDongMsgItemClickListener implements AdapterView.OnItemClickListener{
	final GuizhouHuDongMsgActivity activity;
	GuizhouHuDongMsgItemClickListener(GuizhouHuDongMsgActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			boolean schoolStatus =activity.role.getUserId()==112 ? true :false;
            Map<String, Object> map = activity.templist.get(position);
            String toolus = (String) map.get("type");
            boolean flag=false;
            if("热门话题".equals(map.get("name"))||(!UIUtil.isFreeUser())){
            	//热门话题免费，其他功能收费
            	if(schoolStatus&&!toolus.equals("10")){
            		UIUtil.gotoNolong(activity.mContext, activity.role.getUserId());
            		return;
            	}
            	if(toolus.equals("2")){
            		if(activity.role.getUserType()==1){
            			IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.HomeWorkTeacherActivityStr);
                    }else if(activity.role.getUserType()==2||activity.role.getUserType()==3){
                    	IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.HomeWorkParentActivityStr);
                    }
            	}else if(toolus.equals("9")){
            		Intent intent = new Intent();
            		intent.setClass(activity.getApplicationContext(),
            				GroupAndOneListActivity.class);
            		activity.startActivity(intent);
            	}else if(toolus.equals("6")){
            		try {
    					activity.mChatMessage = MsgDBHelper.getInstance().queryChatMessageForPublicAccount(22);
    					Intent intent = new Intent(activity.mContext,PublicAccountMessListActivity.class);
    					Contacts_Utils.mChatMessage = activity.mChatMessage;
    					activity.startActivity(intent);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}else if(toolus.equals("7")){
            		try {
            			MsgDBHelper.getInstance().updateUnReadGonggao();
                        Intent intent = new Intent();
    					intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
    					UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(intent);
            			IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.SchoolNoticeActivity);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            	}else if(toolus.equals("8")){
                    try {
                    	MsgDBHelper.getInstance().updateUnReadHuodong();
                        Intent intent = new Intent();
					    intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
					    UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(intent);
                        activity.intent = new Intent(activity.mContext,HuoDongListActivity.class);
                        activity.startActivity(activity.intent);
                    }catch(Exception e){
	            		e.printStackTrace();
	            	}
	            	
            	}else if(toolus.equals("10")){
            		try{
            			MsgDBHelper.getInstance().updateUnReadXinwen();
            			Intent intent = new Intent();
    					intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
    					UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(intent);
		            	Intent intent2 = new Intent(activity.mContext,XiaoYuanNewsActivity.class);
		            	activity.startActivity(intent2);
            		}catch(Exception e){
	            		e.printStackTrace();
	            	}
            	}else if(toolus.equals("11")){//考勤提醒
            		try{
            			MsgDBHelper.getInstance().updateUnReadPinganE();
            			Intent intent = new Intent();
    					intent.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
    					UIUtil.getLocalBroadcastManager(activity.mContext.getApplicationContext()).sendBroadcast(intent);
		            	if(activity.role.getUserType()==1){
		            		IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.TeacherAttendanceActivityStr);
		            	}else{
		            		IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.ParentAttendanceDetailActivityStr);
		            	}
            		}catch(Exception e){
	            		e.printStackTrace();
	            	}
            	}else if(toolus.equals("15")){//通知
            		if(activity.role.getUserType()==1){
            			Bundle b=new Bundle();
            			b.putInt("currentTab",1);
            			IntentProjectUtil.startActivityByActionName((Activity)activity.mContext, IntentStaticString.TeacherMsgNotifyListActivityStr,b);
            		}else{
            			Bundle b=new Bundle();
            			b.putString("sendType","4");
            			IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.GZParentMsgNotifyListActivityStr,b);
            		}
            	}
            	return;
            }
            if(activity.userType==1){
	            	 UIUtil.teacherUi(activity.mContext);
	            }else{//家长
	            	try {
	            		flag = RoleOpenControlDBHelper.getInstance(activity.mContext).findRole(BaseApplication.getRole().getJoinId());
					} catch (SQLException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
            	 if (flag) {
            		UIUtil.completeUi(activity);
                 }else{
                     UIUtil.registerUi(activity);
                 }
	            }
           }
}
