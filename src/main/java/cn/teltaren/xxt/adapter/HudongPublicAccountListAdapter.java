package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * 
 * 功能: 互动主界面消息列表适配器
 *
 */
public class HudongPublicAccountListAdapter extends BaseAdapter {
	/**
	 * Lists public-account messages held as string maps under the keys context, name, image, id,
	 * time and unreadcount.
	 */
	private ImageLoader mmimageLoader = RequestManager.getImageLoader();
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Context mContext;

	public HudongPublicAccountListAdapter(Context mContext, List<Map<String, String>> list) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, either from the constructor or from setList.
		return list.size();
	}

	/**
	 * This does not notify, so the caller must call notifyDataSetChanged.
	 */
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}

	@Override
	public Map<String, String> getItem(int item) {
		return list.get(item);
	}

	@Override
	public long getItemId(int item) {
		return item;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hudong_new_msg_adapter, null);
			holder = new ViewHolder();
			holder.hudongNewcontent = (TextView) convertView.findViewById(R.id.hudongNewcontent);
			holder.hudongNewMsgName = (TextView) convertView.findViewById(R.id.hudongNewMsgName);
			holder.hudong_icon = (CircleImageView) convertView.findViewById(R.id.hudong_newMsg_icon1);
			holder.dateTime = (TextView) convertView.findViewById(R.id.hudongNewDate);
			holder.mimageview=(TextView) convertView.findViewById(R.id.unread_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> msg = getItem(position);
		holder.hudongNewcontent.setText(msg.get("context"));
		if (msg.get("name") != null) {
			// Names longer than 14 characters are cut to 12 plus an ellipsis. For example, a
			// 15-character name shows as 12 characters followed by "...".
			holder.hudongNewMsgName.setText(msg.get("name").length() > 14 ? msg.get("name").substring(0, 12) + "..." : msg.get("name"));
		}
		if (!StringUtil.isEmpty(msg.get("image")) &&  UIUtil.isUrl(msg.get("image"))) {
			holder.hudong_icon.setImageUrl(msg.get("image"), mmimageLoader);
		}
		holder.id = msg.get("id");
		holder.dateTime.setText(msg.get("time"));
		
		holder.unreadcount = msg.get("unreadcount");
		// A missing count or "0" hides the badge; any other string is shown as is.
		if (holder.unreadcount != null && !holder.unreadcount.equals("0")) {
			holder.mimageview.setVisibility(View.VISIBLE);
			holder.mimageview.setText(holder.unreadcount);
		} 
		else {
			holder.mimageview.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * The holder keeps the row's id and unread count so click handlers can read them from the
	 * view's tag.
	 */
	public static class ViewHolder {
		CircleImageView hudong_icon;
		TextView hudongNewMsgName;
		TextView hudongNewcontent;
		TextView dateTime;
		TextView mimageview;

		String id;
		String unreadcount;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return hudongNewMsgName.getText().toString();
		}

		public String getUnreadCount() {
			return unreadcount;
		}
	}
}
