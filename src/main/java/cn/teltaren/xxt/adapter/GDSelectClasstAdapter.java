/*
 * Lists the teacher's classes by name in gd_select_class_item, one row a class. The list is held
 * by reference and read on every bind.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.TeacherClassItem;

import java.util.List;

/** The teacher's classes to choose from (SelectClassActivity): one row a class with its name. */
public class GDSelectClasstAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TeacherClassItem> list;

	public GDSelectClasstAdapter(Context context, List<TeacherClassItem> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows, though getItem and getView assume a row exists at the asked
		// position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.gd_select_class_item, null);
		}
		((TextView) view.findViewById(R.id.txt_class_name)).setText(list.get(position).getName());
		return view;
	}

	public void setList(List<TeacherClassItem> list) {
		// This only swaps the reference and does not call notifyDataSetChanged.
		this.list = list;
	}
}
