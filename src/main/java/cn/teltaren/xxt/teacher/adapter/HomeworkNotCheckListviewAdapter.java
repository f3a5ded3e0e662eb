/*
 * Renders a list of contacts as rows with an avatar, a name and a checkbox, and keeps each item's
 * check flag in step with its row's checkbox. getView reuses a recycled row's CheckHolder when one
 * is given, fills it from the item at that position, and wires the checkbox so that toggling it
 * writes straight back into the adapter's list. The image loader singleton is set up in the
 * constructor with a default configuration built from the given context before any avatar is
 * loaded.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hw.cn.teltaren.xxt.R;

public class HomeworkNotCheckListviewAdapter extends XXTWrapBaseAdapter<ContactsInformation> {

	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;
	
	public HomeworkNotCheckListviewAdapter(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
		options = ImageUtil.getDefaultHWDisplayImageOptions();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckHolder holder;
		if (convertView != null) {
			holder = (CheckHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.not_check_listview_item, null);
			holder = new CheckHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.not_check_fragment_rb);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.not_check_fragment_icon);
			holder.name = (TextView) convertView.findViewById(R.id.not_check_fragment_name);
			convertView.setTag(holder);
		}
		ContactsInformation bean = getItem(position);
		// With no item at this position the row is returned as it is, so a recycled row keeps
		// whatever it showed before.
		if(bean == null){
			return convertView;
		}
		imageLoader.displayImage(bean.getAvatarThumb(), holder.icon, options);
		holder.name.setText(""+bean.getName());
		// The listener is replaced before setChecked runs, so the programmatic check below writes
		// only into this position's item and not into the item the recycled row showed before.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					getList().get(position).setCheck(true);
				} else {
					getList().get(position).setCheck(false);
				}
			}
		});
		// Setting the state also fires the new listener, which stores the same value back into the
		// item.
		holder.cb.setChecked(bean.isCheck()?true:false);
		return convertView;
	}
	static class CheckHolder {
		CheckBox cb;
		CircleImageView icon;
		TextView name;
	}
	
	
}
