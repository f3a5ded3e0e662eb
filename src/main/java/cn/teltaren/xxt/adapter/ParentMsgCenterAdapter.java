package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * RecyclerView adapter for the parent message center. The data list is replaced as a whole through
 * setItemData.
 */
public class ParentMsgCenterAdapter extends RecyclerView.Adapter<ParentMsgCenterAdapter.MyViewHolder> {

	private List<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
	private Context mContext;
	private OnItemClickListener mItemClickListener;

	public ParentMsgCenterAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}


	@Override
	public int getItemCount() {
		// A null list from setItemData counts as zero rows.
		return list == null ? 0 : list.size();
	}

	public void setItemData(List<SendGroupsMsgBean> msgBeans){
		list = msgBeans;
		notifyDataSetChanged();
	}


	public interface OnItemClickListener {

		public void onItemClick(View view, SendGroupsMsgBean bean);

	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final SendGroupsMsgBean sendGroupsMsgBean  = list.get(position);
		// A null entry is skipped without touching the holder, so a recycled row shows its
		// previous contents.
		if (sendGroupsMsgBean==null){
			return;
		}
		//在线课堂
		if (sendGroupsMsgBean.getSubSendType()== 219){
			holder.circleImageView_icon.setImageResource(R.drawable.online_icon2);

		}
		holder.tv_title.setText(sendGroupsMsgBean.getSenderName());
		holder.tv_content.setText(sendGroupsMsgBean.getContent());

		int count = 0;

		try {
			// A non-numeric unread count falls back to 0 and the badge is hidden. A null value
			// throws the same NumberFormatException and falls back the same way.
			count = Integer.valueOf(sendGroupsMsgBean.getUnreadcount());
		}catch (NumberFormatException e){
			e.printStackTrace();
		}

		if (count>0){
			holder.tv_unreadCount.setVisibility(View.VISIBLE);
		}else {
			holder.tv_unreadCount.setVisibility(View.GONE);
		}
		// The listener is read at bind time, so rows bound before setOnItemClickListener get no
		// click handler until they are bound again.
		if (mItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//这里的view 是itemView
					mItemClickListener.onItemClick(holder.itemView, sendGroupsMsgBean);
				}
			});
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.parent_msgcenter_item_layout, parent, false);
		return new MyViewHolder(view);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		CircleImageView circleImageView_icon;
		TextView tv_title;
		TextView tv_content;
		ImageView iv_arrow_icon;
		TextView tv_unreadCount;


		public MyViewHolder(View itemView) {
			super(itemView);


			circleImageView_icon =  (CircleImageView) itemView.findViewById(R.id.circleImageView_icon);
			tv_unreadCount = (TextView) itemView.findViewById(R.id.tv_unreadCount);
			tv_title =  (TextView) itemView.findViewById(R.id.tv_title);

			tv_content =  (TextView) itemView.findViewById(R.id.tv_content);
			iv_arrow_icon= (ImageView) itemView.findViewById(R.id.iv_arrow_icon);


		}
	}
}
