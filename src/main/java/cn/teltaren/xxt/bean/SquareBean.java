/*
 * Persists one square entry in the squarebean table through ORMLite, keyed by a long id the code
 * supplies. It holds a name, a thumb, a creation time string and int counts for contents, users
 * and following.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "squarebean")
public class SquareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private int contents;
	@DatabaseField
	private String createTime;
	@DatabaseField
	private int following;
	/**
	 * The key is assigned by the caller, not generated, so set it before creating the row. Objects
	 * with equal ids map to the same row.
	 */
	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String thumb;
	@DatabaseField
	private int users;

	public int getContents() {
		return contents;
	}

	public void setContents(int contents) {
		this.contents = contents;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}
}
