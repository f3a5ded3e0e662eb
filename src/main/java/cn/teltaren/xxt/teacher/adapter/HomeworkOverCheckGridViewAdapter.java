/*
 * Grid adapter that shows each RoleMessageBean's avatar and name. The constructor takes avatar
 * display options from ImageUtil and initializes the singleton ImageLoader with a default
 * configuration before any cell is bound. getView then reuses a CheckHolder kept in the recycled
 * view's tag and asks the loader to fetch the bean's thumbnail into the icon.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.teacher.bean.RoleMessageBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hw.cn.qtone.xxt.R;

public class HomeworkOverCheckGridViewAdapter extends XXTWrapBaseAdapter<RoleMessageBean> {
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public HomeworkOverCheckGridViewAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		options=ImageUtil.getAvatarDisplayImageOptions();
		// ImageLoader is a process-wide singleton, so this setup affects every caller of
		// getInstance; the displayImage call in getView needs an initialized loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public View getView(int position, View con, ViewGroup parent) {
		CheckHolder holder;
		View convertView = con;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.over_check_gridview_item, null);
				holder = new CheckHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.over_check_fragment_icon);
				holder.name = (TextView) convertView.findViewById(R.id.over_check_fragment_name);
				convertView.setTag(holder);
			} else {
				holder = (CheckHolder) convertView.getTag();
			}
			RoleMessageBean bean = getItem(position);
			
			imageLoader.displayImage(bean.getThumb(),holder.icon,options);
			// Appending "" turns a null name into the text "null" instead of passing null to
			// setText.
			holder.name.setText(bean.getName()+"");
		return convertView;
	}

	static class CheckHolder{
		ImageView icon;
		TextView name;
	}

}
