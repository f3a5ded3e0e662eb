/*
 * Tracks, for each SharedPreferences key, which class ids have already been opened, kept as one
 * comma-terminated string such as "3,17,". firstOpen appends to that string and isFirstOpen
 * searches it. The key constants name the teacher and parent variants of the class-group and
 * committee-group chats.
 */
package cn.teltaren.xxt.bean;

import android.content.SharedPreferences;

/**
 * 记录首次打开的聊天列表
 */
public class PreferenceFirstOpenChatEntity {

	public static final String NAME =".FirstOpenChatEntity";
	public static final String FIRST_OPEN_CLASS_GROUP_TEACHER = "first_open_class_group_teacher";
	public static final String FIRST_OPEN_CLASS_GROUP_PARENT = "first_open_class_group_parent";
	public static final String FIRST_OPEN_COMMITTEE_GROUP_TEACHER = "first_open_committee_group_teacher";
	public static final String FIRST_OPEN_COMMITTEE_GROUP_PARENT = "first_open_committee_group_parent";
	
	/**
	 * 确认本班级与本角色是否第一次打开
	 */
	public static boolean isFirstOpen(SharedPreferences sp ,String key , int classId){
		String str = ""+classId;
		String prevalue = sp.getString(key, "");
		// Splitting "3,17," gives ["3","17"] because Java drops trailing empty strings. An empty
		// stored value gives [""], which never equals a class id, so the result is true. Matching
		// is exact, so 7 does not match 17.
		String[] ids = prevalue.split(",");
		for (int i = 0; i < ids.length; i++) {
			if(str.equals(ids[i])){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 写入SharePreferences,记录某角色的某班级已经点击进入过
	 */
	public static void firstOpen(SharedPreferences sp ,String key , int classId){
		String str = ""+classId;
		String prevalue = sp.getString(key, "");
		// Appends without checking for an existing entry, so a second call for class 3 gives
		// "3,3,". isFirstOpen still returns false for it. commit() writes the value synchronously.
		prevalue = prevalue+str+",";
			sp.edit().putString(key, prevalue).commit();
	}
}
