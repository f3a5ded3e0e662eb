/*
 * A menu grid built from string maps. getItemCount caps the visible entries at maxCount unless
 * maxCount is negative, so only the first entries are ever bound. Unlike the other adapters here,
 * setItems refreshes the view itself. A tap hands the entry's map to the listener.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

/**
 * The class menu grid: each item a map with "img_res_id" (a drawable id as text) and "name".
 * At most maxCount items show (the rest are under "更多"); a negative maxCount shows them all.
 */
public class ChatSideMenuAdapter extends RecyclerView.Adapter<ChatSideMenuAdapter.ViewHolder> {

	public interface OnItemClickListener {
		void onItemClick(Map<String, String> item);
	}

	private final Context mContext;
	/**
	 * With 10 items, a maxCount of 7 shows the first 7, -1 shows all 10 and 0 shows none.
	 */
	private final int maxCount;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private OnItemClickListener onItemClickListener;

	public ChatSideMenuAdapter(Context context, int maxCount) {
		this.mContext = context;
		this.maxCount = maxCount;
	}

	public void setItems(List<Map<String, String>> items) {
		// The list is kept by reference, so getItems returns this same instance and changes made
		// through it show on the next refresh.
		this.items = items != null ? items : new ArrayList<Map<String, String>>();
		notifyDataSetChanged();
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// Because positions start at 0 and stop below this count, items past the cap are never
		// bound.
		return maxCount < 0 ? items.size() : Math.min(maxCount, items.size());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.chat_side_menu_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Map<String, String> item = items.get(position);
		// "img_res_id" must be a decimal drawable id as text. parseInt throws
		// NumberFormatException when the key is missing or not a number.
		holder.ivIcon.setImageResource(Integer.parseInt(item.get("img_res_id")));
		holder.tvName.setText(item.get("name"));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The map itself is passed on, so the listener can read its "name",
					// "img_res_id" or any other keys.
					onItemClickListener.onItemClick(item);
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivIcon;
		final TextView tvName;

		ViewHolder(View view) {
			super(view);
			ivIcon = (ImageView) view.findViewById(R.id.side_menu_item_icon);
			tvName = (TextView) view.findViewById(R.id.side_menu_item_name);
		}
	}
}
