package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.classcircle.CircleNewsListBean;

import telsanor.cn.teltaren.xxt.R;

/** One row a post of a user's album: the day it was posted and that day's remark. */
public class AlbumUserDynamicItemAdapter extends XXTWrapBaseAdapter<CircleNewsListBean> {

	private final LayoutInflater inflater;

	public AlbumUserDynamicItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_user_dynamic_item, parent, false);
		}
		CircleNewsListBean item = getItem(position);
		TextView date = (TextView) convertView.findViewById(R.id.album_date_txt);
		TextView remark = (TextView) convertView.findViewById(R.id.album_content_txt);
		String dt = item.getDt();
		date.setText(dt == null || dt.isEmpty() ? "" : DateUtil.getModularizationDate(DateUtil.getDate(Long.parseLong(dt))));
		remark.setText(item.getPhotoDayRemark());
		return convertView;
	}
}
