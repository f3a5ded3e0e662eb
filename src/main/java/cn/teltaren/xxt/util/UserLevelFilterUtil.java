/*
 * Gates features by user level: a level inside an inclusive range passes; otherwise the user is
 * sent to a login or business-opening screen and the call returns false.
 */
package cn.teltaren.xxt.util;

import android.app.Activity;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

/**
 * @ClassName: UserLevelFilterUtil
 * @Description: 用户等级过滤工具
 */
public class UserLevelFilterUtil {
	
	/**
	 * 
	 * @Title: registeredUserLevelFilter
	 * @Description: 仅对注册用户有效
	 * @param @param activity
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean registeredUserLevelFilter(Activity activity,int userLevel){
		// Accepts levels 1 through 4 inclusive; level 0 goes to login.
		return userLevelFilter(activity,userLevel,1,4);
	}
	
	/**
	 * 
	 * @Title: authenticatedUserLevelFilter
	 * @Description:仅对认证用户有效
	 * @param @param activity
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean authenticatedUserLevelFilter(Activity activity,int userLevel){
		// Accepts only levels 2 and 3; for example, level 1 or 4 is rejected and opens the
		// business screen.
		return userLevelFilter(activity,userLevel,2,3);
	}
	
	public static boolean userLevelFilter(
			Activity activity, int userLevel, int level1, int level2) {
		boolean isLoginOrAuthenticatedUser = true;
		// Both bounds are inclusive.
		if(userLevel<level1||userLevel>level2){
			isLoginOrAuthenticatedUser = false;
		}
		
		if(!isLoginOrAuthenticatedUser){
			// Only the rejected levels 0, 1 and 4 start an activity.
			switch (userLevel) {
			case 0:
				IntentProjectUtil.startActivityByActionName(
						activity, IntentStaticString.LoginActivityStr);
				return false;
			case 1:
				IntentProjectUtil.startActivityByActionName(
						activity, IntentStaticString.OpenBusinessJXActivityStr);
				return false;
			case 4:
				//游客跳转到没有校园绑定
				IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.OpenBusinessJXActivityStr);
				return false;
			}
			
		}
		
		return true;
	}
	
}
