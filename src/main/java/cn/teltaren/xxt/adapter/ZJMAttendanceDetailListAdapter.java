/*
 * Shows attendance detail records as rows with alternating backgrounds, each with the user name,
 * IC number and a status label. setData replaces the list and refreshes the view. The status code
 * picks both the label, through getAttendanceStatus, and the text colour: green for 0 and red for
 * every other code.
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

import cn.teltaren.xxt.bean.GDStudentAttendanceListBean;

import java.util.List;

/**
 * 考勤明细列表适配器
 */
public class ZJMAttendanceDetailListAdapter extends BaseAdapter {

	private List<GDStudentAttendanceListBean> mData;
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * default constructor
	 */
	public ZJMAttendanceDetailListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置数据<br>
	 */
	public void setData(List<GDStudentAttendanceListBean> data) {
		// Keeps the caller's list by reference; null clears it so getCount returns 0.
		// notifyDataSetChanged makes the list view rebind its rows.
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
	public GDStudentAttendanceListBean getItem(int position) {
		// Returns null when the list is null or empty, which getView checks before binding.
		return mData != null && mData.size() > 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final GDStudentAttendanceListBean item = getItem(position);

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.zjm_teacher_attendance_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.relativelayout_bg = (RelativeLayout) convertView
					.findViewById(R.id.relativelayout_bg);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_icNumber = (TextView) convertView
					.findViewById(R.id.tv_icNumber);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions are zero-based, so position 0 (the first row) gets odd_bg and position 1 gets
		// even_bg.
		if (position % 2 == 0) {
			viewHolder.relativelayout_bg.setBackgroundColor(mContext
					.getResources().getColor(R.color.odd_bg));
		} else {
			viewHolder.relativelayout_bg.setBackgroundColor(mContext
					.getResources().getColor(R.color.even_bg));
		}
		// When the item is null the row is not bound, so a recycled view keeps the text from its
		// previous row.
		if (item != null) {

			viewHolder.tv_name.setText(item.getUserName());
			viewHolder.tv_icNumber.setText(item.getIcNumber());
			viewHolder.tv_type.setText(getAttendanceStatus(item.getType()));
			// Only code 0 is green; every other code is red, including codes that map to an empty
			// label.
			if (item.getType() == 0) {
				viewHolder.tv_type
				.setTextColor(mContext.getResources().getColor(R.color.green_bg));
			} else {
				viewHolder.tv_type
				.setTextColor(mContext.getResources().getColor(R.color.red));
			}
		}
		return convertView;
	}

	/**
	 * Maps codes 0 through 10 to labels; any other code, negative ones included, returns an empty
	 * string.
	 */
	private String getAttendanceStatus(int status) {
		String typeStr = "";
		switch (status) {
		case 0:
			typeStr = "正常";
			break;
		case 1:
			typeStr = "迟到";
			break;
		case 2:
			typeStr = "早退";
			break;
		case 3:
			typeStr = "未打卡";
			break;
		case 4:
			typeStr = "病假";
			break;
		case 5:
			typeStr = "事假";
			break;
		case 6:
			typeStr = "旷课";
			break;
		case 7:
			typeStr = "进入学校";
			break;
		case 8:
			typeStr = "进入宿舍";
			break;
		case 9:
			typeStr = "离开宿舍";
			break;
		case 10:
			typeStr = "离开学校";
			break;
		default:
			break;
		}
		return typeStr;
	}

	public static class ViewHolder {
		RelativeLayout relativelayout_bg;// 背景颜色
		TextView tv_name;
		TextView tv_icNumber;
		TextView tv_type;
	}

}
