/*
 * Supplies the rows of the parent's notice list; each row shows sender, category badge, content,
 * an unread marker and a formatted time. setData swaps in the list and refreshes. getView inflates
 * or reuses a row and caches its views in a ViewHolder kept in the tag, and fillValue writes one
 * bean into those views.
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

public class ParentNotifyListAdapter extends BaseAdapter{

	private Context mContext;
	private List<NotifyListBean> mList;
	

	public ParentNotifyListAdapter(Context mContext){
		this.mContext=mContext;
	}
	
	private void fillValue(NotifyListBean data,ViewHolder viewHolder){
	viewHolder.tvTeacherName.setText(data.getSender());
	//处理level with drawable
	String level = data.getNoticeTypeName();
	// An empty category shows as 其他. Three badge backgrounds are chosen by exact text, and any
	// other text, empty included, gets the 其他 background.
	viewHolder.tv_level.setText(TextUtils.isEmpty(level)?"其他":level);
	if (!TextUtils.isEmpty(level) && level.equals("停课")) {
			viewHolder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.tingke));
		}else if (!TextUtils.isEmpty(level) && level.equals("通告")) {
			viewHolder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.tonggao));
		}else if (!TextUtils.isEmpty(level) && level.equals("日常")) {
			viewHolder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.richang));
		}else {
			viewHolder.llLevelBg.setBackground(mContext.getResources().getDrawable(R.drawable.qita));
		}
	viewHolder.teacher_msg_notify_content.setText(data.getContent());
	// An isRead of 0 shows the new-message icon. Other values hide it with INVISIBLE, which keeps
	// its space so the row layout does not shift.
	if (data.getIsRead() == 0) {
		viewHolder.ivMsgIcon.setVisibility(View.VISIBLE);
	}else {
		viewHolder.ivMsgIcon.setVisibility(View.INVISIBLE);
	}
	
	// An unparsable dt leaves -1 for the date formatter, without a toast.
	long time_ms = -1;
	try{
		time_ms = Long.parseLong(data.getDt());
	}catch(Exception e){
		e.printStackTrace();
	}
	viewHolder.tv_notify_time.setText(DateUtil.getModularizationDateForMsgNotice(time_ms));
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be shown before setData is called.
		if(mList !=null && mList.size()>0){
			return mList.size();
		}
		return 0;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		if (child == null) {
			// Inflated without a parent. The holder goes into the tag so reused rows skip the view
			// lookups.
			child = LayoutInflater.from(mContext).inflate(R.layout.activity_parent_msg_item_layout, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tvTeacherName = (TextView) child.findViewById(R.id.tv_teacher_name);
			mViewHolder.ivMsgIcon = (ImageView) child.findViewById(R.id.iv_newMsgIcon);
			mViewHolder.llLevelBg = (LinearLayout) child.findViewById(R.id.ll_level_bg);
			mViewHolder.teacher_msg_notify_content = (TextView) child.findViewById(R.id.teacher_msg_notify_content);
			mViewHolder.tv_notify_time = (TextView) child.findViewById(R.id.tv_notify_time);
			mViewHolder.tv_level = (TextView) child.findViewById(R.id.tv_level);
			child.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) child.getTag();
		}
		
		NotifyListBean data = mList.get(position);
		fillValue(data, mViewHolder);
		return child;
	}
	

	
	
	public void setData(List<NotifyListBean> mList){
		// Keeps the caller's list itself, so later changes to it show after the next
		// notifyDataSetChanged.
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public NotifyListBean getItem(int position) {
		// Returns null for a null or empty list; otherwise the position must be in range.
		if(mList !=null && mList.size()>0){
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView tvTeacherName;
		ImageView ivMsgIcon;
		TextView teacher_msg_notify_content;
		TextView tv_notify_time;
		LinearLayout llLevelBg;
		TextView tv_level;
	}

}
