/*
 * Walks the groups of a ContactsBean, keeps those the filter accepts, and attaches to each the
 * contacts whose comma-separated groupIds name that group's id. The groups come back in the bean's
 * order. The filters differ only in the type each is built with.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;

import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从通讯录数据中取出选人界面要显示的联系人组：过滤器选中的组，每组带上它的成员（成员的
 * groupIds 里有这个组的 id）。
 */
public class QueryContactsGroupsHelper {

	/** 哪些组可以选 */
	public interface FilterInterface {
		boolean accept(ContactsGroups group);
	}

	/** 通知：某一类型（1 老师，2 家长 ...）的组，不含顶层的分类组；-1（还没有选类型）时各类型的组都可选 */
	public static class FilterInterfaceMsgNotify implements FilterInterface {

		private int type;

		public FilterInterfaceMsgNotify(int type) {
			this.type = type;
		}

		@Override
		public boolean accept(ContactsGroups group) {
			// A group whose belong is "0" is always rejected; type -1 accepts every type, and any
			// other value must equal the group's type.
			return (type == -1 || group.getType() == type) && !"0".equals(group.getBelong());
		}
	}

	/** 广东版通知：当前选人的组类型 */
	public static class FilterInterfaceMsgNotifyGD extends FilterInterfaceMsgNotify {

		public FilterInterfaceMsgNotifyGD(int groupType) {
			// Keeps the parent's rule unchanged.
			super(groupType);
		}
	}

	/** 教育电话（CTD）：可以拨打的那一类型的组 */
	public static class FilterInterfaceCTD extends FilterInterfaceMsgNotify {

		public FilterInterfaceCTD(int type) {
			// Keeps the parent's rule unchanged.
			super(type);
		}
	}

	public static ArrayList<ContactsGroups> queryContactsGroups(ContactsBean bean, Context context,
			FilterInterface filter) {
		ArrayList<ContactsGroups> result = new ArrayList<ContactsGroups>();
		// A null bean or null group list gives an empty list, never null; the filter itself must
		// not be null.
		if (bean == null || bean.getGroups() == null) {
			return result;
		}
		for (ContactsGroups group : bean.getGroups()) {
			if (!filter.accept(group)) {
				continue;
			}
			List<ContactsInformation> members = new ArrayList<ContactsInformation>();
			if (bean.getContacts() != null) {
				for (ContactsInformation info : bean.getContacts()) {
					if (info.getGroupIds() != null
							&& Arrays.asList(info.getGroupIds().split(",")).contains(group.getId())) {
						members.add(info);
					}
				}
			}
			// The bean's own group objects are changed and returned, and a contact in two groups
			// appears in both member lists.
			group.setContactsGroupsList(members);
			result.add(group);
		}
		return result;
	}
}
