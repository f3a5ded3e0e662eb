/*
 * Shows a message's recipients as contact_avatar_item cells, each with a name and a round avatar
 * loaded by Universal Image Loader from the person's thumbnail URL. The list is not copied, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * The people a message goes to: avatar and name, a cell each.
 */
public class ShowContactsAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ContactsInformation> list;

	public ShowContactsAdapter(Context context, List<ContactsInformation> list) {
		this.mContext = context;
		// When no list is given, an empty one is used, so the adapter reports zero cells instead
		// of throwing.
		this.list = list != null ? list : new ArrayList<ContactsInformation>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactsInformation getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_avatar_item, parent, false);
		}
		ContactsInformation person = list.get(position);
		((TextView) convertView.findViewById(R.id.contact_avatar_item_name)).setText(person.getName());
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.contact_avatar_item_image);
		// The default face is set before any loading because cells are reused; a person with no
		// thumbnail would otherwise show someone else's picture.
		avatar.setImageResource(R.drawable.person_face_img);
		// A null or zero-length thumbnail URL is skipped, which leaves the default face.
		if (person.getAvatarThumb() != null && person.getAvatarThumb().length() > 0) {
			ImageLoader.getInstance().displayImage(person.getAvatarThumb(), avatar);
		}
		return convertView;
	}
}
