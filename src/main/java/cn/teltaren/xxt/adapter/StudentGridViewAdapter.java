/*
 * Shows class albums as grid cells, each with a cover image and a caption, and takes its items
 * from XXTWrapBaseAdapter through getItem. The constructor sets the display options and
 * initializes the shared ImageLoader with a default configuration. Each bind sizes the cover to
 * half the given width minus a fixed margin. A cover is then loaded by URL into the cell.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import classalbum.cn.qtone.xxt.R;

import cn.teltaren.xxt.bean.ClassAlbum;
import cn.teltaren.xxt.ui.student.StudentFragment;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class StudentGridViewAdapter extends XXTWrapBaseAdapter<ClassAlbum> {
	private Context context;
	private DisplayImageOptions options;
	private int width;
	private Activity activity;
	private LinearLayout.LayoutParams linearParams;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public StudentGridViewAdapter(Context context, StudentFragment activity, int width) {
		this.context = context;
		this.width = width;
		this.activity = activity;
		options = ImageUtil.getDisplayImageOptions();
		// Initializes the shared ImageLoader with the default configuration each time an adapter
		// is built.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(config);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.myclass_gridview_item, null);
			holder = new ViewHolder(); // find the child layout and return holder
			holder.study_icon = (ImageView) convertView.findViewById(R.id.study_icon);
			holder.study_name = (AlwaysMarqueeTextView) convertView.findViewById(R.id.study_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// get the holder object
		}
		ClassAlbum classAlbum = getItem(position); // get the album at this position
		// Two columns share the width after 16 px of spacing; e.g. width 720 gives (720 - 16) / 2
		// = 352 px. Only the height is set; the width comes from the layout.
		int imageWidth = (width - 4 * 4) / 2;
		int imageHeight = imageWidth;
		// The icon's parent must be a LinearLayout, or this cast throws.
		linearParams = (LinearLayout.LayoutParams) holder.study_icon.getLayoutParams();
		linearParams.height = imageHeight;
		holder.study_icon.setLayoutParams(linearParams);
		imageLoader.displayImage(classAlbum.getCover(), holder.study_icon, options);
		holder.study_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Type "1" shows the name as it is; any other type appends a suffix meaning "classmate's
		// album".
		if ("1".equals(classAlbum.getType())) {
			holder.study_name.setText(classAlbum.getName());
		} else {
			holder.study_name.setText(classAlbum.getName() + "同学的相册");
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView study_icon;
		AlwaysMarqueeTextView study_name;
	}
}
