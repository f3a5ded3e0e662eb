/*
 * Shows a list of ContactsInformation as contactsinfo_item rows with each member's name and round
 * avatar. Avatars load through the Volley ImageLoader from RequestManager. The list starts null
 * and is filled only by setListContacts, which turns null into an empty list and refreshes the
 * view. setListContacts must therefore be called before the adapter is attached.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class ContactsInfoAdapter extends BaseAdapter {
	private List<ContactsInformation> listContacts;
	private LayoutInflater inflater;
	/**
	 * Holder kept in the row tag; its two views are still looked up again on every bind.
	 */
	public final class ViewHolder {
		TextView member_name;
		CircleImageView member_avatar;
	}

	/**
	 * One Volley ImageLoader per adapter, taken from RequestManager at creation and used for every
	 * avatar load.
	 */
	protected ImageLoader imageLoader = RequestManager.getImageLoader();


	private Context mContext;
	private int isMyCread;
	private int type;
	private RelativeLayout.LayoutParams relativeParams;
	public ContactsInfoAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contactsinfo_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.member_name = (TextView) convertView.findViewById(R.id.contacts_info_item_text_id);
		holder.member_avatar = (CircleImageView) convertView.findViewById(R.id.contacts_info_item_image_id);
		holder.member_name.setText(listContacts.get(position).getName());
		String urlString=listContacts.get(position).getAvatarThumb();
		
		// Blank or non-URL avatars clear the recycled image so a row never shows a
		// previous member's avatar.
		if (!StringUtil.isEmpty(urlString) && UIUtil.isUrl(urlString)) {
			holder.member_avatar.setImageUrl(listContacts.get(position).getAvatarThumb(), imageLoader);
		} else {
			holder.member_avatar.setImageUrl(null, imageLoader);
		}

		return convertView;
	}

	/**
	 * Keeps the given list by reference rather than copying it, then calls notifyDataSetChanged so
	 * visible rows rebind.
	 */
	public void setListContacts(List<ContactsInformation> listContact) {
		if (listContact != null) {
			this.listContacts = listContact;
		} else {
			listContacts = new ArrayList<ContactsInformation>();
		}
		notifyDataSetChanged();

	}

	public void setIsMyCread(int isMyCread) {
		this.isMyCread = isMyCread;
	}

	public void setIsMaster(boolean isMaster){

	}
}
