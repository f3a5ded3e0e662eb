/*
 * Serializable list row that holds either a single BusinessBean or a list of them; per the isGroup
 * comment, 0 is the normal state and 1 the grouped state.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessAllList  implements Serializable{
	/**类型  0，普通状态，1，分组状态*/
	private int isGroup;
	
	private int isPackage;
	
	/**
	 * businessBean and businessBeans are independent fields; setting one does not clear or update
	 * the other, so readers pick which one to use by checking isGroup.
	 */
	private BusinessBean businessBean;
	
	private List<BusinessBean> businessBeans;

	private String name;

	private int price;

	private String type;

	public BusinessBean getBusinessBean() {
		return businessBean;
	}

	public List<BusinessBean> getBusinessBeans() {
		return businessBeans;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setBusinessBean(BusinessBean businessBean) {
		this.businessBean = businessBean;
	}

	public void setBusinessBeans(List<BusinessBean> businessBeans) {
		this.businessBeans = businessBeans;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
