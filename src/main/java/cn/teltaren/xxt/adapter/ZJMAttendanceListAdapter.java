/*
 * Shows attendance exception records as rows with alternating backgrounds, each with the name, IC
 * number and the record time. The time is formatted with DateUtil.TIME_PATTERN. setData replaces
 * the list and calls notifyDataSetChanged so the list view rebinds its rows.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.ZJMAttendanceBean;

import java.util.List;

public class ZJMAttendanceListAdapter extends BaseAdapter {

	private List<ZJMAttendanceBean> mData;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * default constructor
	 */
	public ZJMAttendanceListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置数据<br>
	 */
	public void setData(List<ZJMAttendanceBean> data) {
		// Keeps the caller's list by reference; passing null empties the view because getCount
		// then returns 0.
		mData = null;
		if (data == null) {
			mData = null;
		} else {
			mData = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public ZJMAttendanceBean getItem(int position) {
		// Returns null when the list is null or empty; getView then leaves the row unbound.
		return mData != null && mData.size() > 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final ZJMAttendanceBean item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.zjm_teacher_attendance_exception_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativelayout_bg = (RelativeLayout) convertView.findViewById(R.id.relativelayout_bg);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_icNumber = (TextView) convertView
					.findViewById(R.id.tv_icNumber);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Zero-based positions mean the first row (position 0) uses odd_bg and the second uses
		// even_bg.
		if (position % 2 == 0) {
			viewHolder.relativelayout_bg.setBackgroundColor(mContext
					.getResources().getColor(R.color.odd_bg));
		} else {
			viewHolder.relativelayout_bg.setBackgroundColor(mContext
					.getResources().getColor(R.color.even_bg));
		}
		if (item != null) {
			
			viewHolder.tv_name.setText(item.getName());
			viewHolder.tv_icNumber.setText(item.getIcnumber());
			// Formats the record's date with DateUtil.TIME_PATTERN rather than showing the full
			// date.
			viewHolder.tv_time.setText(DateUtil.convertDate2String(item.getDt(), DateUtil.TIME_PATTERN));
		}
		return convertView;
	}

	/**
	 * Cached on each inflated row through setTag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		RelativeLayout relativelayout_bg;// 背景颜色
		TextView tv_name;
		TextView tv_icNumber;
		TextView tv_time;
	}

}
