/*
 * Each row shows one AttendanceByTeacherModel: its kind name and its student count with a suffix.
 * The list is held by reference, and a null list gives an empty view.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.teacher.model.AttendanceByTeacherModel;

import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

/** The class's card swipes by kind (the teacher's online performance): one row a kind with how many students. */
public class AttendanceRealAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AttendanceByTeacherModel> list;

	public AttendanceRealAdapter(Context context, List<AttendanceByTeacherModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AttendanceByTeacherModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attendance_count_item, null);
		}
		AttendanceByTeacherModel item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_attendance_name)).setText(item.getAttendanceName());
		((TextView) convertView.findViewById(R.id.tv_attendance_times)).setText(item.getStuNum() + "人");
		return convertView;
	}
}
