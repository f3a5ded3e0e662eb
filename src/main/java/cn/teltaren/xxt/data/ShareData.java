/*
 * Holds app-wide state in one lazily created instance: the chosen contact group, the checked
 * groups and classes, the class list, the circle list, a dt value and the config reader. The
 * setters store references, and the clean methods empty those lists in place rather than replacing
 * them. getAppInfo combines the config with the current role from BaseApplication to build the
 * common parameter map for a request.
 */
package cn.teltaren.xxt.data;

import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareData {
	private ClassList mClassList;
	private ContactsGroups contactsGroups;
	private List<ContactsGroups> checkcontactsGroups;
	private ConfigRead configRead;
	private int checkout;
	public long datePickerTime;
	private boolean isSwitching;
	/** 用于保存作业广播接收到作业信息 **/
	private List<HomeworkListBean> homeWorkList;
	/** 用于保存是否选中的判断信息 **/
	private List<String> check_groups = new ArrayList<String>();
	private List<CircleItem> CircleList;

	public static final int ROLE_TEACHER_TYPE = 1;
	public static final int ROLE_PARENT_TYPE = 2;
	public static final int ROLE_STUDENT_TYPE = 3;
	public static final int ROLE_OA_PERSON_TYPE = 4; 

	private static ShareData shareData = null;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private ShareData() {
		
	}

	public void setSwitching(){
		this.isSwitching = false;
	} 
	
	/**
	 * Synchronized on the class so that two threads calling at first use cannot each create an
	 * instance; every later call returns the same object.
	 */
	public synchronized static ShareData getInstance() {
		if (shareData == null) {
			shareData = new ShareData();
		}
		return shareData;
	}

	/** 获得所选得组 **/
	public List<String> getCheck_groups() {
		return check_groups;
	}

	/** 设置所选择得组 **/
	public void setCheck_groups(List<String> check_groups) {
		this.check_groups = check_groups;
	}

	/** 获得该班级得联系人 **/
	public ContactsGroups getContactsGroups() {
		return contactsGroups;
	}

	/** 设置该班级得联系人 **/
	public void setContactsGroups(ContactsGroups contactsGroups) {
		this.contactsGroups = contactsGroups;
	}

	/** 获得是否选中 **/
	public int getCheckout() {
		return checkout;
	}

	/** 设置是否选中 **/
	public void setCheckout(int checkout) {
		this.checkout = checkout;
	}

	/** 获得联系人的班级 **/
	public List<ContactsGroups> getCheckcontactsGroups() {
		return checkcontactsGroups;
	}

	/** 设置联系人的班级 **/
	public void setCheckcontactsGroups(
			List<ContactsGroups> checkcontactsGroups) {
		this.checkcontactsGroups = checkcontactsGroups;
	}
	
	/**
	 * 清空群组信息
	 */
	public void cleanGroup(){
		// The checked-group lists are cleared only inside this check, so when contactsGroups is
		// null they keep their contents.
		if(null != contactsGroups){
			List<ContactsInformation> listContacts = contactsGroups.getContactsGroupsList();
			if(null != listContacts){
				// Empties the list that contactsGroups holds in place, so any other code holding
				// the same list sees it empty.
				listContacts.clear();
			}
			
			if(null != check_groups && check_groups.size()>0){
				check_groups.clear();
			}
			
			if(null != checkcontactsGroups && checkcontactsGroups.size()>0){
				checkcontactsGroups.clear();
			}
		}
	}

	public ClassList getClassList() {
		return mClassList;
	}

	public void setClassList(ClassList classList) {
		this.mClassList = classList;
	}

	public void cleanClassList() {
		if (null != this.mClassList) {
			// Empties the items but keeps the ClassList object, so getClassList still returns the
			// same non-null object after cleaning.
			this.mClassList.getItems().clear();
		}
	}

	/** 作业广播接收 **/
	public void setHomeWorkList(List<HomeworkListBean> homeWorkList) {
		this.homeWorkList = homeWorkList;
	}

	/** 朋友圈列表 **/
	public List<CircleItem> getCircleList() {
		return CircleList;
	}

	/** 设置朋友圈列表 **/
	public void setCircleList(List<CircleItem> circleList) {
		CircleList = circleList;
	}

	public ConfigRead getConfigRead() {
		// Until setConfigRead stores a reader, every call falls back to
		// BaseApplication.getConfig(), and that result is not saved here.
		if(configRead != null){
			return configRead;
		}else{
			return BaseApplication.getConfig();
		}
	}

	public void setConfigRead(ConfigRead configRead) {
		this.configRead = configRead;
	}
	
	/**
	 * Starts as the string "0" until setDt replaces it.
	 */
	private String dt = "0";
	
	
	
	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}



	public Map<String,Object> getAppInfo(String cmd){
		ConfigRead config = getConfigRead();
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("platform", "android");
		paramsMap.put("apiVersion", config.getProtocolVersion());
		paramsMap.put("channel", "7");
		
		if("cn.teltaren.xxt.guangdong".equals(config.getPkName())){
			paramsMap.put("channel", "7");
		}else if("com.kuaike.app".equals(config.getPkName())){
			// Only for the second package name checked, and only when a role exists, is the role's
			// level added.
			if(BaseApplication.getRole() != null){
				paramsMap.put("level", BaseApplication.getRole().getLevel());
			}
		}
		
		// With a role whose userId is not 112, adds session when one exists plus the role's
		// identity fields. With no role, or with userId 112, only joinId and accountId are added,
		// both set to -1.
		if(BaseApplication.getRole() !=  null && BaseApplication.getRole().getUserId() != 112){
			if(BaseApplication.getSession() != null){
				paramsMap.put("session", BaseApplication.getSession());
			}
			paramsMap.put("userId", BaseApplication.getRole().getUserId());
			paramsMap.put("schoolId", BaseApplication.getRole().getSchoolId());
			paramsMap.put("area", BaseApplication.getRole().getAreaAbb());
			paramsMap.put("userType", BaseApplication.getRole().getUserType());
			paramsMap.put("account", BaseApplication.getRole().getAccount());
			// Adds classId and className only when userType is not 1, the value ROLE_TEACHER_TYPE
			// holds. For example, userType 2 sends both and userType 1 sends neither.
			if(BaseApplication.getRole().getUserType() != 1){
				paramsMap.put("classId", BaseApplication.getRole().getClassId());
				paramsMap.put("className", BaseApplication.getRole().getClassName());
			}
			paramsMap.put("joinId", BaseApplication.getRole().getJoinId());
			paramsMap.put("accountId", BaseApplication.getRole().getAccountId());
		}else{
			paramsMap.put("joinId", -1);
			paramsMap.put("accountId", -1);
		}
		
		return paramsMap;	
	}

	/**
	 * 加密密钥
	 */
	public static final String HAHAHA = "YOUR_ENCRYPTION_KEY";
	
}
