/*
 * Lists students with an avatar, a name and an attendance count shown as "N次". getView inflates or
 * reuses a row and passes that position's model to setData. Avatars are loaded through Universal
 * Image Loader, with the default face icon for loading, failed and empty URIs. A null student icon
 * skips the loader and shows the default icon directly.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.teacher.model.AttendanceSecondList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.qtone.xxt.R;

public class AttendanceListAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, which may be null. The count methods check for that.
	 */
	private List<AttendanceSecondList> secondList = new ArrayList<>();
	private LayoutInflater inflater;
	private Context mContext;
	private int attendanceType;
	private DisplayImageOptions options;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	public AttendanceListAdapter(Context context, List<AttendanceSecondList> secondList, int attendanceType) {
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
		this.attendanceType = attendanceType;
	}

	/**
	 * 设置学生姓名、头像和考勤次数
	 * @param holder
	 * @param secondList
	 */
	private void setData(ViewHolder holder, AttendanceSecondList secondList){
		holder.tv_name.setText(secondList.getStuName());

		// Setting the default icon explicitly keeps a recycled row from showing the previous
		// student's avatar when this student has no icon.
		if (secondList.getStuIcon() != null) {
			imageLoader.displayImage(secondList.getStuIcon(), holder.imageView_default, options);
		}else {
			holder.imageView_default.setImageResource(R.drawable.default_face_icon);
		}

		// The count is made visible on every bind, whatever state it has in the inflated or reused
		// layout.
		holder.tv_count.setVisibility(View.VISIBLE);
		// Example: 3 attendances display as "3次".
		holder.tv_count.setText(secondList.getAttendanceTimes() + "次");
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows.
		if (secondList != null && secondList.size() > 0) {
			return secondList.size();
		} else {
			return 0;
		}
	}

	@Override
	public AttendanceSecondList getItem(int position) {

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
			convertView = inflater.inflate(R.layout.activity_attendance_list_item, null);
			holder.imageView_default = (ImageView) convertView.findViewById(R.id.imageView_default);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Reached only for positions below getCount, so the direct list read stays in range.
		setData(holder, secondList.get(position));

		return convertView;
	}

	/**
	 * Caches the avatar, name and count views so that recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder {
		ImageView imageView_default;
		TextView tv_name;
		TextView tv_count;
	}
}
