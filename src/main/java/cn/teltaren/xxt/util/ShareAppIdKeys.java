/*
 * Maps an app package name to its WeChat app id for sharing.
 */
package cn.teltaren.xxt.util;

import cn.teltaren.xxt.config.XXTPackageName;

public class ShareAppIdKeys {
	public static String getWeiXinAppId(String pk) {
		if (pk.equals("cn.teltaren.xxt.guangdong")) {
			return "WEIXIN_APP_ID_PLACEHOLDER_1";
		} else if (pk.equals(XXTPackageName.prePackage)) {
			return "WEIXIN_APP_ID_PLACEHOLDER_2";
		} else if (pk.equals("cn.teltaren.xxt.guangdong.relese")) {
			return "WEIXIN_APP_ID_PLACEHOLDER_3";
		} else if (pk.equals("cn.teltaren.xxt.guangdong.test")) {
			return "WEIXIN_APP_ID_PLACEHOLDER_4";
		}
		// Unknown package names give null, and a null pk throws before any comparison is made.
		return null;
	}
}
