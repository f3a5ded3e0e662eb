/*
 * Lists StudentAttendanceBean records in a list view, one row per record. Each row is inflated
 * from one layout and reused through a ViewHolder stored as the view's tag; getView sets no text,
 * so every row shows what the layout itself holds.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.StudentAttendanceBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AttendanceListViewAdapter extends BaseAdapter {
	private List<StudentAttendanceBean> list = new ArrayList<StudentAttendanceBean>();
	private LayoutInflater inflater;
	private Context mContext;

	public AttendanceListViewAdapter(Context mContext,
			List<StudentAttendanceBean> list) {
		super();
		this.mContext = mContext;
		BaseApplication.getRole();
		this.inflater = LayoutInflater.from(this.mContext);
		if (list == null) {
			this.list = new ArrayList<StudentAttendanceBean>();
		} else {
			// The caller's list is kept as it is, so changes to it show only after
			// notifyDataSetChanged.
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public StudentAttendanceBean getItem(int position) {
		// Returns null only for an empty list; a position out of range throws
		// IndexOutOfBoundsException.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		new ArrayList<Object>();
		ViewHolder holder;
		StudentAttendanceBean item = getItem(position);
		// A new row is inflated only when no recycled view is given, and its holder is attached as
		// the tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gd_student_attendance_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		return convertView;
	}
	
	/**
	 * Fields for a row's clock-in time, date, status, student name and error count.
	 */
	public static class ViewHolder{
		TextView clockIntime;
		TextView attendanceDate;
		TextView attendanceStatus;
		TextView studentsName;
		TextView attendanceErrCount;		
	}
	
	
}
