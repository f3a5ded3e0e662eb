/*
 * Shows viewers as rows with a user name and a circular avatar, and loads the avatars through the
 * Volley ImageLoader that RequestManager provides. setListContacts must be called before the
 * adapter is attached, because getCount reads listContacts without a null check. That method
 * stores the list by reference, turns null into an empty list and refreshes the view. getView
 * rebinds every row from the list entry at its position.
 */
package cn.teltaren.xxt.sharedoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ShareDocViewerBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import sharedocument.cn.qtone.xxt.R;

public class ShareDocViewerAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List< ShareDocViewerBean > listContacts;
	private Context mContext;
	/**
	 * One loader, obtained from RequestManager, is shared by all avatar requests made by this
	 * adapter.
	 */
	protected ImageLoader imageLoader = RequestManager.getImageLoader();

	public ShareDocViewerAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Throws a NullPointerException until setListContacts has supplied a list.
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
	public void setIsMaster(boolean isMaster) {
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sharedoc_viewer_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder's views are looked up again on every bind, for new and recycled rows alike.
		holder.member_name = (TextView) convertView.findViewById(R.id.receiver_info_item_text_view_name);
		holder.member_name.setText(listContacts.get(position).getUsername());

		holder.member_avatar = (CircleImageView) convertView.findViewById(R.id.receiver_info_item_image_view);
		// The avatar is loaded for a valid URL and cleared otherwise, so a recycled row does not
		// keep the previous row's image.
		if (!StringUtil.isEmpty(listContacts.get(position).getUserThumb()) && UIUtil.isUrl(listContacts.get(position).getUserThumb())) {
			holder.member_avatar.setImageUrl(listContacts.get(position).getUserThumb(), imageLoader);
		} else {
			holder.member_avatar.setImageUrl(null, imageLoader);
		}
		return convertView;
	}

	public final class ViewHolder {
		TextView member_name;
		CircleImageView member_avatar;
	}

	public void setListContacts(List<ShareDocViewerBean> list) {
		if (list != null) {
			// The caller's list is kept as is, so its later edits appear here after the next
			// notifyDataSetChanged.
			this.listContacts = list;
		} else {
			this.listContacts = new ArrayList<ShareDocViewerBean>();
		}
		notifyDataSetChanged();
	}
}
