/*
 * Fills a grid of selectable tools from parallel lists of drawable ids and string resource ids. A
 * cell shows the pressed checkbox when its drawable id appears in mcheckImages, and setDatas swaps
 * that checked list. Each cell's ViewHolder keeps the tool's string id and image id, so a click
 * handler can identify the tool.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.view.CircleImageView;

import java.util.ArrayList;

public class ZheJiangHomeToolsAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<Integer> mimages;
	private ArrayList<Integer> mstrings;  //工具模块里面的text字符串
	private ArrayList<Integer> mcheckImages;
	
	public ZheJiangHomeToolsAdapter(Context context, ArrayList<Integer> images, ArrayList<Integer> mstrings,ArrayList<Integer> mcheckImages,ArrayList<Integer> mcheckStrings){
		
		this.context = context;
		this.mimages = images;
		this.mstrings = mstrings;
		this.mcheckImages = mcheckImages;
	}
	
	/**
	 * Only the checked-image list changes; the checkboxes update after the adapter is notified.
	 */
	public void setDatas(ArrayList<Integer> mcheckImages,ArrayList<Integer> mcheckStrings){
		this.mcheckImages = mcheckImages;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_zhejiang_tools_item, null);
			holder = new ViewHolder();
			holder.mimageview = (CircleImageView) convertView.findViewById(R.id.home_zhejiang_tools_img_id);
			holder.mtextview = (TextView) convertView.findViewById(R.id.home_zhejiang_tools_text_id);
			holder.checkboxview = (ImageView) convertView.findViewById(R.id.home_zhejiang_tools_checkbox_id);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// mstrings and mimages are indexed by the same position up to mimages.size() minus 1, so
		// mstrings must be at least as long.
		holder.mtextview.setText(mstrings.get(position));
		holder.mimageview.setImageResource(mimages.get(position));
		// text stores the string resource id itself, not resolved text.
		holder.text = mstrings.get(position);
		holder.imageid = mimages.get(position);
		// Selection matches by drawable id value through Integer.equals, so any tool whose image
		// id appears in mcheckImages shows as checked.
		if(mcheckImages.contains(mimages.get(position))){
			holder.checkboxview.setImageResource(R.drawable.tools_check_pressed);
		}else{
		    holder.checkboxview.setImageResource(R.drawable.tools_check_normal);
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
	  * The static holder is kept in the cell's tag; getText and getImageId return the resource ids
	  * set by the last getView.
	  */
	 public static class ViewHolder {
		 CircleImageView mimageview;
		 TextView mtextview;
		 ImageView checkboxview;
		 int text;
		 int imageid;
		public int getText() {
			return text;
		}
		public int getImageId() {
			return imageid;
		}
	 }

}
