/*
 * Lists a class's students in gd_student_attendance_item, with rows striped by position. Each bind
 * writes the student name and clears the count column. setList copies the rows it is given and
 * refreshes, while setType only stores the type.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.GDStudentListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of a class (GDStudentsAttendanceListActivity): one row a student with the name, in
 * the striped rows of GDAttendanceStatusListAdapter (whose layout it shares; the count column stays
 * empty). The list type is kept as the screen sets it (0, the plain list).
 */
public class GDAttendanceStudentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GDStudentListBean> list;
	private int type = 0;

	public GDAttendanceStudentListAdapter(Context mContext, List<GDStudentListBean> list) {
		inflater = LayoutInflater.from(mContext);
		// A null list becomes an empty one, so getCount and getItem never meet null.
		this.list = list == null ? new ArrayList<GDStudentListBean>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GDStudentListBean getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gd_student_attendance_item, null);
		}
		GDStudentListBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.attendance_detail_students_name)).setText(bean.getStuName());
		((TextView) convertView.findViewById(R.id.attendance_detail_err_count)).setText("");
		// Odd positions are blue and even ones white, e.g. rows 0, 1 and 2 are white, blue and
		// white.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.drawable.listview_blue_bg);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	public void setList(List<GDStudentListBean> list) {
		// The rows are copied, so later changes to the caller's list don't show until setList is
		// called again. A null list becomes empty.
		this.list = list == null ? new ArrayList<GDStudentListBean>() : new ArrayList<GDStudentListBean>(list);
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.type = type;
	}
}
