/*
 * Binds a list of notification beans to list rows. setData stores the list and asks the list view
 * to refresh, and getCount and getItem report on that list. getView inflates a row or reuses a
 * recycled one, with its child views cached in a ViewHolder tag, and fillValue writes one bean
 * into those views. The notice type name chooses the label text and background, the read flag
 * shows or hides the unread icon, and the dt string is parsed into a long for the time text.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.NotifyListBean;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * 通知列表adapter
 */
public class TeacherNotifyListAdapter extends BaseAdapter {

	/**
	 * Set only through setData and null until then; getCount reports 0 for both null and empty.
	 */
	private List<NotifyListBean> mList;

	private Context mContext;

	public TeacherNotifyListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private void fillValue(NotifyListBean bean, ViewHolder holder) {
		holder.tvTeacherName.setText(bean.getTitle());
		String textLevel = bean.getNoticeTypeName();
		// An empty type name shows "其他" and falls through to the last background branch; only the
		// three exact names matched below get their own backgrounds.
		holder.tv_level.setText(TextUtils.isEmpty(textLevel) ? "其他" : textLevel);
		if (!TextUtils.isEmpty((textLevel)) && (textLevel.equals("停课"))) {
			holder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.tingke));
		} else if (!TextUtils.isEmpty((textLevel)) && (textLevel.equals("通告"))) {
			holder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.tonggao));
		} else if (!TextUtils.isEmpty((textLevel)) && (textLevel.equals("日常"))) {
			holder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.richang));
		} else {
			holder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.qita));
		}
		holder.teacher_msg_notify_content.setText(bean.getContent());
		// Only 0 shows the icon; any other value uses INVISIBLE, so the row keeps the icon's space
		// and the layout does not shift.
		if (bean.getIsRead() == 0) {
			holder.ivMsgIcon.setVisibility(View.VISIBLE);
		} else {
			holder.ivMsgIcon.setVisibility(View.INVISIBLE);
		}
		// A null or non-numeric dt makes parseLong throw, the trace is printed, and -1 goes to the
		// formatter; "1500000000000" would parse to that same long value.
		long time = -1;
		try {
			time = Long.parseLong(bean.getDt());
		}catch(Exception e){
			e.printStackTrace();
		}
		holder.tv_notify_time.setText(DateUtil.getModularizationDateForMsgNotice(time));
	}

	@Override
	public int getCount() {
		if (mList != null && mList.size() > 0) {
			return mList.size();
		}
		return 0;
	}

	@Override
	public NotifyListBean getItem(int position) {
		// Returns null when the list is null or empty; otherwise a position outside the list
		// throws from List.get.
		if (mList != null && mList.size() > 0) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a bean, and points elsewhere
		// after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are inflated and searched for child views; a recycled row returns its
		// holder from the tag set at the end of this branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_parent_msg_item_layout, null);
			holder = new ViewHolder();
			holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			holder.ivMsgIcon = (ImageView) convertView.findViewById(R.id.iv_newMsgIcon);
			holder.llLevelBg = (LinearLayout) convertView.findViewById(R.id.ll_level_bg);
			holder.teacher_msg_notify_content = (TextView) convertView.findViewById(R.id.teacher_msg_notify_content);
			holder.tv_notify_time = (TextView) convertView.findViewById(R.id.tv_notify_time);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads mList directly instead of calling getItem, so it has no null-list fallback.
		NotifyListBean bean = mList.get(position);
		fillValue(bean, holder);
		return convertView;
	}

	public void setData(List<NotifyListBean> list) {
		this.mList = list;
		// Makes the attached list view call getCount and getView again for the new list.
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView tvTeacherName;
		ImageView ivMsgIcon;
		LinearLayout llLevelBg;
		TextView teacher_msg_notify_content;
		TextView tv_notify_time;
		TextView tv_level;
	}
}
