/*
 * Lists a student's attendance records, each row showing a time, a date and a status label, with
 * colours chosen by status code. The adapter keeps a list that is never null: the constructor and
 * setList fall back to an empty list, and setList copies the list it is given, so later changes to
 * the caller's list are not seen. getView decides the time's visibility and colour from dt and the
 * status, and alternates row backgrounds by position.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.GDStudentAttendanceStatusBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class GDAttendanceDetailAdapter extends BaseAdapter{
	/**
	 * Never null after construction or setList; getCount's null check and getItem's size check
	 * cover the empty case.
	 */
	private List<GDStudentAttendanceStatusBean> list=new ArrayList<GDStudentAttendanceStatusBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private int userId = BaseApplication.getRole().getUserId();
	int type=0;

	public GDAttendanceDetailAdapter(Context mContext,List<GDStudentAttendanceStatusBean> list){

		this.mContext=mContext;
		BaseApplication.getRole();
		inflater=LayoutInflater.from(mContext);
		if(list==null){
			this.list=new ArrayList<GDStudentAttendanceStatusBean>();
		}else{
			this.list=list;
		}

	}
	public int getCount() {
		if(list!=null){
			return list.size();
		}
		return 0;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		GDStudentAttendanceStatusBean bean=getItem(position);
		ViewHolder holder;
		if(view==null){
			view = inflater.inflate(R.layout.gd_student_attendance_detail_item, null);
			holder =new ViewHolder();
			holder. time= (TextView) view.findViewById(R.id.student_attendance_student_item_time);
			holder. date= (TextView) view.findViewById(R.id.student_attendance_student_date);
			holder.status = (TextView) view.findViewById(R.id.student_attendance_student_item_status);
			// Captured from freshly inflated views before any red is applied, so they hold the
			// layout's colours for restoring on recycled rows.
			holder.timeColors = holder.time.getTextColors();
			holder.statusColors = holder.status.getTextColors();
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		
		// The time is shown only for a positive dt.
		if(bean.getDt()>0){
			String time=DateUtil.getAttendanceTime(bean.getDt());
			holder.time.setText(time);
			holder.time.setVisibility(View.VISIBLE);
		}else{						 
			// Made INVISIBLE here; a valid dt makes it VISIBLE again on a recycled row.
			holder.time.setVisibility(View.INVISIBLE);
		}
		// The date is set for every dt, including zero or negative values.
		String date=DateUtil.getStandardFormatTime3(DateUtil.getDate(bean.getDt()));
		holder.date.setText(date);
		
		// Statuses 1 to 6 are shown in red; other statuses get the layout's original colours.
		if(bean.getStatus() >= 1 && bean.getStatus() <= 6){
			holder.status.setTextColor(Color.RED);	
			holder.time.setTextColor(Color.RED);
		}else{
			holder.status.setTextColor(holder.statusColors);
			holder.time.setTextColor(holder.timeColors);
		}
		// For statuses 3 to 6 the time stays hidden even when dt is positive, although it was
		// already coloured red above.
		if(bean.getStatus() >= 3 && bean.getStatus() <= 6){
			holder.time.setVisibility(View.INVISIBLE);
		}
		holder.status.setText(getAttendanceStatus(bean.getStatus()));
		
		// 设置条目背景
		if(position % 2 != 0){
			// Odd positions get the blue drawable and even positions get white, so row 0 is white
			// and row 1 is blue.
			view.setBackgroundResource(R.drawable.listview_blue_bg);
		}else {
			view.setBackgroundResource(R.color.white);
		}
		return view;
	}
	
	//添加数据-----------------------------------------------------------------------------------------------------------------------------------
	public void setList(List<GDStudentAttendanceStatusBean> list) {
		// A null argument leaves an empty list and still notifies, so the view clears.
		if(list == null){
			this.list = null;
			this.list = new ArrayList<GDStudentAttendanceStatusBean>();
			notifyDataSetChanged();
			return;
		}
		this.list = null;
		// Copies into a new ArrayList so the adapter does not share the caller's list.
		this.list = new ArrayList<GDStudentAttendanceStatusBean>(list);
		notifyDataSetChanged();
	}

	public void setType(int type){
		this.type=type;
	}
	public GDStudentAttendanceStatusBean getItem(int position) {
		// Returns null for an empty list; a position past the end of a non-empty list still throws
		// IndexOutOfBoundsException from List.get.
		if(this.list!=null&&this.list.size()>0){
		return this.list.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	//细化考勤状态类型--------------------------------------------------------------------------------------------------------------------------------
	private String getAttendanceStatus(int status){
		
		String text="";
		// Maps codes 0 to 10 to labels: 0 normal, 1 late, 2 left early, 3 no clock-in, 4 sick
		// leave, 5 personal leave, 6 absent, and 7 to 10 entering or leaving school or the
		// dormitory; any other code gives "未知".
		switch (status) {
		case 0:
			text="正常";
			break;
		case 1:
			text="迟到";
			break;
		case 2:
			text="早退";
			break;
		case 3:
			text="未打卡";
			break;
		case 4:
			text="病假";
			break;
		case 5:
			text="事假";
			break;
		case 6:
			text="旷课";
			break;
		case 7:
			text="进入学校";
			break;
		case 8:
			text="进入宿舍";
			break;
		case 9:
			text="离开宿舍";
			break;
		case 10:
			text="离开学校";
			break;
		default:
			text="未知";
			break;
		}

		return text;
	}
	public static class ViewHolder {
		TextView time;
		TextView date;
		TextView status;
		RelativeLayout relativeLayout ;
		ColorStateList timeColors;
		ColorStateList statusColors;
	}
}
