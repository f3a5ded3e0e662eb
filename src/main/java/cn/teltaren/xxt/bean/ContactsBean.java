/*
 * ORMLite-mapped container for one contact snapshot, with a generated row id and stored
 * contacts_classid and userId columns. It also holds two eager foreign collections, contacts and
 * groups, whose ContactsInformation and ContactsGroups rows point back at this bean and are loaded
 * whenever the bean is queried. contactsGroup and disableGroups carry no @DatabaseField, so they
 * are never stored and come back null from a query.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "contactsbean")
public class ContactsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int id;
	@ForeignCollectionField(eager = true)
	private Collection<ContactsInformation> contacts;
	private List<String> contactsGroup;
	@DatabaseField
	private long contacts_classid;
	private List<DisableGroups> disableGroups;
	@ForeignCollectionField(eager = true)
	private Collection<ContactsGroups> groups;
	@DatabaseField
	private int userId;

	/** The stored contacts and groups (read back with the bean) come as a list too. */
	public List<ContactsInformation> getContacts() {
		return contacts == null || contacts instanceof List ? (List<ContactsInformation>) contacts : new ArrayList<ContactsInformation>(contacts);
	}

	public List<String> getContactsGroup() {
		return contactsGroup;
	}

	public long getContacts_classid() {
		return contacts_classid;
	}

	public void setContacts_classid(long contacts_classid) {
		this.contacts_classid = contacts_classid;
	}

	public List<DisableGroups> getDisableGroups() {
		return disableGroups;
	}

	/**
	 * Works like getContacts: a List is returned as it is, and any other collection is copied into
	 * a new ArrayList. Adding to or removing from that copy does not change the stored collection.
	 */
	public List<ContactsGroups> getGroups() {
		return groups == null || groups instanceof List ? (List<ContactsGroups>) groups : new ArrayList<ContactsGroups>(groups);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
