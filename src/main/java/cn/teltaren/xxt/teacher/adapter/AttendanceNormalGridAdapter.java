/*
 * Fills a grid with one cell per AttendanceSecondList student: avatar, name, and a line beneath
 * showing a count or a time. The constructor and the public setData both take the list plus flag,
 * timeType and attendanceType, which together decide that bottom line; the public setData also
 * calls notifyDataSetChanged to redraw. getView inflates or reuses a cell and hands it to the
 * private setData for binding. On each bind, that method reads a shared preference to decide
 * whether names pass through StringReplace.endReplace.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.teacher.model.AttendanceSecondList;
import cn.teltaren.xxt.util.StringReplace;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceNormalGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendanceSecondList> normalModelList = new ArrayList<AttendanceSecondList>();
	
	private int attendanceType ;
	
	private Context mContext;
	/**
	 * flag 1 shows getTimes() as a count; any other value uses the timeType and attendanceType
	 * rules in the private setData.
	 */
	private int flag ;
	private int timeType;
	private ImageLoader mmimageloader;

	public AttendanceNormalGridAdapter(Context c,
			List<AttendanceSecondList> pathList ,int f ,int timeType , int attendanceType) {
		inflater = LayoutInflater.from(c);
		this.normalModelList = pathList;
		this.mContext = c;
		// The Volley ImageLoader comes from RequestManager and is handed to
		// CircleImageView.setImageUrl for each avatar.
		this.mmimageloader = RequestManager.getImageLoader();
		flag = f;
		this.timeType = timeType;
		this.attendanceType = attendanceType;
	}


	@Override
	public int getCount() {
		if (null != normalModelList && normalModelList.size() > 0) {
            return normalModelList.size();
        } else {
            return 0;
        }
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attendance_normal_gridview_item, null);
			holder.imageView_default = (CircleImageView)convertView.findViewById(R.id.imageView_default);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvCount = (TextView)convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		} 
		setData(holder,normalModelList.get(pos));
		return convertView;
	}
	/**
	 * 加载
	 * @param c
	 * @param intervalList
	 */
	
	public void setData(Context c,List<AttendanceSecondList> intervalList ,int f ,int timeType , int attendanceType){
		this.mContext = c;
		this.normalModelList = intervalList;
		this.mmimageloader = RequestManager.getImageLoader();
		flag = f;
		this.timeType = timeType;
		this.attendanceType = attendanceType;
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public AttendanceSecondList getItem(int pos) {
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

	private void setData(ViewHolder holder ,AttendanceSecondList mInfo){
		String name ;
		// Read on every cell bind, so a change to SENSITIVE_PERMISSIONS shows on the next redraw;
		// any value other than 1, including the default 0 when unset, shows the raw name.
		boolean permissions = SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0) == 1;
		if(permissions){
			name = StringReplace.endReplace(mInfo.getStuName());
		}else {
			name = mInfo.getStuName();
		}

		holder.tv_name.setText(name);//学生名称
		// An empty icon string, or one UIUtil.isUrl rejects, falls back to the bundled default
		// face, so a recycled cell does not keep the previous student's picture.
		if (TextUtils.isEmpty(mInfo.getStuIcon()) || !UIUtil.isUrl(mInfo.getStuIcon())) {
			holder.imageView_default.setImageResource(R.drawable.default_face_icon);
		}else {
			holder.imageView_default.setImageUrl(mInfo.getStuIcon(), mmimageloader);
		}
		
		if(flag ==1){//flag ==1 时显示次数
			holder.tvCount.setText(mInfo.getTimes()+"次");
		}else{
			// Example with flag 0: timeType 51 and attendanceType 1 shows the text from
			// DateUtil.getAttendanceTime; timeType 51 and attendanceType 3 hides the line;
			// timeType 2 with getAttendanceTimes() of 4 shows "4次".
			if(timeType ==1 || timeType ==51){
				if(attendanceType ==3){//attendanceType为3时隐藏tvCount
					holder.tvCount.setVisibility(View.GONE);
				}else{
					holder.tvCount.setVisibility(View.VISIBLE);
					holder.tvCount.setText( DateUtil.getAttendanceTime( mInfo.getAttendanceTimes()));
				}
				
			}else{
				// Visibility is set back to VISIBLE here and in the day branch because a recycled
				// cell may have been hidden by an attendanceType 3 row.
				holder.tvCount.setVisibility(View.VISIBLE);
				holder.tvCount.setText(mInfo.getAttendanceTimes()+"次");
			}
			
		}
	}
	
	private static class ViewHolder {
		CircleImageView imageView_default;
		TextView tv_name;
		TextView tvCount;
	}
}
