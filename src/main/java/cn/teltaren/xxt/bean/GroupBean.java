/*
 * Pairs a list of contacts with a list of contact groups in one Serializable holder. Both lists
 * start null, and the setters keep the references passed in rather than copies.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @title 组联系人
 */
public class GroupBean implements Serializable {
	private List<ContactsInformation> contacts;
	private List<ContactsGroups> groups;
	public GroupBean(){
	
	}
	public List<ContactsInformation> getContacts() {
		return contacts;
	}
	public List<ContactsGroups> getGroups() {
		return groups;
	}
	public void setContacts(List<ContactsInformation> contacts) {
		this.contacts = contacts;
	}
	public void setGroups(List<ContactsGroups> groups) {
		this.groups = groups;
	}
	
}
