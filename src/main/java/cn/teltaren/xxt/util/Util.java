/*
 * Keeps one shared static list of selected contact accounts, filled by two selection modes and
 * read back by getCheckList. It also chooses which contact entry views to show for the current
 * role.
 */
package cn.teltaren.xxt.util;

import android.view.View;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class Util {
	/**
	 * Starts null and is created on first use by any of the three list methods.
	 */
	public static List<String> checkList;

	/**
	 * 
	 * @功能:从朋友选择联系人
	 * @param String
	 *            Account
	 */
	public static void setAddCheckList(String Account) {
		if (checkList == null) {
			checkList = new ArrayList<String>();
			checkList.add(Account);
		} else {
			// Toggle: a second call with the same account removes it.
			if (checkList.contains(Account)) {
				checkList.remove(Account);
			} else {
				checkList.add(Account);
			}
		}
	}

	/**
	 * 
	 * @功能:从群选择联系人
	 * @param String
	 *            Account
	 */
	public static void setGroupCheckList(String Account) {
		if (checkList == null) {
			checkList = new ArrayList<String>();
		}
		// Group selection only adds, so repeats leave a single entry.
		if (!checkList.contains(Account)) {
			checkList.add(Account);
		}
	}

	/**
	 * 
	 * @功能:返回最后选择的所有联系人
	 * @param
	 */
	public static List<String> getCheckList() {
		if (checkList == null) {
			checkList = new ArrayList<String>();
		}
		return checkList;
	}
	
	public static void showGzModule(ContactsInformation userDetails, View phoneView,View msgView, View chatView){
		//用户类型为1时显示全部入口
		if(BaseApplication.getRole().getUserType() == 1){
			phoneView.setVisibility(View.VISIBLE);
			msgView.setVisibility(View.VISIBLE);
			chatView.setVisibility(View.VISIBLE);
		}else{
			// Other user types see only chat, plus phone when the contact's type is 1.
			chatView.setVisibility(View.VISIBLE);
			msgView.setVisibility(View.GONE);
			phoneView.setVisibility(View.GONE);
			if(userDetails.getType() == 1){
				phoneView.setVisibility(View.VISIBLE);
			}
		}
	}

}
