/*
 * Feeds an animated expandable list with one childless group per class, showing the class name
 * and, in choosing mode, a check box bound to the class's checked flag. Tapping a box does not
 * change that flag here; it posts the class to the handler, and the handler's owner must update
 * the item and refresh the list. setData swaps the list without notifying, so a
 * notifyDataSetChanged call must follow it.
 */
package cn.teltaren.xxt.notice.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.adapter.AnimatedExpandableListView;
import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of the class picker, one row a class (a group without members, so the picker's
 * child listener never runs for them). When the picker chooses (formIdentify not 0) each row has
 * a check box; a tap on it goes to the picker's handler as message TOGGLE_CLASS with the class.
 */
public class ClassContactsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * The message what for a check box tap; the message obj is the ClassItem.
	 */
	public static final int TOGGLE_CLASS = 2;

	private final LayoutInflater inflater;
	private final int formIdentify;
	private final Handler handler;
	private List<ClassItem> items = new ArrayList<ClassItem>();

	public ClassContactsAdapter(Context context, int formIdentify, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.formIdentify = formIdentify;
		this.handler = handler;
	}

	public void setData(List<ClassItem> items) {
		this.items = items != null ? items : new ArrayList<ClassItem>();
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.class_contacts_item, parent, false);
		}
		final ClassItem item = items.get(groupPosition);
		((TextView) convertView.findViewById(R.id.class_contacts_item_name)).setText(item.getName());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.class_contacts_item_check);
		check.setVisibility(formIdentify != 0 ? View.VISIBLE : View.GONE);
		// The checked state is read from the item on every bind, so a recycled row shows its own
		// class's state.
		check.setChecked(item.isCheckGroup());
		// A new listener is set on every bind and captures this row's item, so a recycled row
		// reports the class it shows now.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(TOGGLE_CLASS, item).sendToTarget();
			}
		});
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// With zero children, a group never expands to show anything.
		return 0;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
