/*
 * Lists students for one day of attendance. Each row shows a name, an avatar and one inflated line
 * per attendance record giving a formatted time and a moment label. getView inflates or reuses a
 * row and hands the row's model to setData, which rebuilds the time lines each time. When the
 * SENSITIVE_PERMISSIONS preference is 1, names are shown through StringReplace.endReplace instead
 * of in full. Avatars go through Universal Image Loader, with the default face icon used as a
 * fallback.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.teacher.model.AttendanceDayListModel;
import cn.teltaren.xxt.teacher.model.TimeDayModel;
import cn.teltaren.xxt.util.StringReplace;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.qtone.xxt.R;

public class AttendanceDayListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, which may be null. getCount and
	 * getItem guard against that.
	 */
	private List<AttendanceDayListModel> secondList = new ArrayList<>();
	private LayoutInflater inflater;
	private Context mContext;
	private DisplayImageOptions options;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public AttendanceDayListAdapter(Context context, List<AttendanceDayListModel> secondList) {
		this.inflater = LayoutInflater.from(context);
		this.secondList = secondList;
		this.mContext = context;

		imageLoader = ImageLoader.getInstance();
		// 可将图片缓存在内存或者文件系统的缓存中
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.default_face_icon)
				.showStubImage(R.drawable.default_face_icon)
				.showImageForEmptyUri(R.drawable.default_face_icon)
				.build();
	}

	/**
	 * 设置学生姓名、头像和考勤时间
	 * @param holder
	 * @param secondList
	 */
	private void setData(ViewHolder holder, AttendanceDayListModel secondList){
		String stuName = "";
		// The preference is read on every bind, so a change shows on the next rebind. A missing
		// key gives 0, which shows the full name.
		int permission = SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0);
		if (permission == 1) {
			stuName = StringReplace.endReplace(secondList.getStuName());
		} else {
			stuName = secondList.getStuName();
		}
		holder.tv_name.setText(stuName);

		// A null icon skips the loader and sets the default face directly. Without this, a
		// recycled row could keep the previous student's picture.
		if (secondList.getStuIcon() != null) {
			imageLoader.displayImage(secondList.getStuIcon(), holder.imageView_default, options);
		}else {
			holder.imageView_default.setImageResource(R.drawable.default_face_icon);
		}

		// Rows are recycled, so the time lines from the previous student must be cleared before
		// this student's lines are added.
		holder.linearlayoutTimes.removeAllViews();
		// getItems() must return a non-null list. An empty list adds no time lines.
		if (secondList != null && secondList.getItems().size() > 0) {
			for (int i = 0; i < secondList.getItems().size(); i++) {
				// An attendance time of -1 adds no line and hides the container. Any other value
				// makes the container visible and appends a line.
				if(secondList.getItems().get(i).getAttendanceTimes() == -1){
					holder.linearlayoutTimes.setVisibility(View.GONE);
				} else {
					holder.linearlayoutTimes.setVisibility(View.VISIBLE);
					View view = inflater.inflate(R.layout.time_list_item, null);
					holder.linearlayoutTimes.addView(view);
					// The holder's time and mark fields are overwritten for each added line, so
					// after the loop they refer to the last line's views.
					holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
					holder.tv_mark = (TextView)view.findViewById(R.id.tv_mark);
					// The numeric attendance time is turned into display text by
					// DateUtil.getAttendanceTime.
					String attendanceTime = DateUtil.getAttendanceTime(secondList.getItems().get(i).getAttendanceTimes());
					holder.tv_time.setText(attendanceTime);
					holder.tv_mark.setText(secondList.getItems().get(i).getMoment());
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (secondList != null && secondList.size() > 0) {
			return secondList.size();
		} else {
			return 0;
		}
	}

	@Override
	public AttendanceDayListModel getItem(int position) {

		if (secondList != null && secondList.size() > 0) {
            return secondList.get(position);
        } else {
            return null;
        }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_attendance_ontime_list_item, null);
			holder.imageView_default = (ImageView) convertView.findViewById(R.id.imageView_default);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			holder.linearlayoutTimes = (LinearLayout)convertView.findViewById(R.id.linearlayoutTimes);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// getCount returns 0 for a null or empty list, so this direct read is only reached with a
		// valid position.
		setData(holder, secondList.get(position));

		return convertView;
	}

	/**
	 * Caches the avatar, name and time-container views found at inflation. tv_time and tv_mark are
	 * set per line inside setData.
	 */
	private static class ViewHolder {
		ImageView imageView_default;
		TextView tv_name;
		TextView tv_time;
		LinearLayout linearlayoutTimes;
		TextView tv_mark;
	}
}
