/*
 * Fills a grid of tool cells from two parallel lists of resource ids: drawable ids in mimages and
 * string resource ids in mstrings, both indexed by position. The cell count is mimages.size(), and
 * setImagesStrings swaps both lists at once. Each cell's ViewHolder keeps the resolved label text,
 * so a click handler can read it through getText.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.view.CircleImageView;

import java.util.ArrayList;

public class HomeZheJiangGridViewAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Integer> mimages;
	private ArrayList<Integer> mstrings;
	
	public HomeZheJiangGridViewAdapter(Context context, ArrayList<Integer> images, ArrayList<Integer> mstrings){
		this.context = context;
		 this.mimages = images;
		 this.mstrings = mstrings;
	}
	
	/**
	 * Only the references are replaced; the grid redraws after notifyDataSetChanged is called.
	 */
	public void setImagesStrings(ArrayList<Integer> images,ArrayList<Integer> mstrings){
		this.mimages = images;
		this.mstrings = mstrings;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_zhejiang_gridview_item, null);
			holder = new ViewHolder();
			holder.mimageview = (CircleImageView) convertView.findViewById(R.id.home_zhejiang_gridview_img_id);
			holder.mtextview = (TextView) convertView.findViewById(R.id.home_zhejiang_gridview_text_id);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position equal to mimages.size() renders as an add cell with the tools_add icon and no
		// label, yet still resolves text from mstrings, so mstrings needs an entry at that index.
		if(position!=mimages.size()){
			holder.mtextview.setText(mstrings.get(position));
			// The icon is set only when mimages is non-empty.
			if(mimages.size()>0)
			  holder.mimageview.setImageResource(mimages.get(position));
			// mstrings holds string resource ids, so the label is resolved through Resources into
			// the holder's text.
			holder.text = context.getResources().getString(mstrings.get(position));
		}else{
			holder.mtextview.setText("");
			holder.mimageview.setImageResource(R.drawable.tools_add);
			holder.text = context.getResources().getString(mstrings.get(position));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mimages.size();
	}

	@Override
	public Object getItem(int position) {
		return mimages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 /**
	  * The static holder is kept in the cell's tag; getText returns the label resolved by the last
	  * getView.
	  */
	 public static class ViewHolder {
		 CircleImageView mimageview;
		 TextView mtextview;
		 String text;
		public String getText() {
			return text;
		}
	 }

}
