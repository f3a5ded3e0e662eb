/*
 * Binds NotifyHuiFuBean replies to msg_notify_list_item rows, each showing the time, content, user
 * name and an avatar loaded through the shared Volley ImageLoader. The adapter follows the same
 * list rules as the other list adapters here: null becomes an empty list, and setList triggers
 * notifyDataSetChanged. setOnItemButtonClickListener stores an OnItemButtonClickListener in
 * mListener.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyHuiFuBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class TeacherMsgNotifyReplyListAdapter extends BaseAdapter {
	private List<NotifyHuiFuBean> list = new ArrayList<NotifyHuiFuBean>();
	private ImageLoader mmimageLoader;
	private Context mContext;
	private LayoutInflater inflater;
	private int userId;
	private OnItemButtonClickListener mListener = null;

	public TeacherMsgNotifyReplyListAdapter(Context mContext,
			List<NotifyHuiFuBean> list) {
		// The image loader fetched here is what setImageUrl uses for avatars in getView.
		mmimageLoader = RequestManager.getImageLoader();
		userId = BaseApplication.getRole().getUserId();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if (list == null) {
			this.list = new ArrayList<NotifyHuiFuBean>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Drops the old list and keeps the new one by reference; null becomes an empty list.
	 * notifyDataSetChanged makes the list view call getView again.
	 */
	public void setList(List<NotifyHuiFuBean> list) {

		this.list = null;
		if (list == null) {
			this.list = new ArrayList<NotifyHuiFuBean>();
		} else {
			this.list = list;
			for(int i= 0;i<this.list.size();i++){
			}
		}
		notifyDataSetChanged();
	}
	
	public void setOnItemButtonClickListener(OnItemButtonClickListener listener){
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public NotifyHuiFuBean getItem(int position) {

		// Returns null for an empty list; otherwise List.get throws for a position out of range.
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		NotifyHuiFuBean entity = getItem(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.msg_notify_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.msg_notify_reply_time);
			
			viewHolder.username = (TextView)convertView
					.findViewById(R.id.msg_notify_reply_user_name);
			
			viewHolder.mCircleImageView = (CircleImageView)convertView
					.findViewById(R.id.msg_notify_reply_user_head_view);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// dt stays -1 when the reply time is null or not a number. NumberFormatException and the
		// null case are both caught, and no toast is shown.
		String string = entity.getDt();
		long dt = -1;
		try{
			dt = Long.parseLong(string);
		}catch(Exception e){
			// keep -1 when the time is not a number
		}
		viewHolder.time.setText(DateUtil.getModularizationDateForMsgNotice(dt));
		viewHolder.content.setText(entity.getContent());
		
		viewHolder.username.setText(entity.getUser());
		// The avatar URL is loaded only when it is non-null and UIUtil.isUrl accepts it. Otherwise
		// the image view is left as it was.
		if (entity.getUserThumb() != null
				&& UIUtil.isUrl(entity.getUserThumb())) {
			viewHolder.mCircleImageView.setImageUrl(entity
					.getUserThumb(), mmimageLoader);
		}
		return convertView;
	}

	/**
	 * Holds the four views found once per inflated row and reused through the view tag.
	 */
	public static class ViewHolder {
		TextView content;

		TextView time;
		TextView username;
		CircleImageView mCircleImageView;
	}
	
	/**
	 * The callback type stored by setOnItemButtonClickListener.
	 */
	public interface OnItemButtonClickListener{
		public void onItemButtomClick();
	}

}
