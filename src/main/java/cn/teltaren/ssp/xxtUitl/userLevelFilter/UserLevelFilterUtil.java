package cn.teltaren.ssp.xxtUitl.userLevelFilter;

import android.app.Activity;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;

/**
 * 用户身份过滤
 * 
 *        功能性（UserType 1），非功能性（2），
 */
public class UserLevelFilterUtil {

	/**
	 * 1-4级校园，关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD1to4(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		// 在免费区域，界面可以操作
		if ((role.getUserType() == 2 || role.getUserType() == 3) && role.getIsFreeArea() == 1) {
			return true;
		}
		return userLevelFilterGD(activity, role, 1, 4, role.getUserState());
	}

	/**
	 * 2、3级校园，关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD2to3(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		return userLevelFilterGD(activity, role, 2, 3, role.getUserState());
	}

	/**
	 * 2、3、5级校园，关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD2to3And5(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		// Level 5 is let through here, so no graduate toast is shown in this flow.
		if (role.getLevel() == 5) {
			return true;
		}
		return userLevelFilterGD(activity, role, 2, 3, role.getUserState());
	}

	/**
	 * （2、3、4级）校园，未关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD2to4(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		return userLevelFilterGD(activity, role, 2, 4, role.getUserState());
	}

	/**
	 * （2、3、4、5级）校园，未关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD2to5(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		return userLevelFilterGD(activity, role, 2, 5, role.getUserState());
	}

	/**
	 * 1、2、3、4、5级校园，未关注班级流程
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD1to5(Activity activity, Role role) {
		if (null == role) {
			return false;
		}
		// 功能帐号，可以操作
		if (role.getUserType() == 1) {
			return true;
		}
		return userLevelFilterGD(activity, role, 1, 5, role.getUserState());
	}

	/**
	 * 级别处理流程（管理层级为1、2、3、4、5）
	 * 
	 * @param activity
	 *            当前页面
	 * @param role
	 *            用户信息
	 * @param min
	 *            最小操作等级 至 最大操作等级 可以操作
	 * @param max
	 *            最大操作等级
	 * @param userState
	 *            用户状态
	 * @return 是否允许操作
	 */
	public static boolean userLevelFilterGD(Activity activity, Role role, int min, int max, int userState) {
		int roleLevel = role.getLevel();
		// 当绑定未下属
		if (roleLevel == 0 && role.getAccountId() > 0 && role.getUserId() <= 0 && role.getJoinId() == 0) {
			roleLevel = 1;
		}
		boolean isFilter = false;
		// Levels from min to max inclusive pass; for example with min 2 and max 3, level 1 is
		// filtered.
		if (roleLevel < min || roleLevel > max) {
			isFilter = true;
		}
		// Filtered levels other than 0, 1 and 5, such as 4 under the 2 to 3 filter, fall through
		// and still return true with no prompt.
		if (isFilter) {
			if (roleLevel == 0) {
				// 帐号级别为0，还未绑定
				IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.LoginActivityStr);
				return false;
			} else if (roleLevel == 1) {
				// 帐号级别为1，未关注班级，提示关注
				if (userState == 15 || userState == 16) {
					UIUtil.confirmStateDialog(activity, userState);
				} else {
					UIUtil.addClassDialog(activity);
				}

				return false;
			} else if (roleLevel == 5) {
				// 权限不足
				ToastUtil.showToast(activity, "您当前为毕业账号，只可查看不可操作！");
				return false;
			}
		}
		return true;
	}

}
