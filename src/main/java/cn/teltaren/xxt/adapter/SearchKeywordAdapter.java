/*
 * Shows the strings held by XXTWrapBaseAdapter one per row, each inflated from
 * attention_search_keyword_item.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.R;

/** The keywords searched before, one a row, on the article search page. */
public class SearchKeywordAdapter extends XXTWrapBaseAdapter<String> {

	private final Context context;

	public SearchKeywordAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_search_keyword_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.search_keyword_txt)).setText(getItem(position));
		return convertView;
	}
}
