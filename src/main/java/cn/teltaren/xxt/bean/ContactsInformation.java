/*
 * ORMLite row for one contact, keyed by a long id that the database does not generate.
 * informationBean is a foreign reference, and its stored id links the contact into a
 * ContactsBean's eager contacts collection. Besides identity and phone fields, the row keeps UI
 * state such as check, selected and showSort. compareTo orders contacts by firstChar alone.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stored contact. The raw queries read rows back through the setters (CursorToObject), and some
 * callers write such a row back whole, so each stored field has its setter.
 */
@DatabaseTable(tableName = "contactsinformation")
public class ContactsInformation implements Serializable, Comparable<ContactsInformation> {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String avatarThumb;
	@DatabaseField
	private int blockedBySelf;
	/**
	 * The UI flags check, selected and showSort are columns too, so a contact's checked or
	 * selected state survives a save and reload.
	 */
	@DatabaseField
	private boolean check;
	@DatabaseField
	private String className;
	@DatabaseField
	private String contactSort;
	@DatabaseField
	private String contacts_schoolname;
	@DatabaseField
	private String ctd;
	@DatabaseField
	private String defineid;
	@DatabaseField
	private int duration;
	@DatabaseField
	private int firstChar;
	@DatabaseField
	private String groupIds;
	/**
	 * Primary key, not generated, so it must be set before the row is created. Two contacts with
	 * the same id cannot be stored as separate rows.
	 */
	@DatabaseField(id = true)
	private long id;
	/**
	 * Only the ContactsBean's id is stored here. A contact read back holds a bean with just that
	 * id filled in, since the field does not ask ORMLite to refresh it.
	 */
	@DatabaseField(foreign = true)
	private ContactsBean informationBean;
	@DatabaseField
	private String jid;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String name;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String pinyin;
	@DatabaseField
	private String relation;
	@DatabaseField
	private boolean selected;
	@DatabaseField
	private String shortPhone;
	@DatabaseField
	private boolean showSort;
	@DatabaseField
	private String signature;
	@DatabaseField
	private String stuName;
	@DatabaseField
	private String stuNumber;
	@DatabaseField
	private int studentId;
	@DatabaseField
	private int type;
	@DatabaseField
	private String url;
	@DatabaseField
	private int userType;
	@DatabaseField
	private int xxtEnable;

	public String getAvatarThumb() {
		return avatarThumb;
	}

	public void setAvatarThumb(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}

	public int getBlockedBySelf() {
		return blockedBySelf;
	}

	public void setBlockedBySelf(int blockedBySelf) {
		this.blockedBySelf = blockedBySelf;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getContactSort() {
		return contactSort;
	}

	public void setContactSort(String contactSort) {
		this.contactSort = contactSort;
	}

	public String getContacts_schoolname() {
		return contacts_schoolname;
	}

	public void setContacts_schoolname(String contacts_schoolname) {
		this.contacts_schoolname = contacts_schoolname;
	}

	public String getCtd() {
		return ctd;
	}

	public void setCtd(String ctd) {
		this.ctd = ctd;
	}

	public String getDefineid() {
		return defineid;
	}

	public void setDefineid(String defineid) {
		this.defineid = defineid;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getFirstChar() {
		return firstChar;
	}

	public void setFirstChar(int firstChar) {
		this.firstChar = firstChar;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Call this before creating the row. Left null, the foreign column is stored empty and the
	 * contact appears in no bean's contacts collection.
	 */
	public void setInformationBean(ContactsBean informationBean) {
		this.informationBean = informationBean;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setShortPhone(String shortPhone) {
		this.shortPhone = shortPhone;
	}

	public boolean isShowSort() {
		return showSort;
	}

	public void setShowSort(boolean showSort) {
		this.showSort = showSort;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public void setStuNumber(String stuNumber) {
		this.stuNumber = stuNumber;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getXxtEnable() {
		return xxtEnable;
	}

	public void setXxtEnable(int xxtEnable) {
		this.xxtEnable = xxtEnable;
	}

	/** Sorted by the first letter of the name, as the letter-indexed lists group them. */
	@Override
	public int compareTo(ContactsInformation other) {
		// Returns the difference of the two firstChar values: 3 against 7 gives -4, so this
		// contact sorts first. Equal values give 0, and a stable sort such as Collections.sort
		// then leaves those contacts in their prior order.
		return firstChar - other.firstChar;
	}
}
