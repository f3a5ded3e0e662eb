/*
 * Feeds a grid of class group members, where each cell shows a name and a round avatar. Callers
 * pass data through setMemberList, which swaps the list and triggers a redraw. getCount and
 * getItem read that list, and getView binds one cell at a time, reusing recycled cells through the
 * ViewHolder stored in each view's tag. Avatars load through Volley when the thumb is a valid URL;
 * otherwise a built-in placeholder is shown.
 */
package cn.teltaren.xxt.classmsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 班级群成员grid适配器
 */
public class ClassMembersGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private List<ClassMemberBean> memberList;

	/**
	 * This Volley loader from RequestManager is the one getView hands to
	 * CircleImageView.setImageUrl.
	 */
	com.android.volley.toolbox.ImageLoader mmimageloader = RequestManager.getImageLoader();

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private LayoutInflater inflater;

	public ClassMembersGridViewAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (memberList != null) {
			return memberList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (memberList != null) {
			return memberList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a fresh cell, because a recycled cell
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classinfo_members_gridview_item, null);
			holder = new ViewHolder();
			holder.groupmember_avatar = (CircleImageView) convertView.findViewById(R.id.groupmember_avatar);
			holder.groupmember_name = (TextView) convertView.findViewById(R.id.groupmember_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassMemberBean bean = memberList.get(position);
		// A null entry returns the cell without rebinding it, so a recycled cell keeps what it
		// showed before.
		if (bean == null) {
			return convertView;
		}
		holder.groupmember_name.setText(bean.getUserName());
		// An empty or non-URL thumb falls back to the placeholder, and setting it explicitly
		// replaces any avatar left over from a recycled cell.
		if (StringUtil.isEmpty(bean.getUserThumb()) || !UIUtil.isUrl(bean.getUserThumb())) {
			holder.groupmember_avatar.setImageResource(R.drawable.person_face_img);
		} else {
			holder.groupmember_avatar.setImageUrl(bean.getUserThumb(), mmimageloader);
		}
		return convertView;
	}

	public final class ViewHolder {
		CircleImageView groupmember_avatar;
		TextView groupmember_name;
	}

	public void setMemberList(List<ClassMemberBean> memberList) {
		if (memberList != null) {
			this.memberList = memberList;
		} else {
			this.memberList = new ArrayList<ClassMemberBean>();
		}
		notifyDataSetChanged();
	}
}
