/*
 * Binds class album entries to list rows, each showing a cover image, the class name and the
 * number of pictures. The constructor takes shared display options from ImageUtil and initialises
 * the Universal Image Loader singleton, which displayImage then uses to load each cover
 * asynchronously. getView reuses each row's ViewHolder through the view tag.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ClassAlbum;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import telsanor.cn.qtone.xxt.R;

/**
 * 类描述: 该类主要负责班级列表填充数据和视图
 */
public class AlbumClassItemAdapter extends XXTWrapBaseAdapter<ClassAlbum> {

	private Context context;
	private DisplayImageOptions options;
	/**
	 * The shared Universal Image Loader instance, not a per-adapter loader.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public AlbumClassItemAdapter(Context context){
		this.context = context;
		options = ImageUtil.getDisplayImageOptions();
		// Initialises the process-wide singleton; Universal Image Loader ignores repeated init
		// calls once a configuration is set, so later adapters reuse the first configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null ){
			convertView = View.inflate(context, R.layout.myclass_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.classIcon = (ImageView) convertView.findViewById(R.id.album_class_icon);
			viewHolder.className = (TextView) convertView.findViewById(R.id.album_class_name_txt);
			viewHolder.pictureCount = (TextView) convertView.findViewById(R.id.album_calss_count_txt);
			viewHolder.unReadMsgCount = (TextView) convertView.findViewById(R.id.album_msg_unread_count);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ClassAlbum data = getItem(position);
		
		// A null item returns the row untouched, so a recycled row keeps the previous item's image
		// and text.
		if (data == null)
			return convertView;
		
		imageLoader.displayImage(data.getCover(), viewHolder.classIcon, options);

		// Set on every bind so the cover fills the square icon and is cropped rather than
		// stretched.
		viewHolder.classIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		viewHolder.className.setText(data.getName());
		
		// The count is the size of the album list's items, or 0 when either the list or its items
		// are null; for three items the text is "3". Appending "" makes it a string so setText
		// does not treat the int as a resource id.
		viewHolder.pictureCount.setText(
				(data.getClassAlbumList() == null 
				|| data.getClassAlbumList().getItems() == null ? 0 : data.getClassAlbumList().getItems().size())+"");
		
		return convertView;
	}
	
	public static class ViewHolder{
		ImageView classIcon;
		TextView className;
		TextView pictureCount;
		TextView unReadMsgCount;
	}

}
