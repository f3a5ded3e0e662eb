/*
 * Wraps a list of GuangGaoBean entries for the home page and maps it to the ORMLite table
 * HomeGuangGaoItem, whose only annotated column is the generated id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * @title 首页 广 广告
 */

@DatabaseTable(tableName = "HomeGuangGaoItem")
public class HomeGuangGaoItem extends BaseResponse {

	/**
	 * ORMLite assigns this id on insert. Because items has no DatabaseField annotation, the list
	 * is not written to this table's row.
	 */
	@DatabaseField(generatedId = true)
	private int HomeGuangGaoItemId;
	private static final long serialVersionUID = 1L;// 实现了Serializable用于序列化传递
	private ArrayList<GuangGaoBean> items;

	public HomeGuangGaoItem() {
		super();
	}

	public int getHomeGuangGaoItemId() {
		return HomeGuangGaoItemId;
	}

	public ArrayList<GuangGaoBean> getItems() {
		return items;
	}

	public void setHomeGuangGaoItemId(int homeGuangGaoItemId) {
		HomeGuangGaoItemId = homeGuangGaoItemId;
	}

	public void setItems(ArrayList<GuangGaoBean> items) {
		this.items = items;
	}

}
