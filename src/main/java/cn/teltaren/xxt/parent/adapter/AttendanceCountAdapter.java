/*
 * Binds attendance models to list rows, one row per kind, showing the kind's name and its count
 * followed by "次". A null list shows no rows.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.parent.model.AttendanceModel;

import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

/** Attendance counted by kind (on time, late, ...): one row a kind with how many times. */
public class AttendanceCountAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list may be null, in which case getCount reports zero. It is kept by reference, so the
	 * caller's later changes show once notifyDataSetChanged is called.
	 */
	private List<AttendanceModel> list;

	public AttendanceCountAdapter(Context context, List<AttendanceModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AttendanceModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the root layout parameters of the item layout
			// are not applied and the list view supplies default ones.
			convertView = inflater.inflate(R.layout.attendance_count_item, null);
		}
		AttendanceModel item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_attendance_name)).setText(item.getAttendanceName());
		((TextView) convertView.findViewById(R.id.tv_attendance_times)).setText(item.getAttendanceTimes() + "次");
		return convertView;
	}
}
