/*
 * Binds attendance detail records to simple two-text rows, with the record's attendance string in
 * the time field and its description in the marks field. A null list yields no rows, and the list
 * is held by reference rather than copied.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.parent.model.AttendanceDetailsModel;

import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

/** The records of one day of a timeline row (GeneralTimeLineAdapter): the time and what happened. */
public class GeneralTimeLineItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list may be null, and getCount then reports zero rows.
	 */
	private List<AttendanceDetailsModel> list;

	public GeneralTimeLineItemAdapter(Context context, List<AttendanceDetailsModel> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public AttendanceDetailsModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the item layout's root layout parameters are
			// not applied.
			convertView = inflater.inflate(R.layout.attendance_time_line_general_item, null);
		}
		AttendanceDetailsModel item = getItem(position);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(item.getAttendanceStr());
		((TextView) convertView.findViewById(R.id.tvMarks)).setText(item.getAttendanceDesc());
		return convertView;
	}
}
