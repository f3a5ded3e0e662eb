/*
 * Named group with an int id that carries a list of CategoryBean. The list reference is stored and
 * returned as is, so edits made through the getter change this bean's list.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class RecommendCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CategoryBean> categorys;
	private int id;
	private String name;

	public List<CategoryBean> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<CategoryBean> categorys) {
		this.categorys = categorys;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
