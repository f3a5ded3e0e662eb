/*
 * Shows at most the first two group messages from a caller-supplied list, each with the sender's
 * thumbnail, a title and content. getCount caps the row count at two, so getView and getItem are
 * only asked for positions 0 and 1. setList replaces the list and refreshes at once.
 */
package cn.teltaren.xxt.adapter.guangdong;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.qtone.xxt.R;

import java.util.List;

/**
 * 消息列表 适配器
 * 
 *
 */

public class MessageListAdapter extends BaseAdapter{
	/**
	 * Volley loader from RequestManager used for sender thumbnails.
	 */
	ImageLoader mmimageloader = RequestManager.getImageLoader();
	// 声明一个为回复设置成功的接口
	private OnItemButtonClickListener mListener = null;
	private Context mContext;
	private List<SendGroupsMsgBean> chatTemp;
	private ForegroundColorSpan redSpan = null;
	private ForegroundColorSpan graySpan = null;
	/**
	 * 消息的构造方法
	 * @param context
	 * @param MessageItem
	 */
	public MessageListAdapter(Context context,List<SendGroupsMsgBean> MessageItem){
		this.mContext = context;
		this.chatTemp = MessageItem;
		redSpan = new ForegroundColorSpan(0xFFFF0000);	// 未读信息为红色
		graySpan = new ForegroundColorSpan(0xFF919191);	// 全部已读为灰色
	}
	
	@Override
	public int getCount() {
		// The list view never asks for more than two rows: 5 messages give 2 rows, 1 message gives
		// 1.
		if (chatTemp.size() <= 2) {
			return chatTemp.size();
		}else{
			return 2;
		}
	}
	
	@Override
	public SendGroupsMsgBean getItem(int Index) {
		// Reads the list directly, so the index must be within it.
		return chatTemp.get(Index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent){
		ViewHolder holder;
		if(view==null){
			// Inflated with the constructor's context rather than the parent's.
			view = LayoutInflater.from(mContext).inflate(R.layout.include_study_msg_item, null);
			holder = new ViewHolder();
			holder.senderthumb = (NetworkImageView)view.findViewById(R.id.myapp_icon);
			holder.title       = (TextView)view.findViewById(R.id.information_name);
			holder.content     =(TextView)  view.findViewById(R.id.information_introduce);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		SendGroupsMsgBean chatMessageBean =chatTemp.get(position);
		//取到的消息不为空时才填充内容
		if(chatMessageBean!=null){
			// The title is trimmed before display, so getTitle must return non-null.
			holder.title.setText(chatMessageBean.getTitle().trim().toString());
			holder.content.setText(chatMessageBean.getContent());
			// The sender thumb URL goes to NetworkImageView as is, without the URL check other
			// adapters use.
			holder.senderthumb.setImageUrl(chatMessageBean.getSenderThumb(), mmimageloader);
		}else {
			// A null entry blanks title and content but leaves the previous thumbnail.
			holder.title.setText("");
			holder.content.setText("");
		}
		return view;
	}
	
	/**
	 * getView fills senderthumb, title and content; the other fields are set only through the
	 * accessors below.
	 */
	public class ViewHolder{
		NetworkImageView senderthumb;
		TextView  content;
		TextView  title;
		TextView       unread_count;
		TextView       time;
		HighlightImageView    delete;
		LinearLayout optLy;
		String groupId;
		String groupname;
		public String getGroupId() {
			return groupId;
		}
		public String getGroupName()
		{
			return groupname;
		}
		public void setGroudId(String groupId) {
			this.groupId = groupId;
		}
		
		public void setGroupName(String groupname) {
			this.groupname = groupname;
		}
		SendGroupsMsgBean mSendGroupsMsgBean;
		public SendGroupsMsgBean getSendGroupsMsgBean(){
			return mSendGroupsMsgBean;
		}
		public void setSendGroupsMsgBean(SendGroupsMsgBean bean){
			this.mSendGroupsMsgBean = bean;
		}
	}
	
	/**
	 * Unlike setList in the other adapters, this one calls notifyDataSetChanged itself.
	 */
	public void setList(List<SendGroupsMsgBean> MessageItem){
		this.chatTemp = MessageItem;
		notifyDataSetChanged();
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Callback receiving the clicked view and the row index.
	 */
	public interface OnItemButtonClickListener {
		// 接口方法
		void onItemButtomClick(View v, int index);
	}
}
