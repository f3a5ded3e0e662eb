/*
 * Shows a public account's messages as public_list_item rows, each with its title, content and
 * time from a SendGroupsMsgBean. The list is kept by reference, so the screen updates it in place
 * and calls notifyDataSetChanged to redraw.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The messages of a public account: title, text and time.
 */
public class PulbicListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SendGroupsMsgBean> list;

	public PulbicListAdapter(Context context, List<SendGroupsMsgBean> list) {
		this.mContext = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.list = list != null ? list : new ArrayList<SendGroupsMsgBean>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false lets the row take its layout parameters from the list
			// without being attached to it here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.public_list_item, parent, false);
		}
		// Title, content and time are set on every bind, so a recycled row never shows the
		// previous message.
		SendGroupsMsgBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.public_item_title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.public_item_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.public_item_time))
				.setText(DateUtil.getModularizationDateForMsgNotice(bean.getDt()));
		return convertView;
	}
}
