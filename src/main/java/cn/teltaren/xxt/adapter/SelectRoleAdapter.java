/*
 * Shows roles in an expandable list: the outer list holds the groups, and each inner ArrayList
 * holds one group's roles. Group headers are drawn here, while each role row is drawn by a new
 * GDChangeRoleAdapter over that group's list, so role rows look the same as in the change-role
 * list. The same listener is passed into each of those adapters.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.Role;

import java.util.ArrayList;
import java.util.List;

import settings.cn.qtone.xxt.R;

/**
 * 选择角色列表：按组（在读角色、已毕业角色）展开，每个角色一行，行的内容与切换角色列表
 * （GDChangeRoleAdapter）相同
 */
public class SelectRoleAdapter extends BaseExpandableListAdapter {

	/**
	 * Adds nothing to GDChangeRoleAdapter.OnMenuClickListener, so an implementation of this
	 * interface can be handed straight to GDChangeRoleAdapter.
	 */
	public interface OnMenuClickListener extends GDChangeRoleAdapter.OnMenuClickListener {
	}

	private final Context context;
	private final List<ArrayList<Role>> groups;
	private final OnMenuClickListener listener;

	public SelectRoleAdapter(Context context, List<ArrayList<Role>> groups, OnMenuClickListener listener) {
		this.context = context;
		this.groups = groups;
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		// The groups list must not be null, since its size is read directly.
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public List<Role> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Role getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the child's index, so they repeat across groups; hasStableIds
		// returning false matches this.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gd_select_role_group_item, parent, false);
		}
		List<Role> group = getGroup(groupPosition);
		// The header depends only on the group's first role: a level of 5 shows the graduated
		// label, and any other level or an empty group shows the current label.
		boolean graduated = !group.isEmpty() && group.get(0).getLevel() == 5;
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(graduated ? "已毕业角色" : "当前角色");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Each call builds a GDChangeRoleAdapter over the whole group and asks it for row
		// childPosition, passing convertView so that adapter can reuse the recycled row.
		return new GDChangeRoleAdapter(context, getGroup(groupPosition), listener).getView(childPosition, convertView,
				parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every role row is selectable, so taps on role rows reach the list's child click
		// listener.
		return true;
	}
}
