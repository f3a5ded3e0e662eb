/*
 * Lists a teacher's classes with a check box each, using ChooseClassHolder as the row tag. setData
 * replaces the list and resets every row to unchecked in the isSelected map. getView reads that
 * map on every bind. Callers change a row's state by writing the map returned from getIsSelected
 * and then refreshing the list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.widget.ChooseClassHolder;

import telsanor.cn.teltaren.xxt.R;

import java.util.HashMap;
import java.util.List;

/**
 * The classes a teacher posts to: one row a class with a check box; getIsSelected() holds each
 * row's check state by position. The row's ChooseClassHolder is its tag.
 */
public class ChooseClassAdapter extends BaseAdapter {

	private List<TeacherClassItem> list;
	private final LayoutInflater inflater;
	/**
	 * Keyed by row position, not by class. After setData it holds false for every position 0 to
	 * getCount()-1.
	 */
	private final HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public ChooseClassAdapter(Context context, List<TeacherClassItem> list) {
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	public void setData(List<TeacherClassItem> list) {
		this.list = list;
		isSelected.clear();
		// getCount already reads the new list, so one entry goes in per row. A null list leaves
		// the map empty.
		for (int i = 0; i < getCount(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live map, not a copy. A change shows once the list redraws the row.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TeacherClassItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseClassHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_class_item, parent, false);
			holder = new ChooseClassHolder();
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.choose_class_checkbox);
			holder.gradeName = (TextView) convertView.findViewById(R.id.choose_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ChooseClassHolder) convertView.getTag();
		}
		holder.gradeName.setText(getItem(position).getName());
		// A position with no entry counts as unchecked. The check box is set on every bind so that
		// a recycled row never keeps another class's state.
		Boolean checked = isSelected.get(position);
		holder.checkbox.setChecked(checked != null && checked);
		return convertView;
	}
}
