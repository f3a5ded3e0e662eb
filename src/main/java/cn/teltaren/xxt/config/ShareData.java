/*
 * Keeps one process-wide object that holds the state shared after login: contact-picker
 * selections, class and teacher-class lists, the contact tree, a map of downloaders, location
 * strings and the config reader. Screens read and replace these through plain getters and setters.
 * The clean methods empty shared collections in place, so every holder of the same list sees the
 * change. getAppInfo builds the common request parameters from the config, the manifest channel,
 * the device identifier and the current role in BaseApplication. Only getInstance is synchronized.
 */
package cn.teltaren.xxt.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.CircleItem;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.util.downloader.Downloader;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.util.ContactNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 主要处理登录后的数据共享
 */
public class ShareData {

	/**
	 * Created lazily by getInstance and never reassigned afterwards.
	 */
	private static ShareData shareData;

	public static final String HAHAHA = "REPLACE_WITH_KEY";
	/**
	 * 教师角色
	 */
	public static final int ROLE_TEACHER_TYPE = 1;
	/**
	 * 家长角色
	 */
	public static final int ROLE_PARENT_TYPE = 2;
	/**
	 * 学生角色
	 */
	public static final int ROLE_STUDENT_TYPE = 3;
	/**
	 * OA角色
	 */
	public static final int ROLE_OA_PERSON_TYPE = 4;

	private  List<ContactsGroups> checkedContactsGroups;
	private  ContactsGroups contactsGroups;
	private  List<CircleItem> CircleList;
	private  List<HomeworkListBean> homeWorkList;
	private  int checkedContactsCount;
	private  boolean isAllContactsChecked;
	/**
	 * 该集合存储的是所有被选中的好友组的ID
	 */
	private  List<String> check_groups = new ArrayList<String>();
	private  ClassList mClassList;
	private  ContactNode rootNode;
	/**
	 * Starts as an empty map. setDownloaders replaces the whole map rather than merging, so
	 * references taken earlier from getDownloaders keep pointing at the old map.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	private  ConfigRead configRead;// 配置文件
	/**
	 * Static, unlike the other state; with a single instance the getters and setters behave the
	 * same either way.
	 */
	private static String Latitude;// 用来记录用户的纬度
	private static String Longitude;// 用来记录用户的经度
	private  String dt = "0";

	private  List<TeacherClassItem> mTeacherClass;// 老师班级信息的集合
	private  TeacherClassItem mCurTeacherClass;// 当前被选中的班级对象

	public long datePickerTime;
	private boolean isSwitching;// 正在切换身份

	/**
	 * 获得唯一实例（单例模式）
	 * 
	 * @return ShareData 对象实例
	 */
	public static synchronized ShareData getInstance() {
		// Synchronized so two threads making the first call cannot each build an instance.
		if (shareData == null) {
			shareData = new ShareData();
		}
		return shareData;
	}

	private ShareData() {

	}

	/**
	 * 递归清除联系人树的节点
	 */
    private void loopClean(ContactNode contactNod){
    	// Works depth-first, cleaning children before the parent is unlinked. Only nodes with at
    	// least one child get children, parent and data set to null; a leaf keeps its fields and
    	// just becomes unreachable. A null node is ignored.
    	ContactNode temp=contactNod;
		if(temp!=null&&temp.children!=null&&temp.children.size()>0){
			for(ContactNode node:temp.children){
				loopClean(node);
			}
			// Set to null only after the loop, because the for-each is iterating this same list.
			temp.children=null;
			temp.parent=null;
			temp.data=null;
		}
    }
    /**
	 * 清空班级的集合
	 */
    public void cleanClassList(){
    	 // Clears the item list rather than dropping mClassList, so the ClassList object stays set
    	 // but empty.
    	 if(mClassList!=null){
    		 mClassList.getItems().clear();
    	 }
    	 
    }
	public void cleanContactTree(){
		// Unlinks the tree first, then drops the root so getContactTreeRootNode returns null until
		// a new tree is set.
		loopClean(rootNode);
		rootNode=null;
	}
	/**
	 * 清除以前的数据
	 */
	public void cleanGroup(){
		//清空联系人的数据
		if(contactsGroups!=null){
			// Empties the contact list inside the saved ContactsGroups; the ContactsGroups object
			// itself stays set.
			List<ContactsInformation> contact=contactsGroups.getContactsGroupsList();
			if(contact!=null){
				contact.clear();
			}
			
		}
		// checkedContactsCount and isAllContactsChecked are not reset here.
		if(check_groups!=null&&check_groups.size()>0){
			check_groups.clear();
		}
		if(checkedContactsGroups!=null&&checkedContactsGroups.size()>0){
			checkedContactsGroups.clear();
		}
		
	}
	
	/**
	 * 清除ISwitching
	 */
	public void setSwitching(){
		isSwitching=false;
	}

	public  Map<String, Downloader> getDownloaders() {
		return downloaders;
	}

	public  void setDownloaders(Map<String, Downloader> downloaders) {
		this.downloaders = downloaders;
	}

	/** 已选联系人（选人界面保存的选择） */
	public  ContactsGroups getContactsGroups() {
		return contactsGroups;
	}

