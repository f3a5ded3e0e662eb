/*
 * ORMLite row for one entry, keyed by a database-generated rowId. Because of that key, the string
 * id column may repeat, for example the same id saved once for each of several userId values. The
 * display fields have getters only. isChecked and userId can be set, so a caller can give a row an
 * owner and a checked state before saving it.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "extendhuodongbean")
public class ExtendHuoDongBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int rowId;
	@DatabaseField
	private int autoHide;
	@DatabaseField
	private String id;
	@DatabaseField
	private String image;
	@DatabaseField
	private int isChecked;
	@DatabaseField
	private int needLogin;
	@DatabaseField
	private String title;
	@DatabaseField
	private String type;
	@DatabaseField
	private String url;
	@DatabaseField
	private int userId;

	public int getAutoHide() {
		return autoHide;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
