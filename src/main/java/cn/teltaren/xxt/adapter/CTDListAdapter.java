/*
 * Shows contacts from a ContactsInformation list as rows with name, phone and a rounded avatar
 * loaded through Universal Image Loader. Row views are reused through a ViewHolder kept as the
 * view tag. setList only swaps the list reference; the rows change once notifyDataSetChanged is
 * called.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CTDListAdapter extends BaseAdapter {
	/**
	 * A process-wide singleton shared with every other user of the loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<ContactsInformation> mlist;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		ImageView ctd_select;
		ImageView ctd_avatar;
		TextView ctd_name;
		TextView ctd_phone;
	}
	
	public CTDListAdapter(Context context,Activity at,ArrayList<ContactsInformation> list){
		this.inflater=LayoutInflater.from(context);
		this.mlist=list;
		// Avatars get corners rounded by 20 pixels and are cached in memory and on disk.
		// default_image is shown while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(20)).cacheOnDisc().showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).cacheInMemory().build();// 构建完成

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// The list passed to the constructor or to setList must not be null, since size is called
		// on it here.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(ArrayList<ContactsInformation> list){
		this.mlist=list;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ctd_list_item, null);
			
			holder =  new ViewHolder();
			holder.ctd_select=(ImageView)convertView.findViewById(R.id.ctd_select);
			holder.ctd_avatar=(ImageView)convertView.findViewById(R.id.ctd_avatar);
			holder.ctd_name=(TextView)convertView.findViewById(R.id.ctd_name);
			holder.ctd_phone=(TextView)convertView.findViewById(R.id.ctd_phone);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Reads from whatever list the constructor or setList last assigned.
		ContactsInformation contactsInformation = mlist.get(position);
		
		// Name and phone are set on every bind, overwriting a recycled row's text.
		holder.ctd_name.setText(contactsInformation.getName());
		holder.ctd_phone.setText(contactsInformation.getPhone());
		// When the thumbnail is not a URL the default image is shown, so a recycled row does not
		// keep the previous contact's avatar.
		if (UIUtil.isUrl(contactsInformation.getAvatarThumb())) {
			imageLoader.displayImage(contactsInformation.getAvatarThumb(), holder.ctd_avatar, options);
		} else {
			imageLoader.displayImage(null, holder.ctd_avatar, options);
		}
		
		
		return convertView;
	}

}
