/*
 * Grid adapter over a list of AlbumChildData given at construction; each cell shows a thumbnail,
 * the user's name and a count followed by 张. getCount and getItem guard a null or empty list, item
 * ids are positions, and thumbnails load through the Universal Image Loader singleton initialised
 * in the constructor.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.classcircle.AlbumChildData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import telsanor.cn.qtone.xxt.R;

import java.util.List;

public class AlbumGridViewAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<AlbumChildData> albumChildDataList;
	private LayoutInflater inflater;

	public AlbumGridViewAdapter(Context context,List<AlbumChildData> albumChildDataList) {
		this.context = context;
		options = ImageUtil.getDisplayImageOptions();
		// Initialises the shared singleton; once it has a configuration, Universal Image Loader
		// ignores later init calls.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.albumChildDataList = albumChildDataList;
		this.inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, otherwise its size.
		if(albumChildDataList!=null&&albumChildDataList.size()>0){
			return albumChildDataList.size();
		}
		return 0;
	}

	@Override
	public AlbumChildData getItem(int position) {
		
		// Returns null for a null or empty list; on a non-empty list an out-of-range position
		// throws from List.get.
		if(albumChildDataList!=null&&albumChildDataList.size()>0){
			return albumChildDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder = null;
		
		if (convertView == null ){
			convertView = inflater.inflate(R.layout.album_second_item, null);
			viewHolder = new MyViewHolder();
			viewHolder.classIcon = (ImageView) convertView.findViewById(R.id.album_class_icon);
			viewHolder.className = (TextView) convertView.findViewById(R.id.name);
			viewHolder.pictureCount = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		
		// Reads the list without a null check, relying on getCount having returned 0 for a null
		// list so no cell is requested.
		AlbumChildData data = albumChildDataList.get(position);
		
		imageLoader.displayImage(data.getThumbPath(), viewHolder.classIcon, options);
		
		viewHolder.className.setText(data.getUserName());
		
		// A count of 5 is shown as "5张".
		viewHolder.pictureCount.setText(data.getCount()+"张");
		
		return convertView;
	
	}
	class MyViewHolder{
		ImageView classIcon;
		TextView className;
		TextView pictureCount;
	}

}
