/*
 * Supplies the rows of the teacher's draft list; each row shows the draft title, a category badge
 * and the content, with the new-message icon always hidden. A tap on a row's time view goes to the
 * BtnOnClickListenerCallBack given at construction, along with that draft and its position.
 * setData replaces the list and refreshes, and getView reuses rows through a ViewHolder kept in
 * the tag.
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

import cn.teltaren.xxt.bean.DraftListItemBean;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherDraftAdpater extends BaseAdapter{

	private Context mContext;
	private List<DraftListItemBean> mList;
	private BtnOnClickListenerCallBack callBack;
	

	public TeacherDraftAdpater(Context mContext,BtnOnClickListenerCallBack callBack){
		this.mContext=mContext;
		this.callBack = callBack;
	}
	
	private void fillValue(final DraftListItemBean draftListItemBean,ViewHolder viewHolder,final int position){
		// Hidden on every bind, so a draft row never shows the new-message icon.
		viewHolder.ivMsgIcon.setVisibility(View.GONE);
		// The name field is reused to show the draft title.
		viewHolder.tvTeacherName.setText(draftListItemBean.getTitle());
		//处理level with drawable
		
			String level = draftListItemBean.getNoticeTypeName();
			// Badge rules match the parent list: exact text picks one of three backgrounds, and
			// anything else, empty included, shows 其他.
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
		viewHolder.teacher_msg_notify_content.setText(draftListItemBean.getContent());

		// A new listener is set on each bind, capturing this bean and position, so a reused row
		// reports the draft it now shows. The callback must be non-null when a tap arrives.
		viewHolder.tv_notify_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.btnOnClickListener(draftListItemBean, position);
			}
		});
	}


	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		if(mList !=null && mList.size()>0){
			return mList.size();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View child, ViewGroup parent) {

		ViewHolder mViewHolder = null;

		if (child == null) {
			child = LayoutInflater.from(mContext).inflate(R.layout.activity_msg_draft_item_layout, null);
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
		DraftListItemBean data = mList.get(position);
		fillValue(data, mViewHolder,position);
		return child;
	}
	

	
	
	/**
	 * Keeps the caller's list reference and refreshes the rows.
	 */
	public void setData(List<DraftListItemBean> mList){
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	@Override
	public DraftListItemBean getItem(int position) {
		// Returns null for a null or empty list.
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
	/**
	 * Implemented by the owner of the list to act on a tapped draft. It is called from the row's
	 * click listener, so it runs on the main thread.
	 */
	public interface BtnOnClickListenerCallBack
	{
		/**
		 * 草稿项按钮点击回调
		 */
		void btnOnClickListener(DraftListItemBean draftListItemBean,int position);
	}

}
