/*
 * Fills a grid of contact cells, each a round avatar and a name, with the final cell turned into
 * an add-more entry. The list starts empty and is replaced through setList. getView reuses cells
 * through a ViewHolder tag and loads avatars with the shared ImageLoader, using a default chat
 * icon for the stub, for failures and for an empty URI.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import call.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GdCtdGridViewAdapter extends BaseAdapter {

	private Context					 mContext;
	private LayoutInflater           inflater;
	private List<ContactsInformation> mList;
	// 图片缓存
	private DisplayImageOptions     options;
	protected ImageLoader           imageLoader = ImageLoader.getInstance();

	/**
	 * The constructor does not call ImageLoader.init itself.
	 */
	public GdCtdGridViewAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.mList = new ArrayList<ContactsInformation>();
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_chat_default_icon).showStubImage(R.drawable.person_chat_default_icon)
				.showImageForEmptyUri(R.drawable.person_chat_default_icon).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		final ContactsInformation contacts = mList.get(i);
		View convertView = view;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_view_ctd_phone_layout, null);
			holder.groupmember_avatar = (CircleImageView) convertView.findViewById(R.id.groupmember_avatar);
			holder.groupmember_name = (TextView) convertView.findViewById(R.id.groupmember_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.groupmember_name.setText(contacts.getName());
		// The contact at the last position is always drawn as the add cell, so its own name and
		// avatar never show; with four contacts, positions 0 to 2 show people and position 3 shows
		// 添加多人.
		if (i == getCount() - 1) {
			holder.groupmember_avatar.setImageResource(R.drawable.gd_ctd_phone_add_bg);
			holder.groupmember_name.setText("添加多人");
		}else{
			if (!TextUtils.isEmpty(contacts.getAvatarThumb())) {
				imageLoader.displayImage(contacts.getAvatarThumb(), holder.groupmember_avatar, options);
			}else{
				// A contact without an avatar thumb is still passed to the loader, with a fixed
				// string in place of the URL.
				imageLoader.displayImage("y", holder.groupmember_avatar, options);
			}
		}
		return convertView;
	}

	/**
	 * A null argument keeps the current list, and a non-null one is stored by reference; this
	 * method does not call notifyDataSetChanged.
	 */
	public void setList(List<ContactsInformation> list) {
		if (list != null) {
			this.mList = list;
		}
	}

	class ViewHolder {
		public CircleImageView groupmember_avatar;
		public TextView groupmember_name;
	}

}
