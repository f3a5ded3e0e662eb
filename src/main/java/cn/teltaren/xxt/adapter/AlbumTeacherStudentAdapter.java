/*
 * Binds each class album to a row that shows its cover image through Universal Image Loader, the
 * class name, and the number of entries in its album list. The unread-count view is always hidden.
 * Row views are cached in a ViewHolder kept in the row's tag, so recycled rows skip inflation.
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

import telsanor.cn.teltaren.xxt.R;

public class AlbumTeacherStudentAdapter extends XXTWrapBaseAdapter<ClassAlbum> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private DisplayImageOptions options;

	public AlbumTeacherStudentAdapter(Context context) {
		this.context = context;
		 options = ImageUtil.getDisplayImageOptions();
		 // Initializes the shared ImageLoader singleton with the default configuration, which must
		 // happen before displayImage is called in getView.
		 imageLoader.init(ImageLoaderConfiguration
	                .createDefault(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myclass_list_item,
					null);
			holder = new ViewHolder();
			holder.classIcon = (ImageView) convertView
					.findViewById(R.id.album_class_icon);
			holder.className = (TextView) convertView
					.findViewById(R.id.album_class_name_txt);
			holder.pictureCount = (TextView) convertView
					.findViewById(R.id.album_calss_count_txt);
			holder.unReadMsgCount = (TextView) convertView
					.findViewById(R.id.album_msg_unread_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassAlbum item = getItem(position);
		if (item != null) {
			imageLoader.displayImage(item.getCover(), holder.classIcon, options);

			holder.classIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.className.setText(item.getName());
			// Hidden on every bind, so a recycled row never shows an unread badge.
			holder.unReadMsgCount.setVisibility(View.GONE);
			// Shows 0 when the album list or its items are null; for example, 4 items display "4".
			holder.pictureCount.setText((item.getClassAlbumList()!=null&&
					item.getClassAlbumList().getItems()!=null?
					item.getClassAlbumList().getItems().size():0)+"");
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView classIcon;// 标签的图标
		TextView className;// 班级名字
		TextView pictureCount;// 相册数量
		TextView unReadMsgCount;// 未读消息数量
	}
}
