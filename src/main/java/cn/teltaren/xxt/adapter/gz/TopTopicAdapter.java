/*
 * Shows CampusNews items as hot-topic rows: the title, or the content when the title is empty, is
 * converted into emoji pieces, and a hot label is shown when isHot is 1. Row and title taps both
 * call onItemClick with the row position, and a long press on the title offers a copy dialog.
 */
package cn.teltaren.xxt.adapter.gz;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.emoji.EmojiConversionUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.CampusNews;

import homecircles.cn.teltaren.xxt.R;

import java.util.ArrayList;

/**
 * @description 热门话题
 * @see #onItemClick(int)
 */
public class TopTopicAdapter extends XXTWrapBaseAdapter<CampusNews> {

	/**
	 * Every row reports id 0; rows are told apart only by position, which the click hooks pass on.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycles rows through CircleHolder and attaches the listeners again on each bind, so they
	 * capture the current position and item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		CircleHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hot_topic_latest_post_item, null);
			holder = new CircleHolder();
			holder.itemRl = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.title = (TextView) convertView.findViewById(R.id.hot_topic_title);
			holder.isHot = (TextView) convertView.findViewById(R.id.hot_topic_heat);

			convertView.setTag(holder);
		} else {
			holder = (CircleHolder) convertView.getTag();
		}

		final CampusNews hotTopic = getItem(position);
		if (hotTopic != null) {
			holder.itemRl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			holder.title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			// The title wins when non-empty; otherwise the content is shown in its place.
			String content = null;
			if (StringUtil.isEmpty(hotTopic.getTitle())) {
				content = hotTopic.getContent();
			} else {
				content = hotTopic.getTitle();
			}

			// Cleared first because the emoji pieces are appended, and a recycled row would
			// otherwise keep its old text.
			holder.title.setText("");

			ArrayList<Object> it = EmojiConversionUtil.getInstace().convertEmoji(content);

			for (int i = 0; i < it.size(); i++) {
				holder.title.append((CharSequence) it.get(i));
			}


			// Only the value 1 shows the hot label; every other value hides it, which also resets
			// recycled rows.
			if (hotTopic.getIsHot() == 1) {
				holder.isHot.setVisibility(View.VISIBLE);
			} else {
				holder.isHot.setVisibility(View.GONE);
			}

			holder.title.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					DialogUtil.createDialog(mContext, null, items, -1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 复制
							ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the title and content joined by a newline, whichever of them
							// was displayed.
							cbm.setText(hotTopic.getTitle() + "\n" + hotTopic.getContent());
							ToastUtil.showToast(mContext, "已复制");
						}
					});
					return true;
				}
			});
		}

		return convertView;
	}

	String[] items = new String[] {"复制"};

	static class CircleHolder {
		RelativeLayout itemRl;
		TextView title;
		TextView isHot;
	}

	/**
	 * Empty public hook that receives the tapped row's position; a subclass can override it.
	 */
	public void onItemClick(int position) {
	}

	private LayoutInflater inflater;
	Context mContext;

	/**
	 * Keeps the context for dialogs and the clipboard, and creates the inflater used by getView.
	 */
	public TopTopicAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
}
