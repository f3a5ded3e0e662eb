/*
 * Lists system notices as system_notice_item rows showing content and time. Tapping a row starts
 * SystemNoticeDetailActivity with that row's SendGroupsMsgBean as an extra. The list is shared
 * with the caller, so changes show after notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.SystemNoticeDetailActivity;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The unread system notices: text and time; a tap opens the notice.
 */
public class SystemNoticeAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SendGroupsMsgBean> list;

	public SystemNoticeAdapter(Context context, List<SendGroupsMsgBean> list) {
		this.mContext = context;
		// A null list becomes an empty one, so the list shows nothing instead of throwing.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.system_notice_item, parent, false);
		}
		// Declared final so the click listener below can capture the bean bound to this row.
		final SendGroupsMsgBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.system_notice_item_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.system_notice_item_time))
				.setText(DateUtil.getModularizationDateForMsgNotice(bean.getDt()));
		// A new listener is set on every bind, so a recycled row opens the notice it now shows,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SystemNoticeDetailActivity.class);
				// The whole bean is sent under the key "SYSTEM_NOTICE_BEAN"; this putExtra call
				// compiles only if SendGroupsMsgBean is Serializable or Parcelable.
				intent.putExtra("SYSTEM_NOTICE_BEAN", bean);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
