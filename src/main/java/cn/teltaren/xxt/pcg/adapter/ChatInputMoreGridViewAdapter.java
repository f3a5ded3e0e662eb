/*
 * Chooses a fixed set of action labels by chat type and shows each with an icon in a grid. A type
 * outside 0 to 4 gives an empty grid. Icons for vote and class dynamic are chosen by label, and
 * the first two entries take theirs by position.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import msg.cn.qtone.xxt.R;

/**
 * The "more" panel under the chat input. By the chat's type: 0 a teacher's class group (album,
 * camera, class dynamic, vote), 1 a parent's class group and 2 a custom group (album, camera),
 * 3 the committee group (album, camera, vote), 4 a single chat (album, camera). The chat screens
 * act on the position.
 */
public class ChatInputMoreGridViewAdapter extends BaseAdapter {

	/**
	 * Rows are indexed by chat type 0 to 4, and each row's order is the position order the grid
	 * shows.
	 */
	private static final String[][] NAMES = {
			{"相册", "拍照", "班级动态", "投票"},
			{"相册", "拍照"},
			{"相册", "拍照"},
			{"相册", "拍照", "投票"},
			{"相册", "拍照"}};
	/**
	 * The order matters: album and camera are picked by position 0 and 1, while entries 2 and 3
	 * are picked by label.
	 */
	private static final int[] ICONS = {R.drawable.chat_more_album, R.drawable.chat_more_camera,
			R.drawable.chat_more_dynamic, R.drawable.chat_more_vote};

	private final Context mContext;
	private final String[] names;

	public ChatInputMoreGridViewAdapter(Context context, int type, String pkName) {
		this.mContext = context;
		// A type out of range gives zero cells instead of an index error.
		this.names = type >= 0 && type < NAMES.length ? NAMES[type] : new String[0];
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_input_more_item, parent, false);
		}
		String name = names[position];
		// For type 3, position 2 is "投票" and gets ICONS[3] even though it sits at position 2.
		// Album and camera at positions 0 and 1 use ICONS[position].
		int icon = "投票".equals(name) ? ICONS[3] : "班级动态".equals(name) ? ICONS[2] : ICONS[position];
		((ImageView) convertView.findViewById(R.id.chat_more_item_icon)).setImageResource(icon);
		((TextView) convertView.findViewById(R.id.chat_more_item_name)).setText(name);
		return convertView;
	}
}
