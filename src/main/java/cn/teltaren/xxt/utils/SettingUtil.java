/*
 * joinClass passes from under the key "from" and starts the screen registered as
 * JoinClassMethodActivityStr through IntentProjectUtil.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;
import android.os.Bundle;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

/**
 * 设置相关的跳转
 */
public class SettingUtil {

	/**
	 * 打开加入班级页面，from 为来源（1 角色页添加，3 角色菜单或提示框），加入班级页据此显示标题和“跳过”
	 */
	public static void joinClass(Context context, int from) {
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		IntentProjectUtil.startActivityByActionName(context, IntentStaticString.JoinClassMethodActivityStr, bundle);
	}
}
