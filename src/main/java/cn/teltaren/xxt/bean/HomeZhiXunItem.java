/*
 * Wraps a collection of HomeBean entries for the home page and maps it to the ORMLite table
 * HomeZhiXunItem, keyed by a generated id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * @title 首页 资讯
 */

@DatabaseTable(tableName = "HomeZhiXunItem")
public class HomeZhiXunItem extends BaseResponse {

	@DatabaseField(generatedId = true)
	private int HomeZhiXunItemId;
	private static final long serialVersionUID = 1L;// 实现了Serializable用于序列化传递
	/**
	 * Not annotated, so ORMLite leaves this collection out of the table and it lives only on the
	 * object.
	 */
	private Collection<HomeBean> items;

	public HomeZhiXunItem() {
		super();
	}

	public int getHomeZhiXunItemId() {
		return HomeZhiXunItemId;
	}

	public Collection<HomeBean> getItems() {
		return items;
	}

	public void setHomeZhiXunItemId(int homeZhiXunItemId) {
		HomeZhiXunItemId = homeZhiXunItemId;
	}

	public void setItems(Collection<HomeBean> items) {
		this.items = items;
	}

}
