/*
 * Binds a list of ClassParent records to list rows, one row per record. Each row shows a checkbox
 * ticked when the record's committee flag is 1, an avatar loaded through the Universal Image
 * Loader singleton, an optional sort header and the user name. The list starts empty, and setData
 * replaces it as a whole. getView reuses recycled row views through a ViewHolder stored as the
 * view's tag, so every bind must reset each child's state.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ClassParent;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class SettingListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<ClassParent> mList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();


	public SettingListViewAdapter(Context context) {
		this.mContext = context;
		this.mList = new ArrayList<ClassParent>();
		// All avatar loads cache in memory and on disk, and use the same placeholder drawable
		// while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnFail(R.drawable.person_face_img).showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when setData swaps the list.
		return position;
	}
	
	
	
	public void setData(List<ClassParent> list) {
		// The given list is kept by reference, not copied; passing null makes getCount throw on
		// the next size() call.
		this.mList=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ClassParent info = mList.get(position);
		// Child views are inflated and looked up only once per new row; recycled rows get them
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_view_item_parent_commitee, null);
			holder.cbSetting = (CheckBox) convertView.findViewById(R.id.cbSetting);
			holder.civThumb = (CircleImageView) convertView.findViewById(R.id.civThumb);
			holder.tvContactSort = (TextView) convertView.findViewById(R.id.tvContactSort);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any value other than 1 unchecks the box; both branches are needed because a recycled row
		// keeps its previous checked state.
		if(info.getIsCommitteeman()==1){
			holder.cbSetting.setChecked(true);
		}else{
			holder.cbSetting.setChecked(false);
		}
		String thump = info.getUserThumb();
		if (!TextUtils.isEmpty(thump)) {
			imageLoader.displayImage(thump, holder.civThumb, options);
		}else{
			// An empty URL still goes through the loader with a fixed non-empty URI, so the image
			// view is always handed to the loader rather than left showing a recycled row's
			// avatar.
			imageLoader.displayImage("y", holder.civThumb, options);
		}

		// Visibility is set in both branches because a recycled row may still show the previous
		// record's header.
		if(info.isShowSort()){
			holder.tvContactSort.setText(info.getContactSort());
			holder.tvContactSort.setVisibility(View.VISIBLE);
		}else{
			holder.tvContactSort.setVisibility(View.GONE);
		}
		holder.tvUserName.setText(info.getUserName());
		return convertView;
	}

	private class ViewHolder {
		CheckBox cbSetting;
		TextView tvContactSort;
		TextView tvUserName;
		CircleImageView civThumb;
	}

}
