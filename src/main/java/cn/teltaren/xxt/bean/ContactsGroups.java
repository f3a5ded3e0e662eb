/*
 * ORMLite row for one contact group inside a ContactsBean. groupsBean is a foreign field, so only
 * the bean's id is stored in this table, and that id is what places the row in the bean's eager
 * groups collection. The id field here is a plain string column, not a key. No field is marked id
 * or generatedId, so rows are told apart only by their column values.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "contactsgroups")
public class ContactsGroups implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String belong;
	/**
	 * The selection flag and counts are stored columns, so a saved group keeps its checked state
	 * and checkedContactsCount when it is read back.
	 */
	@DatabaseField
	private boolean checkGroup;
	@DatabaseField
	private int checkedContactsCount;
	@DatabaseField
	private int classId;
	/**
	 * Not a column: the member list lives only in memory. It comes back null on any group read
	 * from the table, even when count is nonzero.
	 */
	private List<ContactsInformation> contactsGroupsList;
	@DatabaseField
	private int count;
	@DatabaseField
	private long creater;
	@DatabaseField
	private int createrType;
	/**
	 * Must be set through setGroupsBean before the row is created. Otherwise the foreign column is
	 * stored as null and the group never shows up in any bean's groups collection.
	 */
	@DatabaseField(foreign = true)
	private ContactsBean groupsBean;
	@DatabaseField
	private String id;
	@DatabaseField
	private int isClassGroup;
	@DatabaseField
	private String jid;
	@DatabaseField
	private String name;
	@DatabaseField
	private String pinyin;
	@DatabaseField
	private int status;
	@DatabaseField
	private String thumb;
	@DatabaseField
	private int type;

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public boolean isCheckGroup() {
		return checkGroup;
	}

	public void setCheckGroup(boolean checkGroup) {
		this.checkGroup = checkGroup;
	}

	public int getCheckedContactsCount() {
		return checkedContactsCount;
	}

	public void setCheckedContactsCount(int checkedContactsCount) {
		this.checkedContactsCount = checkedContactsCount;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public List<ContactsInformation> getContactsGroupsList() {
		return contactsGroupsList;
	}

	public void setContactsGroupsList(List<ContactsInformation> contactsGroupsList) {
		this.contactsGroupsList = contactsGroupsList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getCreater() {
		return creater;
	}

	public void setCreater(long creater) {
		this.creater = creater;
	}

	public void setCreaterType(int createrType) {
		this.createrType = createrType;
	}

	public void setGroupsBean(ContactsBean groupsBean) {
		this.groupsBean = groupsBean;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsClassGroup() {
		return isClassGroup;
	}

	public void setIsClassGroup(int isClassGroup) {
		this.isClassGroup = isClassGroup;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThumb() {
		return thumb;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
