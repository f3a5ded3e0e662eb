/*
 * Binds student attendance records to list rows that show a student name and, depending on the
 * mode set through setType, a formatted attendance time. The constructor keeps the caller's list
 * by reference, while setList copies it and refreshes the view. getView reads each record through
 * getItem, reuses row views through ViewHolder tags and alternates the row backgrounds.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.GDStudentAttendanceListBean;

import java.util.ArrayList;
import java.util.List;

public class GDAttendanceStatusListAdapter extends BaseAdapter {

	private Context						mContext;
	private LayoutInflater				inflater;
	private List<GDStudentAttendanceListBean>	list		= new ArrayList<GDStudentAttendanceListBean>();
	/**
	 * Display mode read by getView; at its default of 0 no time is ever shown, so setType must be
	 * given a positive value before any time appears.
	 */
	int type = 0;
	public GDAttendanceStatusListAdapter(Context mContext, List<GDStudentAttendanceListBean> list){
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if(list == null){
			this.list = new ArrayList<GDStudentAttendanceListBean>();
		}else {
			this.list = list;
		}
	}
	
	@Override
	public int getCount() {
		if(list!=null){
			return list.size();
		}
		return 0;
	}

	@Override
	public GDStudentAttendanceListBean getItem(int i) {
		// An empty list gives null; otherwise an index outside 0..size-1 throws from List.get.
		if(list!=null&&list.size()>0){
			return list.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		final GDStudentAttendanceListBean campusnews = getItem(position);
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.gd_student_attendance_item,null);
			holder = new ViewHolder();
			holder.time=(TextView) convertView.findViewById(R.id.attendance_detail_err_count);
			holder.userName=(TextView) convertView.findViewById(R.id.attendance_detail_students_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Trace: with type 2 and a non-zero time the formatted time shows in red; with type 4 it
		// turns red and is then blanked; with type 7 the time shows with no colour change.
		if(campusnews.getTime() != 0&&type>0) {
			String dateStr = DateUtil.getAttendanceTime(campusnews.getTime());
			holder.time.setText(dateStr);
			if(type >= 1 && type <=6){
				holder.time.setTextColor(mContext.getResources().getColor(R.color.red));
				if(type >= 3 && type <=6){
					holder.time.setText("");					
				}
			}		
		}else{
			holder.time.setText("");
		}
		
		// Odd positions get the blue drawable and even positions white, so position 3 is blue and
		// position 4 is white.
		if(position % 2 != 0){
			convertView.setBackgroundResource(R.drawable.listview_blue_bg);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		holder.userName.setText(campusnews.getUserName());
		return convertView;
	}

	public static class ViewHolder {
		TextView time,userName;
	}
	
	public void setList(List<GDStudentAttendanceListBean> list) {
		this.list = null;
		if(list == null){
			this.list = new ArrayList<GDStudentAttendanceListBean>();
		}else {
			// Copies the argument, so later changes the caller makes to its own list do not alter
			// the rows until setList is called again.
			this.list = new ArrayList<GDStudentAttendanceListBean>(list);
		}
		notifyDataSetChanged();
	}
	
	public void setType(int type){
		this.type = type;
	}
}
