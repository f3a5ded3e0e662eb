/*
 * ORMLite row for one entry, keyed by its string id, so setting id to an existing value addresses
 * that same row. Three package-name columns coexist (package_name, packagename and pakagename),
 * and each is read separately with no fallback between them. postion, sortorder and a recentCp
 * flag are stored with the row alongside the descriptive strings.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "foundcpbean")
public class FoundCpBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String ages;
	@DatabaseField
	private String appId;
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private int isPay;
	@DatabaseField
	private String name;
	/** Its own column: SQLite column names ignore case, and packagename has one. */
	@DatabaseField(columnName = "package_name")
	private String packageName;
	@DatabaseField
	private String packagename;
	@DatabaseField
	private String pakagename;
	@DatabaseField
	private String plusData;
	/**
	 * Settable, unlike sortorder, which only comes back as stored. The two are separate columns
	 * and are not kept in step.
	 */
	@DatabaseField
	private int postion;
	/**
	 * Has a setter but no getter here, so the flag is written into the row but never read back
	 * through this class.
	 */
	@DatabaseField
	private boolean recentCp;
	@DatabaseField
	private int sortorder;
	@DatabaseField
	private String start;
	@DatabaseField
	private String startActivity;
	@DatabaseField
	private int status;
	@DatabaseField
	private String thumb;
	@DatabaseField
	private int type;
	@DatabaseField
	private String url;
	@DatabaseField
	private String users;

	public String getAges() {
		return ages;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsPay() {
		return isPay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getPakagename() {
		return pakagename;
	}

	public String getPlusData() {
		return plusData;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public void setRecentCp(boolean recentCp) {
		this.recentCp = recentCp;
	}

	public int getSortorder() {
		return sortorder;
	}

	public String getStart() {
		return start;
	}

	public String getStartActivity() {
		return startActivity;
	}

	public int getStatus() {
		return status;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsers() {
		return users;
	}
}
