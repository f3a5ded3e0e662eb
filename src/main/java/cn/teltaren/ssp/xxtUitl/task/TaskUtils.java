/*
 * Decides once per day whether the sign, chat, parent-chat and share tasks start fresh, by
 * comparing a day string kept in SharedPreferences with DateUtil's formatting of the current time.
 * The sign and share checks use the static preferences and editor that getSignPreference opens
 * lazily for one user and role. The chat checks reopen their own per-user files on every call. On
 * a mismatch, the chat and share checks store the new string and return true, while isNewDay sets
 * the stored sign count to 0. The class also holds a static task list and static counters.
 */
package cn.teltaren.ssp.xxtUitl.task;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.cents.CentsTaskConditionBean;

import java.util.ArrayList;

/**
 * 任务
 */

public class TaskUtils {
	/**
	 * Opened once by getSignPreference and then reused, so a later call with another username or
	 * role keeps the first file.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences preferencesRole;
	public static SharedPreferences.Editor editor;
	public static SharedPreferences.Editor editorRole;
	/**
	 * 存储任务
	 */
	private static ArrayList<CentsTaskConditionBean> Taskitems = new ArrayList<CentsTaskConditionBean>();


	/**
	 * 统计情况
	 */
	public static int share_count = 0;
	public static int chat_count = 0;
	public static int parent_chat_count = 0;

	/**
	 * Callers need a non-null context on the first call, because isNewDay and isShareNewDay read
	 * preferences right after this call.
	 */
	public static void getSignPreference(Context mContext, String username, String roleId) {
		if (preferences == null && mContext != null) {
			preferences = mContext.getApplicationContext().getSharedPreferences(username + "_" +roleId, Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
	}


	/**
	 * 获取任务集合
	 */
	public static ArrayList<CentsTaskConditionBean> getTasksItems(){
		// An empty list is swapped for a new empty one, so a list given to setTasksItems is
		// replaced once it has emptied.
		if(Taskitems.isEmpty()){
			Taskitems = new ArrayList<CentsTaskConditionBean>();
		}
		return Taskitems;
	}

	public static void setTasksItems(ArrayList<CentsTaskConditionBean> items){
		// Stores the reference as given; a null here makes the next getTasksItems throw on
		// isEmpty.
		Taskitems = items;
	}

	/**
	 * 判断是否是新的一天
	 */
	public static boolean isNewDay(Context mContext, String username, String roleId) {
		String today = "";
		String oldday = "";
		getSignPreference(mContext, username, roleId);
		oldday = preferences.getString("same_day", "");
		today = DateUtil.getMillisecondFormatTime(System.currentTimeMillis());
		if (oldday.equals(today)) {
			LogUtil.showLog("[app]", "旧的一天");
			return false;
		} else {
			LogUtil.showLog("[app]", "新的一天,签到清零");
			editor.putInt("sign", 0).apply();
			return true;
		}
	}


	/**
	 * 记录聊天的日期，判断是否为新的一天
	 */
	public static boolean isChatSameDay(Context mContext, String username) {
		String today = "";
		String oldday = "";
		// The file name is the username followed directly by the suffix, with no separator.
		preferencesRole = mContext.getSharedPreferences(username + "chat_same_day",
				Context.MODE_PRIVATE);
		editorRole = preferencesRole.edit();
		oldday = preferencesRole.getString("chat_same_day", "");
		today = DateUtil.getMillisecondFormatTime(System.currentTimeMillis());
		if (oldday.equals(today)) {
			return false;
		} else {
			editorRole.putString("chat_same_day", DateUtil.getMillisecondFormatTime(System.currentTimeMillis())).apply();
			return true;
		}
	}

	/**
	 * 记录家长端聊天的日期，判断是否为新的一天
	 */
	public static SharedPreferences preferencesParentRole = null;
	public static SharedPreferences.Editor editorParentRole = null;

	public static boolean isParentChatSameDay(Context mContext,
			String username) {
		String today = "";
		String oldday = "";
		preferencesParentRole = mContext.getSharedPreferences(username + "parent_chat_day",
				Context.MODE_PRIVATE);
		editorParentRole = preferencesParentRole.edit();
		oldday = preferencesParentRole.getString("parent_chat_same_day", "");
		today = DateUtil.getMillisecondFormatTime(System.currentTimeMillis());
		if (oldday.equals(today)) {
			return false;
		} else {
			editorParentRole.putString("parent_chat_same_day", DateUtil.getMillisecondFormatTime(System.currentTimeMillis())).apply();
			return true;
		}
	}

	/**
	 * 判断分享是否是新的一天
	 */
	public static boolean isShareNewDay(Context mContext, String username, String roleId) {
		String today = "";
		String oldday = "";
		getSignPreference(mContext, username, roleId);
		oldday = preferences.getString("share_same_day", "");
		today = DateUtil.getMillisecondFormatTime(System.currentTimeMillis());
		if (oldday.equals(today)) {
			return false;
		} else {
			editor.putString("share_same_day", DateUtil.getMillisecondFormatTime(System.currentTimeMillis())).apply();
			return true;
		}
	}
}
