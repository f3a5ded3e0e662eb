/*
 * Binds a list of notice receivers to grid cells, each showing the person's name and an avatar
 * loaded through Universal Image Loader. The list is held by reference, never copied, and setData
 * replaces it as a whole.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.bean.NotifyPersonBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * The receivers of a notice (who confirmed it, who not, or the teachers it went to): avatar and
 * name in a grid.
 */
public class SendListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<NotifyPersonBean> list;

	public SendListAdapter(Context context, List<NotifyPersonBean> list) {
		this.mContext = context;
		setData(list);
	}

	public void setData(List<NotifyPersonBean> list) {
		// A null list becomes an empty one, so getCount and getView never see null.
		this.list = list != null ? list : new ArrayList<NotifyPersonBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NotifyPersonBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a person when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.send_list_person_item, parent, false);
		}
		NotifyPersonBean person = list.get(position);
		((TextView) convertView.findViewById(R.id.send_list_person_name)).setText(person.getUser());
		CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.send_list_person_avatar);
		// Resetting to the default face first stops a recycled cell from showing the previous
		// person's picture while the new one loads, or when a person has no thumbnail.
		avatar.setImageResource(R.drawable.person_face_img);
		if (person.getUserThumb() != null && person.getUserThumb().length() > 0) {
			ImageLoader.getInstance().displayImage(person.getUserThumb(), avatar);
		}
		return convertView;
	}
}
