/*
 * Static helpers for contact selection and app state. checkList and md5List are shared string
 * lists, created on first use and toggled by the setAdd methods. initCheckGroups and
 * initCheckGroupsAndUsers rebuild a selection from the contacts database and publish the chosen
 * groups and a count into the ShareData singleton, where later screens read them. The remaining
 * methods stand alone: a JSON summary of the Wi-Fi scan, a foreground check, view visibility by
 * role, a per-user opt-out flag for group chat kept in SharedPreferences, and formatting of a
 * notice's send time.
 */
package cn.teltaren.ssp.xxtUitl.contact;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	public static List<String> checkList;
	public static List<String> md5List;

	/**
	 * Creates the list on first use and returns the live instance, so any change a caller makes to
	 * it changes the shared selection.
	 */
	public static List<String> getCheckList() {
	
		if (checkList == null) {
			checkList = new ArrayList<String>();
		}

		return checkList;
	}

	public static List<String> getMd5List() {
		
		if (md5List == null) {
			md5List = new ArrayList<String>();
		}
		
		return md5List;
	}

	/**
	 * Toggles membership: a value that is absent is added, and a value that is present has its
	 * first occurrence removed, so two calls with the same value leave the list as it was.
	 */
	public static void setAddCheckList(String data) {
	
		if (checkList == null) {
			checkList = new ArrayList<String>();
			checkList.add(data);
		} else if (checkList.contains(data)) {
			checkList.remove(data);
		} else {
			checkList.add(data);
		}
	}

	/**
	 * Same toggle as setAddCheckList, applied to md5List.
	 */
	public static void setAddMd5List(String data) {
	
		if (md5List == null) {
			md5List = new ArrayList<String>();
			md5List.add(data);
			
		} else if (md5List.contains(data)) {
			md5List.remove(data);
		} else {
			md5List.add(data);
		}
	}

	/**
	 * Add-only, unlike setAddCheckList: a value already in the list stays, and no duplicate is
	 * added.
	 */
	public static void setGroupCheckList(String data) {
	
		if (checkList == null) {
			checkList = new ArrayList<String>();
		}

		if (!checkList.contains(data))
			checkList.add(data);
	}

	public static String getWifiSSID(Context mcontext) {
		WifiManager wifiManager = (WifiManager) mcontext
				.getSystemService(Context.WIFI_SERVICE);

		JSONArray jsarray = new JSONArray();

		List<ScanResult> mlist = wifiManager.getScanResults();

		// A null result from getScanResults is taken to mean Wi-Fi is off; a long toast is shown
		// and an empty string is returned instead of JSON.
		if (mlist == null) {
			Toast.makeText(mcontext, "wifi未打开！", Toast.LENGTH_LONG).show();
			return "";
		}

		for (int i = 0; i < mlist.size(); i++) {

			ScanResult scanResult = mlist.get(i);

			JSONObject jsb = new JSONObject();
			try {
				jsb.put("SSID", scanResult.SSID);
				jsb.put("BSSID", scanResult.BSSID);

				jsarray.put(jsb);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The loop stops once i passes 10, right after the entry at i = 11 is added, so the
			// array holds at most 12 objects, each with an SSID and a BSSID field.
			if (i > 10)
				return jsarray.toString();
		}
		return jsarray.toString();
	}

	public static List<ContactsGroups> initCheckGroups(
			ContactsInformation mContactsInformation,
			ContactsDBHelper mContactsDBHelper) {
		// The count is reset first, so if no group qualifies, ShareData ends up with zero and an
		// empty group list.
		ShareData.getInstance().setCheckedContactsCount(0);
		List<ContactsGroups> listGroups = new ArrayList<ContactsGroups>();
		if (mContactsDBHelper != null && mContactsInformation != null) {

			ContactsGroups cg = null;

			// Group ids are comma-separated; each one is looked up, and an id with no stored group
			// is skipped.
			String[] groupIds = mContactsInformation.getGroupIds().split(",");
			for (int i = 0; i < groupIds.length; i++) {
				ContactsGroups tempcg = mContactsDBHelper
						.queryOneGroupInfromation(groupIds[i]);
				if (tempcg == null)
					continue;
				
				// The first group that fits is taken: a type 2 contact needs a type 2 group, a
				// type 1, 4 or 5 contact needs a type 1 or 12 group, and a group of type 10 or 11
				// fits any contact.
				if((mContactsInformation.getType() == 2 && tempcg.getType()==2) 
						|| ((mContactsInformation.getType() == 1  || mContactsInformation.getType() == 4 || mContactsInformation.getType() == 5) && (tempcg.getType()==1|| tempcg.getType()==12)  ) 
						|| tempcg.getType()==10 || tempcg.getType()==11){
					cg = tempcg;
					break;
				}
				
			}
			if (cg != null) {
				mContactsInformation.setCheck(true);
				// This changes the contact object that was passed in: its group ids shrink to the
				// chosen group's id, and it becomes that group's only listed member, giving a
				// count of 1.
				mContactsInformation.setGroupIds(cg.getId());
				List<ContactsInformation> tempList = new ArrayList<ContactsInformation>();
				tempList.add(mContactsInformation);
				cg.setContactsGroupsList(tempList);
				listGroups.add(cg);
				ShareData.getInstance().setCheckedContactsCount(1);
			}

		}
		// Written on every call, with an empty list when nothing matched; the all-selected flag is
		// also cleared on every call.
		ShareData.getInstance().setCheckedContactsGroups(listGroups);
		ShareData.getInstance().setAllContactsChecked(false);
		return listGroups;
	}
	/**
	 * 根据人和组的数据设置是否选择中
	 * @param contactgroupIds
	 * @param contactuserIds
	 * @param mContactsDBHelper
	 * @return
	 */
	public static List<ContactsGroups> initCheckGroupsAndUsers(
			String contactgroupIds, String contactuserIds,
			ContactsDBHelper mContactsDBHelper) {
		// count ends as the number of contacts found plus the number of groups found, not the
		// number of members inside those groups.
		ShareData.getInstance().setCheckedContactsCount(0);
		int count = 0;
		List<ContactsGroups> listGroups = new ArrayList<ContactsGroups>();
		
		if (mContactsDBHelper != null  && (!StringUtil.isEmpty(contactgroupIds) || !StringUtil.isEmpty(contactuserIds))) {
			
			if(!StringUtil.isEmpty(contactuserIds)){

				//初始化联系人和进行分组的临时数据
				Map<String,List<ContactsInformation>> tempmap = new HashMap<String, List<ContactsInformation>>();
				
				// User ids are comma-separated tokens, each made of two parts joined by '_'. Both
				// parts go to queryOneInfromationNew, and a token whose contact is not found is
				// skipped.
				String[] users = contactuserIds.split(",");

				if(users != null && users.length > 0){
					
					for(String user : users){
	
						if (!StringUtil.isEmpty(user)) {
	
							String[] userinfo = user.split("_");
							
							
							if (userinfo != null
									&& userinfo[0] != null
									&& userinfo[1] != null) {
	
								ContactsInformation mContactsInformation = mContactsDBHelper
										.queryOneInfromationNew(userinfo[0],
												userinfo[1]);
								
								
								if(mContactsInformation != null){
									count++;
									List<ContactsInformation> listcon = null;
	
									mContactsInformation.setCheck(true);
									// A found contact is added to the temporary list of every
									// group id it carries, so one contact can appear under several
									// groups.
									String mgroupIds = mContactsInformation.getGroupIds();
									
									if(!StringUtil.isEmpty(mgroupIds)){
										
										String[] arraymgroupIds = mgroupIds.split(",");
										
										for(int i = 0 ; i < arraymgroupIds.length ; i++ ){
											if(tempmap.containsKey(arraymgroupIds[i])){
												listcon = tempmap.get(arraymgroupIds[i]);
												if(listcon == null){
													listcon = new ArrayList<ContactsInformation>();
												}else{
													listcon.add(mContactsInformation);
												}
												
												tempmap.put(arraymgroupIds[i], listcon);
											}else{
												listcon = new ArrayList<ContactsInformation>();
												listcon.add(mContactsInformation);
												tempmap.put(arraymgroupIds[i], listcon);
											}
										}
										
									}
								}
							}
						}
					}
				}

				// Each group that holds a chosen contact is marked fully selected when the number
				// of chosen contacts equals its stored members minus the current user. Example:
				// five stored members including the current user, with four chosen, gives 4 == 4,
				// so the group is checked.
				Iterator<String> iter = tempmap.keySet().iterator();
				while(iter.hasNext()){
					String key = iter.next();
					ContactsGroups cg = mContactsDBHelper.queryOneGroupInfromation(key);

					if(cg != null){
			
						List<ContactsInformation> listtempother = mContactsDBHelper.queryInfromation(key);
						
						if(listtempother != null && tempmap.get(key) != null){
							
							for(int i=0;i<listtempother.size();i++){
								// Removes the current user's own entry, matched by type and id,
								// once, so the user is not counted among the members to select.
								if(listtempother.get(i).getType() == BaseApplication.getRole().getUserType() && 
										listtempother.get(i).getId() == BaseApplication.getRole().getUserId()){
									listtempother.remove(i);
									break;
								}
							}
							
							if(tempmap.get(key).size() == listtempother.size()){
								cg.setCheckGroup(true);
							}
							
						}
					
						
						// The group carries only the chosen contacts, not all of its members.
						cg.setContactsGroupsList(tempmap.get(key));

						listGroups.add(cg);

					}

				}
				
			}
			if(!StringUtil.isEmpty(contactgroupIds)){
				
				// Group ids use the same two-part '_' form; the first part is looked up as the
				// group id, and the second must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				String[] groupids = contactgroupIds.split(",");
				
				
				if(contactgroupIds != null && groupids.length > 0){
					
					for(String group : groupids){
	
						if (!StringUtil.isEmpty(group)) {
	
							String[] groupinfo = group.split("_");
							
							
							if (groupinfo != null
									&& groupinfo[0] != null
									&& groupinfo[1] != null) {
	
								int groupidiid = Integer.valueOf(groupinfo[1]).intValue();
								
								ContactsGroups cg = mContactsDBHelper
										.queryOneGroupInfromation(groupinfo[0]);
								
								if(cg != null){
									count++;
									// A group named directly is selected whole and adds one to
									// count.
									cg.setCheckGroup(true);
									listGroups.add(cg);
								}
							}
						}
					}
				}

			}
		}
		
		// ShareData receives the final count and list on every call; both are zero or empty when
		// both id strings are empty or the helper is null.
		ShareData.getInstance().setCheckedContactsCount(count);
		ShareData.getInstance().setCheckedContactsGroups(listGroups);
		ShareData.getInstance().setAllContactsChecked(false);
		return listGroups;
	}

	public static boolean isAppOnForeground() {
		PowerManager pm = (PowerManager) BaseApplication.getAppContext()
				.getSystemService(Context.POWER_SERVICE);
		// With the screen off, the app is treated as not in the foreground, and running processes
		// are not queried.
		boolean isScreenOn = pm.isScreenOn();
		if (!isScreenOn) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) BaseApplication
				.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

		String packageName = BaseApplication.getAppContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		// Returns true only when a running process has this package's name and foreground
		// importance; a null process list gives false.
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据角色和身份信息确定是否显示阳光互动模块
	 * 
	 * @param mContactsInformation
	 * @param llayout_menu_zg
	 * @param llayout_yghdTeacher
	 * @param llayout_yghdZhangHu
	 */
	public static void showGzModule(ContactsInformation mContactsInformation,
			View llayout_menu_zg, View llayout_yghdTeacher,
			View llayout_yghdZhangHu) {
		// User type 1 sees all three views. Any other type sees only llayout_yghdZhangHu, plus
		// llayout_menu_zg when the contact is type 1.
		if (BaseApplication.getRole().getUserType() == 1) {
			llayout_menu_zg.setVisibility(View.VISIBLE);
			llayout_yghdTeacher.setVisibility(View.VISIBLE);
			llayout_yghdZhangHu.setVisibility(View.VISIBLE);

		} else {
			llayout_yghdZhangHu.setVisibility(View.VISIBLE);
			llayout_yghdTeacher.setVisibility(View.GONE);
			llayout_menu_zg.setVisibility(View.GONE);

			if (mContactsInformation.getType() == 1) {
				llayout_menu_zg.setVisibility(View.VISIBLE);
			}

		}
	}
	
	//设置不接受群发消息
	public static void setForbidGroupChat(Context mcontext,String userId,boolean isForbid) {
        SharedPreferences sp = mcontext.getSharedPreferences("FORBID_GROUP_CHAT",0);
        // Stored per user under "FORBID_GROUP_CHAT_" plus the id, in a private preferences file of
        // the same base name; commit writes the value before returning.
        sp.edit().putBoolean("FORBID_GROUP_CHAT" + "_" +userId, isForbid).commit();
    }
	
	//判断不接受群发消息
	public static boolean isForbidGroupChat(Context mcontext,String userId){
		SharedPreferences sp = mcontext.getSharedPreferences("FORBID_GROUP_CHAT",0);
		boolean isForbid = false;
		// A user whose flag was never set reads as false.
		if(sp.contains("FORBID_GROUP_CHAT" + "_" +userId))
			isForbid = sp.getBoolean("FORBID_GROUP_CHAT" + "_" +userId, false);
		return isForbid;
	}

	/** The send time of a timed notice as the composer shows it: "今天"/"明天" or the date, then the time. */
	public static String getMsgNotifyTimeFormat(Context mcontext, long time) {
		// day is moved to midnight today in the default time zone, so days counts whole days from
		// the start of today.
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 0);
		day.set(java.util.Calendar.MINUTE, 0);
		day.set(java.util.Calendar.SECOND, 0);
		day.set(java.util.Calendar.MILLISECOND, 0);
		// Integer division truncates toward zero, so a time shortly before midnight also gives 0;
		// the checks for time at or after midnight keep past times out of "今天". Example: 09:30
		// tomorrow is 33.5 hours after midnight, so days = 1 and the result is "明天 09:30".
		long days = (time - day.getTimeInMillis()) / (24L * 3600 * 1000);
		String hm = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time));
		if (time >= day.getTimeInMillis() && days == 0) {
			return "今天 " + hm;
		}
		if (time >= day.getTimeInMillis() && days == 1) {
			return "明天 " + hm;
		}
		// Past times, and times two or more days ahead, show the date as yyyy-MM-dd followed by
		// HH:mm.
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(time)) + " " + hm;
	}
}
