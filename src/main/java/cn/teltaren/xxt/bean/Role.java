/*
 * Stores one role record in the role table through ORMLite: account and user identifiers, school
 * and class details, committee membership, student details and a set of integer flags, each as a
 * column named after its field. Only html5Items is left out of the table and kept in memory and in
 * Java serialization. Most columns are read-only to callers and are filled when ORMLite loads a
 * row. A smaller set has setters, so code can change the role before saving it again.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * No field is marked id or generatedId, so ORMLite knows no primary key for this table. Rows can
 * be created and queried by column value, but the DAO calls that update, delete or look up by id
 * cannot be used with this class.
 */
@DatabaseTable(tableName = "role")
public class Role implements Serializable {
	/**
	 * Kept fixed at 1L so that serialized Role objects stay readable after fields are added, which
	 * Java serialization treats as a compatible change when the UID does not move.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Column names default to the field names, so renaming a field here moves it to a different
	 * column and rows already stored would lose that value. Fields without setters are still
	 * restored, because ORMLite sets them directly by reflection when it loads a row.
	 */
	@DatabaseField
	private String account;
	@DatabaseField
	private int accountId;
	@DatabaseField
	private int ageSection;
	@DatabaseField
	private String areaAbb;
	@DatabaseField
	private String avatarThumb;
	@DatabaseField
	private int canDelete;
	@DatabaseField
	private int canUseOA;
	@DatabaseField
	private int classId;
	@DatabaseField
	private String className;
	@DatabaseField
	private String classStudents;
	@DatabaseField
	private String classTeacher;
	@DatabaseField
	private int committeeId;
	@DatabaseField
	private String committeeJid;
	@DatabaseField
	private String gradebank;
	@DatabaseField
	private int hasAttendance;
	private List<H5Item> html5Items;
	@DatabaseField
	private int isCommittee;
	@DatabaseField
	private int isDefault;
	@DatabaseField
	private int isFreeArea;
	@DatabaseField
	private int isFreeUser;
	@DatabaseField
	private int isMobileNumber;
	@DatabaseField
	private int joinId;
	@DatabaseField
	private int level;
	@DatabaseField
	private String memberId;
	@DatabaseField
	private String phone;
	/**
	 * Stored as a boolean column. The getter is named getPopFlag rather than isPopFlag, which does
	 * not matter to ORMLite because it reads and writes fields directly by default.
	 */
	@DatabaseField
	private boolean popFlag;
	@DatabaseField
	private String relation;
	@DatabaseField
	private String schoolIcon;
	@DatabaseField
	private int schoolId;
	@DatabaseField
	private String schoolName;
	@DatabaseField
	private String schoolUrl;
	@DatabaseField
	private String schoolYearBegin;
	@DatabaseField
	private String shortPhone;
	@DatabaseField
	private String signature;
	@DatabaseField
	private String stuName;
	@DatabaseField
	private String stuNumber;
	@DatabaseField
	private int studentId;
	@DatabaseField
	private int subRoleType;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userPoints;
	@DatabaseField
	private int userState;
	@DatabaseField
	private int userType;
	@DatabaseField
	private String username;

	public String getAccount() {
		return account;
	}

	public int getAccountId() {
		return accountId;
	}

	public int getAgeSection() {
		return ageSection;
	}

	public void setAgeSection(int ageSection) {
		this.ageSection = ageSection;
	}

	public String getAreaAbb() {
		return areaAbb;
	}

	public String getAvatarThumb() {
		return avatarThumb;
	}

	public void setAvatarThumb(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}

	public int getCanDelete() {
		return canDelete;
	}

	public int getCanUseOA() {
		return canUseOA;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassStudents() {
		return classStudents;
	}

	public String getClassTeacher() {
		return classTeacher;
	}

	public int getCommitteeId() {
		return committeeId;
	}

	public void setCommitteeId(int committeeId) {
		this.committeeId = committeeId;
	}

	public String getCommitteeJid() {
		return committeeJid;
	}

	public void setCommitteeJid(String committeeJid) {
		this.committeeJid = committeeJid;
	}

	public String getGradebank() {
		return gradebank;
	}

	public int getHasAttendance() {
		return hasAttendance;
	}

	public List<H5Item> getHtml5Items() {
		return html5Items;
	}

	public int getIsCommittee() {
		return isCommittee;
	}

	public void setIsCommittee(int isCommittee) {
		this.isCommittee = isCommittee;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getIsFreeArea() {
		return isFreeArea;
	}

	public int getIsFreeUser() {
		return isFreeUser;
	}

	public void setIsMobileNumber(int isMobileNumber) {
		this.isMobileNumber = isMobileNumber;
	}

	public int getJoinId() {
		return joinId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean getPopFlag() {
		return popFlag;
	}

	public void setPopFlag(boolean popFlag) {
		this.popFlag = popFlag;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getSchoolIcon() {
		return schoolIcon;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSchoolUrl() {
		return schoolUrl;
	}

	public String getSchoolYearBegin() {
		return schoolYearBegin;
	}

	public String getShortPhone() {
		return shortPhone;
	}

	public String getSignature() {
		return signature;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuNumber() {
		return stuNumber;
	}

	public int getStudentId() {
		return studentId;
	}

	public int getSubRoleType() {
		return subRoleType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * userPoints has a setter but no getter, so its value can be read back only from the table
	 * column itself or reflectively.
	 */
	public void setUserPoints(String userPoints) {
		this.userPoints = userPoints;
	}

	public int getUserState() {
		return userState;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
