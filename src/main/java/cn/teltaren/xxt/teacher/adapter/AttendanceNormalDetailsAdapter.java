/*
 * Builds the rows of a teacher's attendance summary, one per AttendanceNormalModel: each row shows
 * the category name above a nested NoScrollGridView of students, filled by a new
 * AttendanceNormalGridAdapter. The date strings, time interval and timeType given to the
 * constructor are shared by every row and copied into the Intents the rows start. Tapping a row's
 * header opens AttendanceListActivity for that category. Tapping a student in the grid opens the
 * week or month attendance screen, depending on timeType. The list is kept by reference, so later
 * changes to it show after notifyDataSetChanged.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.parent.ui.AttendanceMonthActivity;
import cn.teltaren.xxt.parent.ui.AttendanceWeekActivity;
import cn.teltaren.xxt.teacher.model.AttendanceNormalModel;
import cn.teltaren.xxt.teacher.ui.AttendanceListActivity;
import cn.teltaren.xxt.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceNormalDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendanceNormalModel> normalModelList = new ArrayList<AttendanceNormalModel>();
	
	private Context mContext;
	/**
	 * Holds only the grid adapter built by the most recent setData call; each row's grid gets its
	 * own new instance, so this field does not belong to any particular row.
	 */
	private AttendanceNormalGridAdapter adapter;

	private String years ;
	private String month ;
	private String timeInterval ;
	/**
	 * Chooses the period in the click handling below: 1 or 51 is a day, 2 or 52 a week, 3 or 53 a
	 * month.
	 */
	private int timeType;
	private String day ;

	public AttendanceNormalDetailsAdapter(Context c,
			List<AttendanceNormalModel> pathList ,String years, String month , String day ,String timeInterval, int timeType) {
		inflater = LayoutInflater.from(c);
		this.normalModelList = pathList;
		this.mContext = c;
		this.years = years ;
		this.month = month ;
		this.timeInterval = timeInterval;
		this.timeType = timeType;
		this.day = day ;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so the adapter can be built with null
		// without failing here.
		if (null != normalModelList && normalModelList.size() > 0) {
            return normalModelList.size();
        } else {
            return 0;
        }
	}

	@Override
	public AttendanceNormalModel getItem(int pos) {
		// Returns null only for a null or empty list; on a non-empty list, an out-of-range pos
		// still throws from List.get.
		if (null != normalModelList && normalModelList.size() > 0) {
			return normalModelList.get(pos);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A new item layout is inflated, and its child views are cached in a ViewHolder tag, only
		// when no recycled view is offered; otherwise the cached holder is reused.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attendance_teacher_details_item, null);
			holder.linearlayout = (LinearLayout)convertView.findViewById(R.id.linearlayout);
			holder.attendanceName = (TextView)convertView.findViewById(R.id.attendanceName);
			holder.gridView = (NoScrollGridView)convertView.findViewById(R.id.gridView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		} 
		// Runs on every call, recycled or not, because a reused view still carries the previous
		// row's name, listeners and grid adapter.
		setData(holder,normalModelList.get(pos));
		return convertView;
	}
	/**
	 * 直接加载数据
	 * @param holder
	 * @param bean
	 */
	private void setData(ViewHolder holder ,final AttendanceNormalModel bean){
		holder.attendanceName.setText(bean.getAttendanceName());
		// The listener is replaced on each bind and captures bean, so a recycled header opens the
		// list for the row it now shows.
		holder.linearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mContext, AttendanceListActivity .class);
		     	intent.putExtra("attendanceType", bean.getAttendanceType());
		     	intent.putExtra("tvYears", years);
		     	intent.putExtra("tvMonth", month);
		     	intent.putExtra("tvDay", day );
		     	intent.putExtra("attendanceName", bean.getAttendanceName());
		     	intent.putExtra("timeInterval", timeInterval);
		     	intent.putExtra("timeType", timeType);
		     	intent.putExtra("flag", 0);
		     	mContext.startActivity(intent);
			}
		});

		// flag is passed as 0, so each grid cell shows a time or a count chosen by timeType and
		// the attendance type, never the getTimes() count used when flag is 1.
		adapter = new AttendanceNormalGridAdapter(mContext, bean.getStuItems(), 0, timeType, bean.getAttendanceType());
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//上课时间为一天，不跳转
	        	if(timeType ==1 || timeType ==51){
	        		
				//上课时间为一周	
	        	}if(timeType ==2 || timeType ==52){
	        		Intent intent = new Intent(mContext, AttendanceWeekActivity.class);
	    	     	intent.putExtra("firstStr", years);
	    	     	intent.putExtra("secondStr", month);
	    	     	intent.putExtra("timeType", timeType);
	    	     	intent.putExtra("timeInterval", timeInterval);
	    	     	intent.putExtra("kindType", bean.getAttendanceType());
	    	     	// position indexes bean.getStuItems(), the same list the grid adapter was
	    	     	// built from, so it picks the tapped student.
	    	     	intent.putExtra("stuId", bean.getStuItems().get(position).getStuId());
	    	     	// columnIndex carries the same attendance type value as kindType.
	    	     	intent.putExtra("columnIndex", bean.getAttendanceType());
	    	     	intent.putExtra("flag", 0);
	    	     	mContext.startActivity(intent);
	        		
				//上课时间为一月		
	        	}if(timeType ==3 || timeType ==53){
	        		Intent intent = new Intent(mContext, AttendanceMonthActivity.class);
	    	     	intent.putExtra("firstStr", years);
	    	     	intent.putExtra("secondStr", month);
	    	     	intent.putExtra("timeType", timeType);
	    	     	intent.putExtra("timeInterval", timeInterval);
	    	     	intent.putExtra("kindType", bean.getAttendanceType());
	    	     	intent.putExtra("stuId", bean.getStuItems().get(position).getStuId());
	    	     	intent.putExtra("columnIndex", bean.getAttendanceType());
	    	     	intent.putExtra("flag", 0);
	    	     	mContext.startActivity(intent);
	        		
	        	}else{
	        		return;
	        	}
			}
		});
	}
	
	private static class ViewHolder {
		LinearLayout linearlayout;
		TextView attendanceName;
		NoScrollGridView gridView;
	}
}
