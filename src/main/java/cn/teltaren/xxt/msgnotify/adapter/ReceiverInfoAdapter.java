/*
 * Supplies the rows of a notice-recipient list, each showing a name and a round avatar loaded
 * through the shared Volley ImageLoader. setListContacts must be called before the list is drawn,
 * because getCount and getItem read listContacts directly and it starts out null.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class ReceiverInfoAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One loader from RequestManager serves every avatar URL.
	 */
	protected ImageLoader imageLoader = RequestManager.getImageLoader();
	private List<NotifyPersonBean> listContacts;
	
	
	public ReceiverInfoAdapter(Context mContext){
		this.mContext = mContext;
		inflater = LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {

		return listContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return listContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The holder is kept in the tag, yet its views are looked up again on each bind below.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.receiver_info_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/*
		 * 昵称
		 */
		holder.member_name = (TextView) convertView.findViewById(R.id.receiver_info_item_text_view_name);
		holder.member_name.setText(listContacts.get(position).getUser());
		/*
		 * 头像
		 */
		holder.member_avatar = (CircleImageView) convertView.findViewById(R.id.receiver_info_item_image_view);
		// A missing or non-URL thumb clears the avatar, so a recycled row does not keep the
		// previous person's image.
		if(!StringUtil.isEmpty(listContacts.get(position).getUserThumb())) {//有图片地址
			if(UIUtil.isUrl(listContacts.get(position).getUserThumb())) {//网络图片
				holder.member_avatar.setImageUrl(listContacts.get(position).getUserThumb(), imageLoader);
			} else {
				holder.member_avatar.setImageUrl(null, imageLoader);
			}
		} else {
			holder.member_avatar.setImageUrl(null, imageLoader);
		}
		return convertView;
	}
	
	public final class ViewHolder {
		CircleImageView member_avatar;
		TextView member_name;
	}
	
	public void setListContacts(List<NotifyPersonBean> listContacts){
		if(listContacts != null){
			// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
			this.listContacts = listContacts;
		}else{
			this.listContacts = new ArrayList<NotifyPersonBean>();
		}
		notifyDataSetChanged();
	}
	
	public void setIsMaster(boolean isMaster){
	}
}
