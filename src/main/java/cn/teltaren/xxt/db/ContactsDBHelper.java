/*
 * Stores the signed-in user's contacts in a per-user ORMLite database and answers the app's
 * contact and group lookups from it. A full sync through insetContactsBean empties the contact,
 * group, summary, disabled-group and relation tables and rebuilds them from one ContactsBean,
 * deriving per-group member totals and a sort letter for each contact. updataGroup refreshes only
 * the group, summary and disabled-group tables. Group membership is kept two ways: a
 * comma-separated groupIds column on each contact, matched by four patterns, and
 * GroupRelationTable rows linking a custom group to child contacts and groups. getInstance must
 * run first, because dbHelper and the DAOs are set only there, and most methods print errors and
 * fall back to 0, -1, null or an empty list.
 */
package cn.teltaren.xxt.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.db.CursorToObject;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.GroupBean;
import cn.teltaren.xxt.bean.GroupRelationTable;
import cn.teltaren.xxt.bean.PublicCountDetailsList;
import cn.teltaren.xxt.bean.PublicCountTypeList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CharacterParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**   
 * 
 * @Description:    通讯录数据库操作类
 */

public class ContactsDBHelper {
	/**
	 * Starts at zero, so the first full sync never waits. Each insetContactsBean call installs a
	 * fresh count-one latch under the class lock and counts it down when it finishes, so a sync
	 * that starts while another is running waits for it to end.
	 */
	private static CountDownLatch countDownLatch = new CountDownLatch(0);
	/**
	 * These DAOs are static and shared by every instance. getInstance binds them to the current
	 * user's database, and most methods re-fetch a DAO from dbHelper when it is still null before
	 * using it.
	 */
	private static Dao<DisableGroups, Integer> daodisablegroups;
	private static Dao<ContactsBean, Integer> daoContact;
	private static Dao<ContactsGroups, Integer> daoGroups;
	private static Dao<ContactsInformation, Integer> daoInformation;
	private static Dao<ContactsGroupDetails, Integer> daoDetails;
	private static Dao<PublicCountTypeList, Integer> daoPubliccounttype;
	private static Dao<PublicCountDetailsList, Integer> daoPubliccountdetail;
	/**
	 * Application context taken from BaseApplication, not the argument to getInstance;
	 * CursorToObject uses it when turning raw cursors into beans.
	 */
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	/**
	 * Replaced by a new object on every getInstance call; nothing else reads it.
	 */
	private static ContactsDBHelper db;//单例
	/**
	 * Turns a display name into a spelling string whose first character becomes the contact's
	 * contactSort letter during a full sync.
	 */
	private static CharacterParser characterParser;
	private static Dao<GroupRelationTable, Integer> groupRelationTable;
	/**
	 * Builds a new instance on every call and rebinds every static field to the database for the
	 * current Role's user id and user type. Calling it again after the role changes points all
	 * later calls, including calls through instances obtained earlier, at the new user's tables.
	 * The parameter c is not read.
	 */
	public static ContactsDBHelper getInstance(Context c) throws SQLException {
		db = new ContactsDBHelper();
		mContext = BaseApplication.getBaseApplication().getApplicationContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		daoContact = dbHelper.getClassDao(ContactsBean.class);
		daoGroups = dbHelper.getClassDao(ContactsGroups.class);
		daoInformation = dbHelper.getClassDao(ContactsInformation.class);
		daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
		daoPubliccounttype = dbHelper
				.getClassDao(PublicCountTypeList.class);
		daoPubliccountdetail = dbHelper
				.getClassDao(PublicCountDetailsList.class);
		groupRelationTable = dbHelper.getClassDao(GroupRelationTable.class);
		daodisablegroups = dbHelper.getClassDao(DisableGroups.class);
		characterParser = CharacterParser.getInstance();
		return db;
	}
	/**
	 * Private, so instances come only from getInstance, which also sets up the shared state they
	 * depend on.
	 */
	private ContactsDBHelper() {
	}
	/**
	 * 
	 * @Description 插入群组关联表
	 * @param @param groupId
	 * @param @param childId
	 * @param @param isGroup  子项是否为群组
	 */
	private void insertGroupRelationTable(String groupId,String childId,boolean isGroup){
		// Looks for an exact (groupId, childId, isGroup) row first and creates one only when none
		// exists, so calling this repeatedly for the same link leaves a single row. Failures are
		// printed and ignored.
		try {
			if(groupRelationTable == null) {
				groupRelationTable = dbHelper.getClassDao(GroupRelationTable.class);
			}
			QueryBuilder<GroupRelationTable, Integer> queryBuilder = groupRelationTable.queryBuilder();
			queryBuilder.where().eq("groupId", groupId).and().eq("childId", childId).and().eq("isGroup", isGroup);
			List<GroupRelationTable> lists = queryBuilder.query();
			if(lists == null || lists.size() == 0) {
				GroupRelationTable table = new GroupRelationTable();
				table.setGroupId(groupId);
				table.setChildId(childId);
				table.setIsGroup(isGroup);
				groupRelationTable.create(table);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 插入班级群细节信息（我的群组）
	 * @param @param details
	 * @param @return
	 */
	private long insetContactsGroupDetails(List<ContactsGroupDetails> details) {
		// Writes each summary row with createOrUpdate. The return value is the changed-line count
		// of the last write only, so three rows give 1, not 3. The empty check above is what keeps
		// createOrUpdate from being null at the return.
		if (details == null || details.size() == 0)
			return 0;
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			Dao.CreateOrUpdateStatus createOrUpdate = null;
			for (ContactsGroupDetails det : details) {
				createOrUpdate = daoDetails.createOrUpdate(det);
			}
			return createOrUpdate.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	//更新群属性
	private void updateContactsGroupDetails(int groupType) {
		// Adds one to groupNumber of the first summary row whose groupType equals the argument.
		// When no row has that type, nothing changes.
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			HashMap<String, Object> paramer = new HashMap<String, Object>();
			paramer.put("groupType", groupType);
			List<ContactsGroupDetails> details = daoDetails.queryForFieldValuesArgs(paramer);
			if (details != null && details.size() > 0) {
				ContactsGroupDetails detail = details.get(0);
				detail.setGroupNumber(detail.getGroupNumber() + 1); 
				daoDetails.update(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//更新群属性（群类型以字符串传入）
	private void updateContactsGroupDetails(String groupType) {
		// Same increment as the int overload, but the type is matched as the String it arrives as.
		// insertGroup passes the map's grouptype text here.
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			HashMap<String, Object> paramer = new HashMap<String, Object>();
			paramer.put("groupType", groupType);
			List<ContactsGroupDetails> details = daoDetails.queryForFieldValuesArgs(paramer);
			if (details != null && details.size() > 0) {
				ContactsGroupDetails detail = details.get(0);
				detail.setGroupNumber(detail.getGroupNumber() + 1); 
				daoDetails.update(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 班级禁用的群组
	 * @param @return
	 */
	public List<DisableGroups> QuerydisableGroup(){
		// Returns every disabled-group row, or an empty list when the query fails.
		try {
			if(daodisablegroups == null){
				daodisablegroups =  dbHelper.getClassDao(DisableGroups.class);
			}
			return daodisablegroups.queryBuilder().query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<DisableGroups>();
	}
	/** 
	 * 
	 * @Description 更新群组信息 （更新群的人数）
	 * @param @param groups 
	 * @param @param Count
	 */
	public void UpdateGroups(ContactsGroups groups,String Count){
		// Only the id of groups is read. The count column of that row is set to the Count text as
		// given, with no parsing.
		try {
			if(daoGroups == null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			UpdateBuilder<ContactsGroups, Integer> updateBuilder = daoGroups.updateBuilder();
			updateBuilder.updateColumnValue("count", Count);
			updateBuilder.where().eq("id", groups.getId());
			 updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 删除群组 成功后修改数量
	 * @param @param groups
	 * @param @return
	 */
	public int deleteGroups(ContactsGroups groups){
		// Both DAOs are re-fetched together when either one is null, because the delete uses one
		// and the count update uses the other.
		try {
			if(daoGroups == null || daoDetails ==null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			}
			DeleteBuilder<ContactsGroups,Integer> builder = daoGroups.deleteBuilder();
			builder.where().eq("id", groups.getId());
			// Rows removed by id; this number is what the method returns on success, while -1
			// means an exception was caught.
			int online = builder.delete();
			//修改数量
			UpdateBuilder<ContactsGroupDetails, Integer> updateBuilder = daoDetails.updateBuilder();
			// The decrement runs in SQL, so every summary row with the deleted group's type drops
			// by one, whatever its current value.
			updateBuilder.updateColumnExpression("groupNumber", "groupNumber-1");
			updateBuilder.where().eq("groupType", groups.getType());
			updateBuilder.update();
			return online;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * 
	 * @Description 新增群组资料
	 * @param @param map 
	 * @return void
	 */
	public void insertContactsGroups(HashMap<String,Object> map){
		// Files the new group under the first top-level (belong 0) group of type 21, using that
		// group's id as belong. With no such parent, belong is set to the empty string.
		try {
			ContactsGroups groupsParent=null;
			if(daoGroups == null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			HashMap<String,Object> param = new HashMap<String, Object>();
			param.put("belong", 0);
			param.put("type", 21);//获取群联系人的id
			List<ContactsGroups> groups =  daoGroups.queryForFieldValuesArgs(param);
				String Id ="";
			  if(groups != null && groups.size() >0  ){
				  groupsParent = groups.get(0);
				  Id = groupsParent.getId();
			  }
			ContactsGroups groupsChild = new ContactsGroups();
			groupsChild.setId(String.valueOf(map.get("groupid")));
			groupsChild.setName(String.valueOf(map.get("groupName")));
			// A missing map key yields the text "null", and parseInt then throws. The catch below
			// swallows it, and no row is created.
			groupsChild.setType(Integer.parseInt(String.valueOf(map.get("grouptype"))));
			groupsChild.setCount(Integer.parseInt(String.valueOf(map.get("count"))));
			groupsChild.setCreaterType(Integer.parseInt(String.valueOf(map.get("createType"))));
			groupsChild.setIsClassGroup(Integer.parseInt(String.valueOf(map.get("isCheckGroup"))));
			groupsChild.setCreater(Long.parseLong(String.valueOf(map.get("creater"))));
			groupsChild.setJid(String.valueOf(map.get("jid")));
			groupsChild.setBelong(Id);//所属群组
			daoGroups.create(groupsChild);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 保存群成员信息
	 * @param @param bean
	 * @param @param gid
	 * @return long
	 */
	public long insertCustomContacts(GroupBean bean,String gid){
		// For each group and contact in bean, a row is created only when no row with that id
		// exists. The link from gid to it is recorded either way. The result counts created rows;
		// a null bean gives 0, and an exception stops the loops and returns the count reached so
		// far.
		long creat = 0;
		if(bean == null){
			return creat;
		}
		try {
			if(bean.getGroups() != null){
				if(daoGroups == null){
					daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				}
				for (ContactsGroups groups : bean.getGroups()) {
					QueryBuilder<ContactsGroups, Integer> queryBuilder =  daoGroups.queryBuilder();
					queryBuilder.where().eq("id", groups.getId());
					List<ContactsGroups> lists = queryBuilder.query();
					if(lists.size() == 0){
						creat+=daoGroups.create(groups);
					}
					insertGroupRelationTable(gid, groups.getId(),true);
				}
			}
			if(bean.getContacts() != null){
				if(daoInformation == null){
					daoInformation = dbHelper.getClassDao(ContactsInformation.class);
				}
				for (ContactsInformation info : bean.getContacts()) {
					QueryBuilder<ContactsInformation, Integer> queryBuilder =  daoInformation.queryBuilder();
					queryBuilder.where().eq("id", info.getId());
					List<ContactsInformation> lists = queryBuilder.query();
					if(lists.size() == 0){
						creat+=daoInformation.create(info);
					}
					insertGroupRelationTable(gid, String.valueOf(info.getId()), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return creat;
	}
	/**
	 * 
	 * @Description 新建群组资料
	 * @param @param param
	 * @param @param contacts 
	 * @param @param id
	 * @return void
	 */
	public void insertGroup(HashMap<String,Object> param,List<ContactsInformation> contacts,String id){
		// Runs three steps in order: add one to the summary count for the group's type, create the
		// group row, then append the group id to each member's groupIds. Each step catches its own
		// errors, so a failure in one does not stop the next.
		try {
			String grouptype = String.valueOf(param.get("grouptype"));
			//修改 我的群组中数量
			updateContactsGroupDetails(grouptype);
			//插入 联系人组中
			insertContactsGroups(param);
			//修改成员资格
			updateContactsInformtion( contacts,  id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 保存PublicCountDetailsList（先清空原有数据）
	 * @param @param details
	 * @param @return
	 */
	public long insertPublicCountDetailsList(List<PublicCountDetailsList> details) {
		// Returns 0 before deleting anything when the list is null or empty, so the existing rows
		// survive. Otherwise the table is emptied and refilled, and the return is the last write's
		// changed-line count.
		if (details == null || details.size() == 0)
			return 0;
		try {
			if (daoPubliccountdetail == null) {
				daoPubliccountdetail = dbHelper.getClassDao(PublicCountDetailsList.class);
			}
			daoPubliccountdetail.deleteBuilder().delete();
			Dao.CreateOrUpdateStatus createOrUpdate = null;
			for (PublicCountDetailsList det : details) {
				createOrUpdate = daoPubliccountdetail.createOrUpdate(det);
			}
			return createOrUpdate.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 
	 * @Description 保存PublicCountTypeList（先清空原有数据）
	 * @param @param types
	 * @param @return
	 */
	public long insertPublicCountType(List<PublicCountTypeList> types) {
		// Works like insertPublicCountDetailsList for the type table. An empty list leaves the
		// table as it is; any other list replaces its whole content.
		if (types == null || types.size() == 0)
			return 0;
		try {
			if (daoPubliccounttype == null) {
				daoPubliccounttype = dbHelper.getClassDao(PublicCountTypeList.class);
			}
			daoPubliccounttype.deleteBuilder().delete();
			Dao.CreateOrUpdateStatus createOrUpdate = null;
			for (PublicCountTypeList type : types) {
				createOrUpdate = daoPubliccounttype.createOrUpdate(type);
			}
			return createOrUpdate.getNumLinesChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Empty body; calling it has no effect.
	 */
	public void addGroup(){	
	}
	/**
	 * 
	 * @Description 更新联系人资料中群成员资格id
	 * @param @param contactsList
	 * @param @param gid 群组id 
	 * @return void
	 */
	public void updateContactsInformtion(List<ContactsInformation> contactsList,String gid){
		// Appends ",gid" to each contact's groupIds and writes the row back. For example, "5,7"
		// with gid 9 becomes "5,7,9", which the four-pattern membership queries below then match.
		// Null entries in the list are skipped.
		if(contactsList != null){
			try {
				for(ContactsInformation information : contactsList){
				  if(information != null){
					  //直接修改其数据
					  information.setGroupIds(information.getGroupIds()+","+gid);
					  daoInformation.update(information);
				  }
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 
	 * @Description 更新资料(通讯录)
	 * @param @param id
	 * @param @param type
	 * @param @param map 
	 * @return void
	 */
	public void modifyContactsInformation(String id, int type,
			Map<String, Object> map) {
		// Rows must match both id and type. Only keys present in map overwrite fields, so a map
		// holding just phone changes only the phone. A key mapped to null throws at toString, and
		// the catch then leaves the remaining rows unchanged.
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper
						.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = builder.where();
			where.and(where.eq("id", id), where.eq("type", type));
			List<ContactsInformation> query = builder.query();
			if (query.size() > 0) {
				for (ContactsInformation information : query) {
					if (map.containsKey("stuName")) {
						String stuName = map.get("stuName").toString();
						information.setStuName(stuName);
					}
					if (map.containsKey("name")) {
						String name = map.get("name").toString();
						information.setName(name);
					}
					if (map.containsKey("relation")) {
						String relation = map.get("relation").toString();
						information.setRelation(relation);
					}
					if (map.containsKey("phone")) {
						String phone = map.get("phone").toString();
						information.setPhone(phone);
					}
					daoInformation.createOrUpdate(information);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 修改群组名
	 * @param @param id
	 * @param @param name 
	 * @return void
	 */
	public void modifyGroups(String id,String name){
		// Renames the group with this id; other columns are untouched and an unknown id updates
		// nothing.
		try {
			if(daoGroups == null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			UpdateBuilder<ContactsGroups, Integer> builder = daoGroups.updateBuilder();
			builder.updateColumnValue("name", name);
			builder.where().eq("id", id);
			builder.update();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Full sync. It empties six tables, stores the bean and its disabled groups and groups, builds
	 * one summary row per top-level group with its child total, and then inserts all contacts
	 * inside one transaction. It always returns 0, and errors are printed rather than thrown.
	 */
	@SuppressLint("NewApi")
	public int insetContactsBean(final ContactsBean bean) {
		if (bean == null) {
			return 0;
		}
		// The wait and the latch swap happen under the class lock, so two callers cannot both see
		// a zero count and run the sync at the same time.
		synchronized (ContactsDBHelper.class) {
		if (countDownLatch.getCount() > 0) {
			try {
				countDownLatch.await();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
			/*
			 * 给定一个新的CountDownLatch 对象。 参数：count - 必须重新进入的 countDown 次数
			 */
			countDownLatch = new CountDownLatch(1);
		}
		// Every table is cleared before anything is written, so rows from an earlier sync that the
		// new bean no longer holds do not survive.
		try {
			if (daoContact == null)
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			if (daoDetails.isTableExists()) {//班级群组
				daoDetails.deleteBuilder().delete();
			}
			if (daoInformation.isTableExists()) {//联系人
				daoInformation.deleteBuilder().delete();
			}
			if (daoGroups.isTableExists()) {
				daoGroups.deleteBuilder().delete();//联系人组表
			}
			//禁用的群组
			if (daodisablegroups.isTableExists()) {
				daodisablegroups.deleteBuilder().delete();
			}
			if (daoContact.isTableExists()) {
				daoContact.deleteBuilder().delete();//联系人表
			}
			if (groupRelationTable.isTableExists()) {
				groupRelationTable.deleteBuilder().delete();
			}
			// 执行创建
			daoContact.create(bean);
			// Disabled groups are copied row by row; a null list or null entries are skipped.
			Iterator<DisableGroups> itrDisable = null;
			List<DisableGroups> getdisablegroups = bean.getDisableGroups();
			if(getdisablegroups != null){
				itrDisable = bean.getDisableGroups().iterator();
			}
			if(itrDisable != null){
				while(itrDisable.hasNext()){
					DisableGroups groups = itrDisable.next();
					if(groups != null)
					    daodisablegroups.create(groups);
				}
			}
			Iterator<ContactsGroups> itr = null;
			List<ContactsGroups> groups = bean.getGroups();
			if (groups != null) {
				itr = bean.getGroups().iterator();
			}
			// countMaps is keyed by a child's belong, that is, its parent's id, while detailsMap
			// is keyed by a top-level group's own id. Matching the two keys later gives each
			// parent its child total.
			HashMap<String, List<ContactsGroups>> mGroupIdMapsGroups = new HashMap<String, List<ContactsGroups>>();// 存入群组
			HashMap<String, Integer> countMaps = new HashMap<String, Integer>();
			HashMap<String, ContactsGroupDetails> detailsMap = new HashMap<String, ContactsGroupDetails>();// 存放
			// ContactsGroupDetails进map
			// 便于获取
			// 加入写入数量
			if (itr != null) {
				while (itr.hasNext()) {
					ContactsGroups g = itr.next();
					g.setGroupsBean(bean);
					int groupType = g.getType();
					String typeTmp = String.valueOf(groupType);
					// A null or "0" belong marks a top-level group. It gets one summary row unless
					// its type is 24; a repeated id keeps the first row built for it.
					if ("0".equals(g.getBelong()) || g.getBelong() == null) {
						if(!detailsMap.containsKey(g.getId())){
							//根据组id生成组明细
							if(groupType != 24){
								ContactsGroupDetails details = new ContactsGroupDetails();
								details.setGroupName(g.getName());
								details.setGroupType(groupType);// 设置群类型
								details.setThumb(g.getThumb());
								details.setGroupId(g.getId());
								detailsMap.put(g.getId(), details);
							}
						}
					} else {
						// A child adds to its parent's total: 1 for types 20 to 24, otherwise its
						// own count. For example, parent P with a type-20 child and a type-1 child
						// of count 30 ends with 31.
						if (mGroupIdMapsGroups.containsKey(g.getBelong())) {
							mGroupIdMapsGroups.get(g.getBelong()).add(g);// 根据所属id存入对应的群组中
							if (groupType == 20
									|| groupType == 21
									|| groupType == 22
									|| groupType == 23 || groupType == 24) {
								countMaps.put(g.getBelong(),
										countMaps.get(g.getBelong()) + 1);
							} else {
								countMaps.put(g.getBelong(),
										countMaps.get(g.getBelong())
												+ g.getCount());
							}
						} else {
							// 新建群组 将id和对应的群组存入map中
							List<ContactsGroups> group = new ArrayList<ContactsGroups>();
							// The first child seen for a parent starts the list and sets the
							// total, so the add-one branch above never reads a missing entry.
							group.add(g);
							mGroupIdMapsGroups.put(g.getBelong(), group);
							// 类型20到24的群组 数量都为1
							if (groupType == 20
									|| groupType == 21
									|| groupType == 22
									|| groupType == 23 || groupType == 24) {
								// 存入对应的数量
								countMaps.put(g.getBelong(), 1);
							} else {
								countMaps.put(g.getBelong(), g.getCount());
							}
						}
					}
					// 存入数据库
					daoGroups.create(g);
				}
			}
			// 遍历群组详细信息 添加对应的count
			Set<String> keySet = detailsMap.keySet();
			// Each summary takes the total stored under its own group id, or 0 when no group named
			// it as belong.
			for (String key : keySet) {
				ContactsGroupDetails details = detailsMap.get(key);
				if (countMaps.containsKey(key)) {
					// 存入有多少人数
					int countMap = countMaps.get(key);
					details.setGroupNumber(countMap);
				} else {
					details.setGroupNumber(0);
				}
			}
			// 插入sql数据库
			insetContactsGroupDetails(new ArrayList<ContactsGroupDetails>(
					detailsMap.values()));
			// 开启事务
			TransactionManager.callInTransaction(
					dbHelper.getConnectionSource(), new Callable<Void>() {
						// All contact inserts run in one transaction. The object cache is switched
						// on for the loop and switched off after it.
						public Void call() throws Exception {
							try {
	                            dbHelper.getClassDao(ContactsInformation.class).setObjectCache(true);
								Iterator<ContactsInformation> itrInfo = null;
								List<ContactsInformation> contacts = bean
										.getContacts();
								if (contacts != null) {
									itrInfo = bean.getContacts().iterator();
								}
								if (itrInfo != null) {
									while (itrInfo.hasNext()) {
										ContactsInformation info = itrInfo
												.next();
										if (info != null) {
											// The sort key comes from name, or from stuName when
											// name is empty.
											String pinyin = TextUtils.isEmpty(info.getName()) ? info
													.getStuName() : info
													.getName();
											String sortString = characterParser
													.getSelling(pinyin);
											String sortLetter = null;
											// The first character of the spelling, upper-cased, is
											// kept when it is a letter A to Z or a digit; anything
											// else, or an empty spelling, gives "#". For example,
											// "zhang" gives "Z", "3b" gives "3", and "" gives "#".
											if (sortString != null
													&& sortString.length() > 0) {
												sortLetter = sortString
														.substring(0, 1)
														.toUpperCase();
												if (sortLetter
														.matches("[A-Z]")) {
													info.setContactSort(sortLetter
															.toUpperCase());
												} else if (sortLetter
														.matches("[0-9]")) {
													info.setContactSort(sortLetter
															.toUpperCase());
												} else {
													info.setContactSort("#");
												}
											} else {
												info.setContactSort("#");
											}
											// Links each contact back to the bean before storing
											// it.
											info.setInformationBean(bean);
											daoInformation.create(info);
										}
									}
								}
							} catch (SQLException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							dbHelper.getClassDao(ContactsInformation.class).setObjectCache(false);
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 执行countDown后CountDownLatch里面的值-1
		countDownLatch.countDown();
		// Reached after the latch countdown whatever happened above, so callers learn nothing
		// about success from the return.
		return 0;
	}
	/**
	 * 
	 * @Description 更新联系人头像
	 * @param @param cid
	 * @param @param type 
	 * @param @param avatarThumb
	 * @return void
	 */
	public void modifycontactsinformation(String cid,int type,String avatarThumb){
		// Sets avatarThumb only on rows matching both the contact id and the type.
		try {
			if(daoInformation == null){
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			UpdateBuilder<ContactsInformation, Integer> update = daoInformation.updateBuilder();
			update.updateColumnValue("avatarThumb", avatarThumb);
			Where<ContactsInformation, Integer> where = update.where();
			where.eq("id", cid);
			where.and();
			where.eq("type", type);
			update.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 查询所有班级fragment
	 * @param @return 
	 * @return List<ContactsGroups>
	 */
	public List<ContactsGroups> queryAllClasses(){
		// Keeps type-20 groups whose belong is not "0", so top-level entries are dropped. Returns
		// an empty list on failure.
		try {
			if(daoGroups == null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> builder = daoGroups.queryBuilder();
			builder.where().in("type", 20);
			List<ContactsGroups> list = builder.query();
            List<ContactsGroups> group = new ArrayList<ContactsGroups>();
            for(ContactsGroups g : list){
            	if( g.getBelong().equals("0"))
            		continue;
            	group.add(g);
            }
			return group;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsGroups>();
	}
	/**
	 * 
	 * @Description 查询班级群fragment(家长查询）
	 * @param @param groupsid
	 * @param @return 
	 * @return List<ContactsInformation>
	 */
	public List<ContactsInformation> queryClassMembers(String groupsid){
		// Selects type-2 contacts whose groupIds holds groupsid as one entry. For "12": "5,12,8"
		// matches the first pattern, "12,8" the second, "5,12" the third and "12" the fourth,
		// while "112,5" matches none. The cursor is mapped through CursorToObject and then closed.
		try {
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			ArrayList<ContactsInformation> lists = new ArrayList<ContactsInformation>();
			String info ="select * from contactsinformation c where c.type = '2' and (c.groupIds like ? or c.groupIds like ? or c.groupIds like ? or c.groupIds = ?)" ;		
			// Contacts of type 2 whose groupIds hold the id as one comma-separated entry.
			Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(info, new String[]{"%,"+groupsid+",%",groupsid+",%","%,"+groupsid,groupsid});
			CursorToObject.cursorToObject(mContext, lists, daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
	/**
	 * 
	 * @Description 班级老师群详情
	 * @param @param groupsid
	 * @param @return 
	 * @return List<ContactsInformation>
	 */
	public List<ContactsInformation> queryClassTacherMembers(String groupsid){
		// Same four-pattern match as queryClassMembers, limited to type-1 contacts.
		try {
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			ArrayList<ContactsInformation> lists = new ArrayList<ContactsInformation>();
			String info ="select * from contactsinformation c where c.type = '1' and (c.groupIds like ? or c.groupIds like ? or c.groupIds like ? or c.groupIds = ?)" ;		
			Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(info, new String[]{"%,"+groupsid+",%",groupsid+",%","%,"+groupsid,groupsid});
			CursorToObject.cursorToObject(mContext, lists, daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
	/**
	 * 
	 * @Description 查询联系表全部值
	 * @param @return 
	 * @return ContactsBean
	 */
	public ContactsBean queryContactBean() {
		// Returns the first stored bean, or null when the table is empty or the query fails.
		try {
			if (daoContact == null)
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			List<ContactsBean> ctacts = daoContact.queryForAll();
			if (ctacts != null && ctacts.size() > 0) {
				return ctacts.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 查询ContactsBean
	 * @param @return 
	 * @return ContactsBean
	 */
	@SuppressLint("NewApi")
	public ContactsBean queryContacts() {
		// Unlike queryContactBean, returns the last row of queryForAll rather than the first; null
		// when none.
		try {
			if (daoContact == null)
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			List<ContactsBean> ctacts = daoContact.queryForAll();
			ContactsBean result = null;
			if (ctacts != null && ctacts.size() > 0) {
				result = ctacts.get(ctacts.size() - 1);
			}
			ctacts.clear();
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 老师家长 群详情
	 * @param @return 
	 * @return List<ContactsGroupDetails>
	 */
	public List<ContactsGroupDetails> queryContactsGroup() {
		// Returns summary rows of groupType 1 or 2, or null on failure.
		try {
			if (daoDetails == null)
				daoDetails = dbHelper.getClassDao(ContactsGroupDetails.class);
			QueryBuilder<ContactsGroupDetails, Integer> builder = daoDetails.queryBuilder();
			builder.where().eq("groupType", 1).or().eq("groupType", 2);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 通过组id查询组资料
	 * @param @param groupsId
	 * @param @return 
	 * @return ContactsGroups
	 */
	public ContactsGroups queryContactsGroups(String groupsId) {
		// Matches a column named groupsId, not id, and returns the first row or null. daoGroups is
		// used without the null re-fetch the other methods do.
		try {
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("groupsId", groupsId);
			List<ContactsGroups> list = daoGroups.queryForFieldValuesArgs(paraMap);
			if (list == null || list.size() == 0) {
				return null;
			}
			return list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据id查询联系人组资料
	 * @param @param id
	 * @param @return 
	 * @return ContactsGroups
	 */
	public ContactsGroups queryContactsGroupsById(String id) {
		// A null id returns null without querying. Otherwise the first group with that id is
		// returned, or null when there is none or the query fails.
		ContactsGroups group = null;
		if(id == null){
			return group;
		}
		try {
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("id", id);
			List<ContactsGroups> list = daoGroups
					.queryForFieldValuesArgs(paraMap);
			if (list == null || list.size() == 0) {
				return null;
			}
			return list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 查询班级(我的群组)
	 * @param @return 
	 * @return List<ContactsGroupDetails>
	 */
	public List<ContactsGroupDetails> queryDetails() {
		// Every summary row, or null on failure.
		try {
			if (daoDetails == null) {
				daoDetails = dbHelper
						.getClassDao(ContactsGroupDetails.class);
			}
			return daoDetails.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据群组id查询出对应群成员信息
	 * @param @param mtId
	 * @param @return 
	 * @return GroupBean
	 */
	public GroupBean queryGroupBeanById(String mtId) {
		// Rebuilds a custom group from GroupRelationTable. Each linked contact row adds 1 and each
		// linked group adds its own count. Members are returned only when that total equals the
		// parent's stored count, so an empty bean means either no parent row or totals that
		// disagree.
		GroupBean grouBean = new GroupBean();
		List<ContactsInformation> infos = new ArrayList<ContactsInformation>();
		List<ContactsGroups> groups = new ArrayList<ContactsGroups>();
		try {
			if(daoGroups == null){
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> queryBuilder =  daoGroups.queryBuilder();
			queryBuilder.where().eq("id",mtId);//父级群组Id
			List<ContactsGroups> beans = queryBuilder.query();
			if(beans != null  && beans.size() != 0){
				//总共群组人数
				int count = 0;
				ContactsGroups parentGroup = beans.get(0);
				if(groupRelationTable == null){
					groupRelationTable = dbHelper.getClassDao(GroupRelationTable.class);
				}
				//查人
				QueryBuilder<GroupRelationTable, Integer> relationbuilder = groupRelationTable.queryBuilder();
				// isGroup false selects links whose childId is a contact id.
				relationbuilder.where().eq("groupId", mtId).and().eq("isGroup", false);
				List<GroupRelationTable> relationtable = relationbuilder.query();
				if(daoInformation == null){
					daoInformation = dbHelper.getClassDao(ContactsInformation.class);
				}
				for (GroupRelationTable table : relationtable) {
					QueryBuilder<ContactsInformation, Integer> builder =  daoInformation.queryBuilder();
					builder.where().eq("id", table.getChildId());
					List<ContactsInformation> daoinfo = builder.query();
					infos.addAll(daoinfo);
					count += daoinfo.size();
				}
				//查群
				QueryBuilder<GroupRelationTable, Integer> relationbuilder1 = groupRelationTable.queryBuilder();
				// isGroup true selects links whose childId is another group's id.
				relationbuilder1.where().eq("groupId", mtId).and().eq("isGroup", true);
				List<GroupRelationTable> relationtable1 = relationbuilder1.query();
				for (GroupRelationTable table1 : relationtable1) {
					QueryBuilder<ContactsGroups, Integer> builder =  daoGroups.queryBuilder();
					builder.where().eq("id", table1.getChildId());
					List<ContactsGroups> daoGroup = builder.query();
					groups.addAll(daoGroup);
					//群组按其人数计算
					for (ContactsGroups contactsGroups : daoGroup) {
						count+=contactsGroups.getCount();
					}
				}
				//人数一致才返回成员
				if(parentGroup.getCount() == count){
					// Example: a parent with count 12 and two contacts plus one group of count 10
					// totals 12, so both lists are filled. If that group's count were 9, the bean
					// would come back empty.
					grouBean.setContacts(infos);
					grouBean.setGroups(groups);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return grouBean;
	}
	/**
	 * 
	 * @Description 根据群组type查询 联系人（联系人展示）
	 * @param @param type
	 * @param @return 
	 * @return List<ContactsGroups>
	 */
	public List<ContactsGroups> queryGroups(int type) {
		// Type 30 selects types 20 and 21; any other value selects that type only. In both cases
		// status must be 0 or 2, top-level groups with belong "0" are dropped, and each remaining
		// group gets its members sorted by contactSort. Returns null on failure.
		List<ContactsGroups> list3 = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsGroups, Integer> builder = daoGroups.queryBuilder();
			// The non-30 branch states status 0 or 2 as an OR of two type-and-status pairs.
			Where<ContactsGroups, Integer> where = builder.where();
			// get groups
			if(type == 30){
				where.in("type", 20, 21).and().in("status", 0, 2);
			}else{
				// get groups
				int status = 0;
				where.or(where.and(where.eq("type",type),where.eq("status", status)),where.and(where.eq("type",type),where.eq("status", status+2)));
			}
			//status in (0,2)
			List<ContactsGroups> groups = builder.query();
			// Belong is compared by calling equals on it, so each row's belong must be non-null
			// here.
			List<ContactsGroups> list = new ArrayList<ContactsGroups>();
			if(groups != null && groups.size() >0){
				for(ContactsGroups g : groups){
					if( g.getBelong().equals("0"))continue;
					list.add(g);
				}
			}
			list3 = list;
			for (ContactsGroups contactsGroups : list) {
				List<ContactsInformation> list2 = new ArrayList<ContactsInformation>();
				QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation.queryBuilder();
				//多人在一个群组 亦或者 在最后一个 亦或者最先一个 
				Where<ContactsInformation, Integer> where2 = builder2.where();
				// The four patterns match the group id in the middle of groupIds, at its start, at
				// its end, or as the whole value, as in queryClassMembers.
				where2.or(where2.like("groupIds", "%,"+contactsGroups.getId()+",%"),
						  where2.like("groupIds", contactsGroups.getId()+",%"),
						  where2.like("groupIds", "%,"+contactsGroups.getId()),
				          where2.eq("groupIds",contactsGroups.getId()));
				//排序
				builder2.orderBy("contactSort", true);
				// Ascending contactSort puts A to Z before "#", and digits before letters, by
				// character order.
				list2 = builder2.query();
				contactsGroups.setContactsGroupsList(list2);
			}
			return list3;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 查询出所有班级以及班级中的成员信息（用于个人班级）
	 * @param @return
	 */
	public List<ContactsGroups> queryGroupsAll() {
		// Returns all type-20 groups of any status except top-level ones, each with its members
		// attached. The fourth pattern is a LIKE with the bare id, which matches the whole value
		// as equality does when the id holds no LIKE wildcards.
		List<ContactsGroups> list = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", 20);// get groups
			List<ContactsGroups> groups = daoGroups
					.queryForFieldValuesArgs(map);
			List<ContactsGroups> list2 = new ArrayList<ContactsGroups>();
			for(ContactsGroups g : groups){
				if( g.getBelong().equals("0"))continue;
				list2.add(g);
			}
			list = list2;
			for (ContactsGroups contactsGroups : list) {
				QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation
						.queryBuilder();
				Where<ContactsInformation, Integer> where2 = builder2.where();
				where2.or(where2.like("groupIds", "%,"+contactsGroups.getId()+",%"),
						  where2.like("groupIds", contactsGroups.getId()+",%"),
						  where2.like("groupIds", "%,"+contactsGroups.getId()),
				          where2.like("groupIds",contactsGroups.getId()));
				builder2.orderBy("contactSort", true);
				contactsGroups.setContactsGroupsList(builder2.query());
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 查询班级fragment
	 * @param @param type
	 * @param @return 
	 * @return List<ContactsGroups>
	 */
	public List<ContactsGroups> queryGroupsForNoHideMsgClass(int type) {
		// A type of 0 keeps only status-0 class groups (type 20); any other value also admits
		// status 2. The member lookup and ordering match queryGroups.
		List<ContactsGroups> list = null;
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsGroups, Integer> builder = daoGroups.queryBuilder();
			Where<ContactsGroups, Integer> where = builder.where();
			// get groups
			if (type == 0) {
				where.eq("type", 20).and()
						.eq("status", 0);
			} else {
				where.eq("type", 20).and().in("status", 0, 2);
			}
			List<ContactsGroups> groups = builder.query();
			List<ContactsGroups> list2 = new ArrayList<ContactsGroups>();
			for(ContactsGroups g : groups){
				if( g.getBelong().equals("0"))continue;
				list2.add(g);
			}
			list = list2;
			for (ContactsGroups contactsGroups : list) {
				QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation
						.queryBuilder();
				// Matches the id as one comma-separated entry of groupIds, as in queryGroups.
				Where<ContactsInformation, Integer> where2 = builder2.where();
				where2.or(where2.like("groupIds", "%,"+contactsGroups.getId()+",%"),
						  where2.like("groupIds", contactsGroups.getId()+",%"),
						  where2.like("groupIds", "%,"+contactsGroups.getId()),
				          where2.eq("groupIds",contactsGroups.getId()));
				builder2.orderBy("contactSort", true);
				contactsGroups.setContactsGroupsList(builder2.query());
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据组id查询组名
	 * @param @param id
	 * @param @return 
	 * @return String
	 */
	public String queryGroupsName(String id) {
		// Falls back to the fixed default name when no group has this id or the query fails.
		String name= "家长";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		try {
			List<ContactsGroups> list = daoGroups.queryForFieldValuesArgs(map);
			if (list != null && list.size() > 0) {
				name = list.get(0).getName();
				return name;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
	
	/**
	 * 
	 * @Description 根据组id查询组成员
	 * @param @param groupsId
	 * @param @return 
	 * @return List<ContactsInformation>
	 */
	public List<ContactsInformation> queryInfromation(String groupsId) {
		// Same four-pattern groupIds match as queryClassMembers, but over every contact type. The
		// table name comes from the DAO's table metadata instead of being written out.
		try {
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			ArrayList<ContactsInformation> lists = new ArrayList<ContactsInformation>();
			String sql1 = "select * from " + ((BaseDaoImpl<?, ?>) daoInformation).getTableInfo().getTableName()+" " + " where  groupIds like ? or groupIds like ? or groupIds like ? or groupIds = ?";
			Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql1, new String[]{"%,"+groupsId+",%",groupsId+",%","%,"+groupsId,groupsId});
			CursorToObject.cursorToObject(mContext, lists, daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
	/**
	 * 
	 * @Description 联系人搜索
	 * @param @param p
	 * @param @return 
	 * @return List<ContactsInformation>
	 */
	public List<ContactsInformation> queryInfromation2(String p) {
		// Substring match on name or phone, ordered by contactSort; an empty list on failure.
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = builder.where();
			where.or(where.like("name", "%" + p + "%"), where.like("phone", "%" + p + "%"));
			builder.orderBy("contactSort", true);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
	//查询学生信息
	public List<ContactsInformation> queryInfromationByStudentId(String studentId){
		// Returns every contact with this studentId, or an empty list both when none match and on
		// failure.
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation
					.queryBuilder();
			// An in() with a single value acts as equality on studentId.
			builder2.where().in("studentId", studentId);
				List<ContactsInformation> query = builder2.query();
				if(query != null && query.size() >0){
					return query;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
    /**
     * A member of the class of bean.getContacts_classid() (through the class's group), or null when
     * the user's contacts hold no such class.
     */
    public ContactsInformation querystudent5(ContactsBean bean) throws SQLException {
		// Unlike the other lookups, SQL errors propagate to the caller. daoGroups is re-fetched
		// here without a null check.
		daoGroups = dbHelper.getClassDao(ContactsGroups.class);
		List<ContactsGroups> classes = daoGroups.queryForEq("classId", (int) bean.getContacts_classid());
		// Groups carrying the class id are tried in query order. The first one whose groupIds
		// match through queryInfromation yields any members supplies the result.
		for (ContactsGroups group : classes) {
			List<ContactsInformation> members = queryInfromation(group.getId());
			if (!members.isEmpty()) {
				return members.get(0);
			}
		}
		return null;
    }

    /**
     * Like queryInfromationByStudentId, but returns only the first match, or null.
     */
    public ContactsInformation queryInfromationByStudentId1(String studentId){
    	try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder2 = daoInformation
					.queryBuilder();
			builder2.where().in("studentId", studentId);
				List<ContactsInformation> query = builder2.query();
				if(query != null && query.size() >0){
					return query.get(0);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    	
    }
	
	/**
	 * 
	 * @Description 获取学生家长
	 * @param @param studentid 
	 * @return 
	 * @return List<ContactsInformation>
	 */
	public ArrayList<ContactsInformation> queryInfromationFromstud(String studentid){
		// A null or blank id returns null. No matches give an empty list and a failure gives null,
		// so callers can tell the two apart.
		if (studentid == null||studentid.trim().length() == 0) {
			return null;
		}
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder = daoInformation
					.queryBuilder();
			builder.where().eq("studentId", studentid);
			List<ContactsInformation> list = builder.query();
			ArrayList<ContactsInformation> left = new ArrayList<ContactsInformation>();
			if(list != null && list.size() > 0 ){
				left.addAll(list);
			}
			return left;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**    
	 * 
	 * @Description 根据组id 获取家长成员
	 * @param @param groupsId
	 * @param @return 
	 * @return List<ContactsInformation>
	 */
	public List<ContactsInformation> queryInfromationbyjiazhang(String groupsId) {
		// Four-pattern groupIds match over every contact type except 1.
		try {
			daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			ArrayList<ContactsInformation> lists = new ArrayList<ContactsInformation>();
			String sql1 = "select * from " + ((BaseDaoImpl<?, ?>) daoInformation).getTableInfo().getTableName()+" " + " where  (groupIds like ? or groupIds like ? or groupIds like ? or groupIds = ?) and type != 1";
			Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql1, new String[]{"%,"+groupsId+",%",groupsId+",%","%,"+groupsId,groupsId});
			CursorToObject.cursorToObject(mContext, lists, daoInformation, cursor, new ContactsInformation());
			if (cursor != null) {
				cursor.close();
			}
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsInformation>();
	}
	/**
	 * 
	 * @Description 根据组id获取组信息
	 * @param @param groupsId
	 * @param @return 
	 * @return ContactsGroups
	 */
	public ContactsGroups queryOneGroupInfromation(String groupsId) {
		// Returns the first group with this id, or null; the contacts DAO is prepared as well but
		// not queried.
		try {
			if (daoGroups == null || daoInformation == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			List<ContactsInformation> list = new ArrayList<ContactsInformation>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", groupsId);
			
			List<ContactsGroups> list2 = daoGroups.queryForFieldValuesArgs(map);
			if(list2 != null && list2.size() > 0 ){
				return list2.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据联系人id 查询
	 * @param @param contactsid
	 * @param @return 
	 * @return ContactsInformation
	 */
	public ContactsInformation queryOneInfromation(String contactsid) {
		// First contact with this id, regardless of type, or null.
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder = daoInformation
					.queryBuilder();
			builder.where().eq("id", contactsid);
			String log = "返回的id="+contactsid;
			List<ContactsInformation> list = builder.query();
			if(list != null && list.size() > 0 ){
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Like queryOneInfromation but also requires the type; the type arrives as text.
	 */
	public ContactsInformation queryOneInfromationNew(String contactsid,String type) {
		try {
			if (daoInformation == null) {
				daoInformation = dbHelper.getClassDao(ContactsInformation.class);
			}
			QueryBuilder<ContactsInformation, Integer> builder = daoInformation
					.queryBuilder();
			Where<ContactsInformation, Integer> where = builder.where();
			where.and(where.eq("id", contactsid),where.eq("type", type));
			List<ContactsInformation> list = builder.query();
			if(list != null && list.size() > 0 ){
				return list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 查询全部PublicCountDetailsList
	 * @param @return 
	 * @return List<PublicCountDetailsList>
	 */
	public List<PublicCountDetailsList> queryPublicCountDetails() {
		// Every row, or null on failure.
		try {
			if (daoPubliccountdetail == null)
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			return daoPubliccountdetail.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据id 查询PublicCountDetailsList
	 * @param @param id
	 * @param @return 
	 * @return List<PublicCountDetailsList>
	 */
	public List<PublicCountDetailsList> queryPublicCountDetailsById(int id) {
		// Rows with this id; null on failure.
		try {
			if (daoPubliccountdetail == null)
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			List<PublicCountDetailsList> list = daoPubliccountdetail
					.queryForFieldValuesArgs(map);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Rows whose publiccounttypelist_id equals id; null on failure.
	 */
	public List<PublicCountDetailsList> queryPublicCountDetailsByTypeId(int id) {
		try {
			if (daoPubliccountdetail == null)
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			QueryBuilder<PublicCountDetailsList, Integer> queryBuilder = daoPubliccountdetail
					.queryBuilder();
			queryBuilder.where().eq("publiccounttypelist_id", id);
			List<PublicCountDetailsList> list = queryBuilder.query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Every type row, or null on failure.
	 */
	public List<PublicCountTypeList> queryPublicCountType() {
		try {
			if (daoPubliccounttype == null)
				daoPubliccounttype = dbHelper
						.getClassDao(PublicCountTypeList.class);
			return daoPubliccounttype.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 
	 * @Description 根据名称模糊查询type为20、21的群组
	 * @param @param th
	 * @param @return 
	 * @return List<ContactsGroups>
	 */
	public List<ContactsGroups> querygroup2(String th) {
		// Name substring match limited to types 20 and 21, with no status or belong filter, so
		// top-level groups are included.
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> builder = daoGroups
					.queryBuilder();
			Where<ContactsGroups, Integer> where = builder.where();
			where.like("name", "%" + th + "%");
			where.and();
			where.in("type", 20,
					21);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsGroups>();
	}
	/**
	 * 
	 * @Description 查询type为20、21的群组
	 * @param @return 
	 * @return List<ContactsGroups>
	 */
	public List<ContactsGroups> querygroup3() {
		// All groups of type 20 or 21, top-level ones included; an empty list on failure.
		try {
			if (daoGroups == null) {
				daoGroups = dbHelper.getClassDao(ContactsGroups.class);
			}
			QueryBuilder<ContactsGroups, Integer> builder = daoGroups
					.queryBuilder();
			Where<ContactsGroups, Integer> where = builder.where();

			where.in("type", 20,
					21);
			return builder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<ContactsGroups>();
	}
	/**
	 * Refreshes groups without touching contacts. It replaces disabled groups, deletes group rows
	 * of types 20, 21 and 24, stores the bean's groups, and rebuilds summary rows per type from
	 * the new groups plus the rows that survived. It always returns 0.
	 */
	@SuppressLint("NewApi")
	public int updataGroup(final ContactsBean bean) {
		if (bean == null) {
			return 0;
		}
		try {
			if (daoContact == null)
				daoContact = dbHelper.getClassDao(ContactsBean.class);
			// daoDetails and daodisablegroups are used without null checks, so a prior getInstance
			// call is required.
			daoDetails.deleteBuilder().delete();
			daodisablegroups.deleteBuilder().delete();
			Iterator<DisableGroups> itrDisable = null;
			List<DisableGroups> getdisablegroups = bean.getDisableGroups();
			if(getdisablegroups != null){
				itrDisable = bean.getDisableGroups().iterator();
			}
			if(itrDisable != null){
				while(itrDisable.hasNext()){
					DisableGroups groups = itrDisable.next();
					if(groups != null)
					    daodisablegroups.create(groups);
				}
			}
			// Raw SQL keeps group rows of every other type, so those rows stay and are merged into
			// the counts below.
			String groupDel = "DELETE FROM " + ((BaseDaoImpl<?, ?>) daoGroups).getTableInfo().getTableName()+" "+ " where type in(20,21,24)";// 删除type为20、21、24的群组
			dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(groupDel);
			ArrayList<ContactsGroups> resList = new ArrayList<ContactsGroups>();
			// The rows that survived the delete are read back before the bean's groups are
			// inserted, so the new groups are not in resList twice.
			String sql2 = "select * from " + ((BaseDaoImpl<?, ?>) daoGroups).getTableInfo().getTableName();
			Cursor cursor = dbHelper.getReadableDatabase(Contacts_Utils.SQLPWD).rawQuery(sql2, null);
			CursorToObject.cursorToObject(mContext, resList,
					daoGroups, cursor, new ContactsGroups());
			if (cursor != null) {
				cursor.close();
			}
			Iterator<ContactsGroups> itr = null;
			List<ContactsGroups> groups = bean.getGroups();
			if (groups != null) {
				itr = bean.getGroups().iterator();
			}
			// Unlike the full sync, child groups are bucketed by type, not by parent id; top-level
			// groups are stored but not bucketed.
			HashMap<String, List<ContactsGroups>> mGroupIdMapsGroups = new HashMap<String, List<ContactsGroups>>();// 存入群组
			if (itr != null) {
				while (itr.hasNext()) {
					ContactsGroups g = itr.next();
					g.setGroupsBean(bean);
					String typeTmp = String.valueOf(g.getType());
					if ("0".equals(g.getBelong()) || g.getBelong() == null) {
					} else {
						if (mGroupIdMapsGroups.containsKey(typeTmp)) {
							mGroupIdMapsGroups.get(typeTmp).add(g);// 根据群类型存入对应的群组中
						} else {
							// 新建群组 将类型和对应的群组存入map中
							List<ContactsGroups> group = new ArrayList<ContactsGroups>();
							group.add(g);
							mGroupIdMapsGroups.put(typeTmp, group);
						}
					}
					// 存入数据库
					daoGroups.create(g);
				}
			}
	
			// Surviving rows join the same type buckets as the new ones, so each summary covers
			// old and new groups alike.
			for (ContactsGroups c : resList) {
				ContactsGroups g = c;
				g.setGroupsBean(bean);
				int groupType = g.getType();
				String typeTmp = String.valueOf(groupType);
				if ("0".equals(g.getBelong()) || g.getBelong() == null) {
				} else {
					if (mGroupIdMapsGroups.containsKey(typeTmp)) {
						mGroupIdMapsGroups.get(typeTmp).add(g);// 根据群类型存入对应的群组中
					} else {
						// 新建群组 将类型和对应的群组存入map中
						List<ContactsGroups> group = new ArrayList<ContactsGroups>();
						group.add(g);
						mGroupIdMapsGroups.put(typeTmp, group);
					}
				}
			}
			Set<Map.Entry<String, List<ContactsGroups>>> entrySet = mGroupIdMapsGroups
					.entrySet();
			// 遍历存入details集合中
			List<ContactsGroupDetails> detailsList = new ArrayList<ContactsGroupDetails>();
			// Types 1, 2 and 3 report the sum of their groups' counts. The thumb comes from the
			// first group in the bucket, which is a group from the bean when the bean supplied any
			// of that type.
			if (mGroupIdMapsGroups.containsKey("1")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("1");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("老师");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(1);// 设置群类型
				details.setThumb(mGroupIdMapsGroups.get(
						"1").get(0)
						.getThumb());
				detailsList.add(details);
			}
			if (mGroupIdMapsGroups.containsKey("2")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("2");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
	
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("家长");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(2);// 设置群类型
				details.setThumb(mGroupIdMapsGroups.get(
						"2").get(0)
						.getThumb());
				detailsList.add(details);
			}
			if (mGroupIdMapsGroups.containsKey("3")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("3");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("学生");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(3);// 设置群类型
				details.setThumb(mGroupIdMapsGroups.get(
						"3").get(0)
						.getThumb());
				detailsList.add(details);
			}
	
			// Types 20 to 23 report how many groups they hold. For example, two type-21 groups
			// with counts 5 and 8 give 2, not 13. Type 24 gets no summary row.
			if (mGroupIdMapsGroups.containsKey("20")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("20");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				// Overwrites the sum from the loop above, so only the list size is stored.
				sum = list.size();
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("班级群组");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(20);// 设置群类型
				details.setThumb(mGroupIdMapsGroups.get(
						"20").get(0).getThumb());
				detailsList.add(details);
			}
			if (mGroupIdMapsGroups
					.containsKey("21")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("21");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				sum = list.size();
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("群聊");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(21);// 设置群类型
				details.setThumb(mGroupIdMapsGroups.get(
						"21").get(0)
						.getThumb());
				detailsList.add(details);
			}
			if (mGroupIdMapsGroups
					.containsKey("22")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("22");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				sum = list.size();
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("公众号");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(22);// 设置群类型
				details.setThumb(mGroupIdMapsGroups
						.get("22").get(0).getThumb());
				detailsList.add(details);
			}
			if (mGroupIdMapsGroups
					.containsKey("23")) {
				List<ContactsGroups> list = mGroupIdMapsGroups
						.get("23");
				int sum = 0;
				for (ContactsGroups g1 : list) {
					sum += g1.getCount();
				}
				sum = list.size();
				ContactsGroupDetails details = new ContactsGroupDetails();
				details.setGroupName("群组短信群组");
				details.setGroupNumber(sum);// 设置数量
				details.setGroupType(23);// 设置群类型
				details.setThumb(mGroupIdMapsGroups
						.get("23")
						.get(0).getThumb());
				detailsList.add(details);
			}
	
			// 插入sql数据库
			insetContactsGroupDetails(detailsList);
	
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the rebuild failed.
		return 0;
	}
	/**
	 * 
	 * @Description 修改屏蔽用户
	 * @param @param id
	 * @param @param isshield 
	 * @return void
	 */
	public void updateContactsInformationStatus(String id, int isshield) {
		// Raw SQL with bound arguments; the status is bound as text. There is no catch here, so a
		// database error reaches the caller.
		String sql = "UPDATE contactsinformation SET shieldStatus = ? where id = ? ";
		dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{String.valueOf(isshield), id});
	}
	/**
	 * 
	 * @Description 修改是否拉黑
	 * @param @param id
	 * @param @param isshield 
	 * @return void
	 */
	public void updateContactsInfoStatus(String id, int isshield) {
		// Same raw update as updateContactsInformationStatus, applied to blockedBySelf.
		String sql = "UPDATE contactsinformation SET blockedBySelf = ? where id = ? ";
		dbHelper.getWritableDatabase(Contacts_Utils.SQLPWD).execSQL(sql, new Object[]{String.valueOf(isshield), id});
	}
	/**
	 * 
	 * @Description 修改PublicCountDetailsList的状态（id与状态使用同一个值）
	 * @param @param id 
	 * @return void
	 */
	public void updatePublicCountDetailsList(String id) {
		// The first row with this id gets status set to that same id string, and is written back.
		try {
			if (daoPubliccountdetail == null)
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("id", id);
			List<PublicCountDetailsList> list = daoPubliccountdetail
					.queryForFieldValuesArgs(paraMap);
			if (list != null && list.size() > 0) {
				//修改记录
				PublicCountDetailsList publicCountDetailsList = list.get(0);
				publicCountDetailsList.setStatus(id);
				daoPubliccountdetail.update(publicCountDetailsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @Description 更新 PublicCountTypeList（isDel置为0）
	 * @param @param id 
	 * @return void
	 */
	public void updatePublicCountType(int id) {
		// Sets isDel to 0 on the first row with this id; an unknown id changes nothing.
		try {
			if (daoPubliccounttype == null){
				daoPubliccounttype = dbHelper
						.getClassDao(PublicCountTypeList.class);
			}
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("id", id);
			List<PublicCountTypeList> list = daoPubliccounttype
					.queryForFieldValuesArgs(paraMap);
			if (list != null && list.size() > 0) {
				PublicCountTypeList publicCountTypeList = list.get(0);
				publicCountTypeList.setIsDel(0);
				daoPubliccounttype.update(publicCountTypeList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets following to b on the first row with this id; an unknown id changes nothing.
	 */
	public void updatePublicCountDetailsList(String id, String b) {
		try {
			if (daoPubliccountdetail == null)
				daoPubliccountdetail = dbHelper
						.getClassDao(PublicCountDetailsList.class);
			HashMap<String, Object> paraMap = new HashMap<String, Object>();
			paraMap.put("id", id);
			List<PublicCountDetailsList> list = daoPubliccountdetail
					.queryForFieldValuesArgs(paraMap);
			if (list != null && list.size() > 0) {
				PublicCountDetailsList publicCountDetailsList = list.get(0);
				publicCountDetailsList.setFollowing(b);
				daoPubliccountdetail.update(publicCountDetailsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