	public  void setContactsGroups(ContactsGroups contactsGroups) {
		this.contactsGroups = contactsGroups;
	}

	public  List<ContactsGroups> getCheckedContactsGroups() {
		return checkedContactsGroups;
	}

	public  void setCheckedContactsGroups(
			List<ContactsGroups> checkedContactsGroups) {
		this.checkedContactsGroups = checkedContactsGroups;
	}

	public  boolean isAllContactsChecked() {
		return isAllContactsChecked;
	}

	public  void setAllContactsChecked(boolean isAllContactsChecked) {
		this.isAllContactsChecked = isAllContactsChecked;
	}

	public  int getCheckedContactsCount() {
		return checkedContactsCount;
	}

	public  void setCheckedContactsCount(int checkedContactsCount) {
		this.checkedContactsCount = checkedContactsCount;
	}

	public  List<String> getCheck_groups() {
		return check_groups;
	}

	public  void setCheck_groups(List<String> check_groups) {
		this.check_groups = check_groups;
	}

	public  ClassList getClassList() {
		return mClassList;
	}

	public  void setClassList(ClassList mClassList) {
		this.mClassList = mClassList;
	}

	/**
	 * Declared as Object although it holds a ContactNode, so callers must cast.
	 */
	public  Object getContactTreeRootNode() {
		return rootNode;
	}

	public  void setContactTreeRootNode(ContactNode rootNode) {
		this.rootNode = rootNode;
	}

	public  ConfigRead getConfigRead() {
		// Falls back to QtsppApplication.getConfig() while no reader is set; setConfigRead(null)
		// restores that fallback.
		if (this.configRead != null)
			return this.configRead;
		else
			return QtsppApplication.getConfig();

	}

	public  void setConfigRead(ConfigRead configRead) {
		this.configRead = configRead;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	
	public  String getDt() {
		return dt;
	}

	public  void setDt(String dt) {
		this.dt = dt;
	}

	public  List<CircleItem> getCircleList() {
		return CircleList;
	}

	public  void setCircleList(List<CircleItem> circleList) {
		CircleList = circleList;
	}

	public  List<TeacherClassItem> getmTeacherClass() {
		return mTeacherClass;
	}

	public  void setmTeacherClass(List<TeacherClassItem> mTeacherClass) {
		this.mTeacherClass = mTeacherClass;
	}

	public  TeacherClassItem getmCurTeacherClass() {
		return mCurTeacherClass;
	}

	public  void setmCurTeacherClass(TeacherClassItem mCurTeacherClass) {
		this.mCurTeacherClass = mCurTeacherClass;
	}

	public void setHomeWorkList(List<HomeworkListBean> homeWorkList) {
		this.homeWorkList = homeWorkList;
	}
	
	public  HashMap<String, Object> getAppInfo(String operation) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("platform", "android");
		paramsMap.put("apiVersion", getConfigRead().getProtocolVersion());
		paramsMap.put("channel", getChannelID());
		paramsMap.put("machineCode", DeviceUtil.getIMEI());
		// level is added whenever a role exists, even when the branch below takes the else path.
		if (BaseApplication.getRole() != null) {
			paramsMap.put("level", BaseApplication.getRole().getLevel());
		}

		
			// For a role whose user id is not 112, the session (only if non-empty) and the role's
			// identity fields are added. Otherwise only joinId and accountId are added, both -1.
			// Example: getRole() returning null yields platform, apiVersion, channel, machineCode,
			// joinId -1 and accountId -1.
			if (BaseApplication.getRole()!=null&&BaseApplication.getRole().getUserId()!=112) {
				
			if (!TextUtils.isEmpty(BaseApplication.getSession())) {
				paramsMap.put("session", BaseApplication.getSession());
			}
			paramsMap.put("userId", BaseApplication.getRole().getUserId());
			paramsMap.put("schoolId", BaseApplication.getRole().getSchoolId());
			paramsMap.put("area", BaseApplication.getRole().getAreaAbb());
			paramsMap.put("userType", BaseApplication.getRole().getUserType());
			paramsMap.put("account", BaseApplication.getRole().getAccount());

			paramsMap.put("classId", BaseApplication.getRole().getClassId());
			paramsMap.put("className", BaseApplication.getRole().getClassName());
			paramsMap.put("joinId", BaseApplication.getRole().getJoinId());
			paramsMap.put("accountId", BaseApplication.getRole().getAccountId());
			
			}else{
			paramsMap.put("joinId", -1);
			paramsMap.put("accountId", -1);
			}
		
		return paramsMap;
	}

	/**
	 * Reads the integer CHANNEL_ID from the manifest meta-data. It returns 1 when the bundle is
	 * missing or the lookup throws; if the bundle exists without CHANNEL_ID, Bundle.getInt yields
	 * 0.
	 */
	private int getChannelID() {
		int channelID = 1;

		try {
			ApplicationInfo info = BaseApplication.getAppContext().getPackageManager()
					.getApplicationInfo(BaseApplication.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			channelID = (info != null && info.metaData != null) ? info.metaData.getInt("CHANNEL_ID") : 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelID;
	}

}
