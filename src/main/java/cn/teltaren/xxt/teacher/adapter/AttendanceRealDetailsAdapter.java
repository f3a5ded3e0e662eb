/*
 * Builds one row per AttendanceSecondList student for a teacher's real-time attendance list:
 * avatar, name, and a nested NoScrollListView of that student's attendance items, filled by a new
 * AttendanceCountAdapter. A details text opens the day, week or month real-time screen for the
 * student, chosen by timeType. That launch carries the date strings and time interval given to the
 * constructor. getView binds rows through the private setData, which also applies the
 * SENSITIVE_PERMISSIONS name rule and the icon fallback.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.parent.adapter.AttendanceCountAdapter;
import cn.teltaren.xxt.parent.ui.AttendanceDayRealActivity;
import cn.teltaren.xxt.parent.ui.AttendanceMonthRealActivity;
import cn.teltaren.xxt.parent.ui.AttendanceWeekRealActivity;
import cn.teltaren.xxt.teacher.model.AttendanceSecondList;
import cn.teltaren.xxt.util.StringReplace;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceRealDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendanceSecondList> secondList = new ArrayList<AttendanceSecondList>();
	
	private Context mContext;
	/**
	 * Holds only the most recently built AttendanceCountAdapter; every row gets its own instance
	 * on each bind.
	 */
	private AttendanceCountAdapter adapter;
	private ImageLoader mmimageloader;

	private String years ;
	private String month ;
	private String day ;
	private String timeInterval ;
	/**
	 * 1 or 51 is a day, 2 or 52 a week, 3 or 53 a month, as tested in the details click handler.
	 */
	private int timeType ;

	public AttendanceRealDetailsAdapter(Context c,
			List<AttendanceSecondList> pathList, String years, String month , String day , String timeInterval, int timeType) {
		inflater = LayoutInflater.from(c);
		this.secondList = pathList;
		this.mContext = c;
		this.mmimageloader = RequestManager.getImageLoader();
		this.years = years ;
		this.month = month ;
		this.day = day ;
		this.timeInterval = timeInterval ;
		this.timeType = timeType ;
	}


	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		if (null != secondList && secondList.size() > 0) {
            return secondList.size();
        } else {
            return 0;
        }
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// Inflates and caches child views only when no recycled view is given; a reused view gets
		// its holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_attendance_second_item, null);
			holder.imageView_default = (CircleImageView)convertView.findViewById(R.id.imageView_default);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.listView = (NoScrollListView)convertView.findViewById(R.id.listView);
			holder.tv_details = (TextView)convertView.findViewById(R.id.tv_details);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		} 
		// Rebinds on every call, because a recycled row still holds the previous student's name,
		// icon, nested adapter and click listener.
		setData(holder,secondList.get(pos));
		return convertView;
	}
	
	@Override
	public AttendanceSecondList getItem(int pos) {
		// Null only for a null or empty list; an index past the end of a non-empty list still
		// throws.
		if (null != secondList && secondList.size() > 0) {
			return secondList.get(pos);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	private void setData(ViewHolder holder ,final AttendanceSecondList mInfo){
		// Read on each bind; only the value 1 routes the name through StringReplace.endReplace,
		// and an unset preference defaults to 0.
		boolean permissions = SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0) == 1;
		String name ;
		if(permissions){
			name = StringReplace.endReplace(mInfo.getStuName());
		}else {
			name = mInfo.getStuName();
		}
		holder.tv_name.setText(name);//学生名称
		// An empty icon or one UIUtil.isUrl rejects shows the default face, so a recycled row
		// never keeps the prior avatar.
		if (TextUtils.isEmpty(mInfo.getStuIcon()) || !UIUtil.isUrl(mInfo.getStuIcon())) {
			holder.imageView_default.setImageResource(R.drawable.default_face_icon);
		}else {
			holder.imageView_default.setImageUrl(mInfo.getStuIcon(), mmimageloader);
		}
	
		// A new AttendanceCountAdapter over this student's attendance items is built on each bind
		// and replaces whatever the recycled nested list held.
		adapter = new AttendanceCountAdapter(mContext, mInfo.getAttendanceItems());
		holder.listView.setAdapter(adapter);
		
		// The listener is replaced each bind and captures mInfo, so the stuId sent is always the
		// row's current student.
		holder.tv_details.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        	// Separate if statements, not else-if. For 1 or 51, the day screen starts,
		        	// then both later tests fail and the final else returns. For 2 or 52, the week
		        	// screen starts and the else returns. For 3 or 53, the month screen starts.
		        	// Any other value opens nothing.
		        	if(timeType ==1 || timeType ==51){
		        		Intent intent = new Intent(mContext, AttendanceDayRealActivity.class);
		    	     	intent.putExtra("firstStr", years);
		    	     	intent.putExtra("secondStr", month);
		    	     	intent.putExtra("threeStr", day);
		    	     	intent.putExtra("timeType", timeType);
		    	     	intent.putExtra("timeInterval", timeInterval);
		    	     	intent.putExtra("stuId", mInfo.getStuId());
		    	     	intent.putExtra("flag", 0);
		    	     	mContext.startActivity(intent);
		        		
		        		
		        	}if(timeType ==2 || timeType ==52){
		        		// The week launch sends year and month but no threeStr day value.
		        		Intent intent = new Intent(mContext, AttendanceWeekRealActivity.class);
		    	     	intent.putExtra("firstStr", years);
		    	     	intent.putExtra("secondStr", month);
		    	     	intent.putExtra("timeType", timeType);
		    	     	intent.putExtra("timeInterval", timeInterval);
		    	     	intent.putExtra("stuId", mInfo.getStuId());
		    	     	intent.putExtra("flag", 0);
		    	     	mContext.startActivity(intent);
		    	     	
		        		
		        	}if(timeType ==3 || timeType ==53){
		        		
		        		// Unlike the week launch, the month launch also sends day as threeStr.
		        		Intent intent = new Intent(mContext, AttendanceMonthRealActivity.class);
		    	     	intent.putExtra("firstStr", years);
		    	     	intent.putExtra("secondStr", month);
		    	     	intent.putExtra("threeStr", day);
		    	     	intent.putExtra("timeType", timeType);
		    	     	intent.putExtra("timeInterval", timeInterval);
		    	     	intent.putExtra("stuId", mInfo.getStuId());
		    	     	intent.putExtra("flag", 0);
		    	     	mContext.startActivity(intent);
		        		
		        		
		        	}else{
		        		return;
		        	}
			}
		});
	}
	
	private static class ViewHolder {
		CircleImageView imageView_default;
		TextView tv_name;
		NoScrollListView listView;
		TextView tv_details;
	}
}
