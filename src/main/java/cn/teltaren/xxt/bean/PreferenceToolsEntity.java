/*
 * Derives a per-role preferences name from the role's user id and user type.
 */
package cn.teltaren.xxt.bean;

import android.content.Context;

/**
 * Names the preferences file that keeps a role's chosen tools (key "cp_tools_ids"), one file per
 * user id and user type.
 */
public class PreferenceToolsEntity {

	/**
	 * Puts tools_ before the two values and an underscore between them: userId 42 and userType 2
	 * give tools_42_2; a null role throws NullPointerException.
	 */
	public static String getPreferenceName(Context context, Role role) {
		return "tools_" + role.getUserId() + "_" + role.getUserType();
	}
}
