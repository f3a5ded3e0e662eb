/*
 * Tracks picked contacts across the groups in the caller's list, which holds every group with at
 * least one picked member. Each method updates together the members' check flags, the group's
 * checked count and whole-group flag, and the helper's running total, so the counts stay in step
 * only if changes go through here.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.List;

/**
 * 选人界面已选的联系人：已选的组（整组选中，或选了其中几个成员）放在调用者给的列表里，
 * 组和成员的选中标记、每组已选人数和已选总人数随之更新。组按 id、联系人按 id 和类型认。
 */
public class CheckedContactsGroupsHelper {

	private List<ContactsGroups> checkedGroups;

	/**
	 * The running total across groups; the setter replaces it without looking at the groups.
	 */
	private int allCheckedContactsCount;

	public CheckedContactsGroupsHelper(List<ContactsGroups> checkedGroups) {
		this.checkedGroups = checkedGroups;
	}

	public int getAllCheckedContactsCount() {
		return allCheckedContactsCount;
	}

	public void setAllCheckedContactsCount(int allCheckedContactsCount) {
		this.allCheckedContactsCount = allCheckedContactsCount;
	}

	/** 整组选中 */
	public void insertInCheckedGroups(ContactsGroups group) {
		adopt(group);
		int checked = 0;
		for (ContactsInformation info : members(group)) {
			info.setCheck(true);
			checked++;
		}
		// Only the difference is added, so members already counted are not counted twice; with 3
		// of 5 picked before, the total rises by 2.
		allCheckedContactsCount += checked - group.getCheckedContactsCount();
		group.setCheckedContactsCount(checked);
		group.setCheckGroup(true);
	}

	/** 整组取消 */
	public void removeFromCheckedGroups(ContactsGroups group) {
		for (ContactsInformation info : members(group)) {
			info.setCheck(false);
		}
		allCheckedContactsCount -= group.getCheckedContactsCount();
		group.setCheckedContactsCount(0);
		group.setCheckGroup(false);
		// The group is found by identity or id, so an older object for the same group is removed
		// too.
		ContactsGroups entry = entryOf(group);
		if (entry != null) {
			checkedGroups.remove(entry);
		}
	}

	/** 选中组里的一个成员；成员全选中时整组选中 */
	public void insertInCheckedGroups(ContactsGroups group, ContactsInformation info) {
		// An already-picked member returns early so the counts are not raised twice.
		if (info.isCheck()) {
			return;
		}
		adopt(group);
		info.setCheck(true);
		group.setCheckedContactsCount(group.getCheckedContactsCount() + 1);
		allCheckedContactsCount++;
		// The group flag follows the count; for example, the 5th pick in a group of 5 members sets
		// it.
		group.setCheckGroup(group.getCheckedContactsCount() >= members(group).size());
	}

	/** 取消组里的一个成员；组里没有已选成员时移出已选的组 */
	public void removeFromCheckedGroups(ContactsGroups group, ContactsInformation info) {
		if (!info.isCheck()) {
			return;
		}
		adopt(group);
		info.setCheck(false);
		group.setCheckedContactsCount(group.getCheckedContactsCount() - 1);
		allCheckedContactsCount--;
		// Any unpick means the group is no longer whole.
		group.setCheckGroup(false);
		if (group.getCheckedContactsCount() <= 0) {
			checkedGroups.remove(group);
		}
	}

	/** 整组是否已选 */
	public boolean isInCheckedGroups(ContactsGroups group) {
		ContactsGroups entry = entryOf(group);
		return entry != null && entry.isCheckGroup();
	}

	/** 联系人是否已选（在任何一个已选的组里） */
	public boolean isInCheckedGroups(ContactsInformation info) {
		for (ContactsGroups entry : checkedGroups) {
			for (ContactsInformation member : members(entry)) {
				// Compared by id and type rather than by object identity, and only checked members
				// count.
				if (member.isCheck() && member.getId() == info.getId() && member.getType() == info.getType()) {
					return true;
				}
			}
		}
		return false;
	}

	/** 已选列表里换上当前显示的这个组对象（同一个 id 的旧对象移出） */
	private void adopt(ContactsGroups group) {
		ContactsGroups entry = entryOf(group);
		// Nothing changes when this exact object is already stored.
		if (entry != group) {
			if (entry != null) {
				checkedGroups.remove(entry);
			}
			checkedGroups.add(group);
		}
	}

	private ContactsGroups entryOf(ContactsGroups group) {
		for (ContactsGroups entry : checkedGroups) {
			// Groups with a null id match only by identity.
			if (entry == group || (entry.getId() != null && entry.getId().equals(group.getId()))) {
				return entry;
			}
		}
		return null;
	}

	private static List<ContactsInformation> members(ContactsGroups group) {
		// A null member list is treated as empty, so loops and sizes see zero members.
		return group.getContactsGroupsList() == null ? new java.util.ArrayList<ContactsInformation>()
				: group.getContactsGroupsList();
	}
}
