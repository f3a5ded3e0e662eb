/*
 * Lists not-finished comments, each row with an avatar, a name and a reason. For every row getView
 * looks the person up in the local contacts database by user type, then loads the avatar thumbnail
 * through ImageLoader with shared display options. Name and reason come straight from the comment
 * bean, so they show even when the lookup finds nothing.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.NotFinishedComments;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hw.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.List;

public class HomeworkNoFinishAdapter extends ArrayAdapter<NotFinishedComments> {
	private LayoutInflater inflater;
	private Context context;
	private int resourceId;
	/**
	 * Same list handed to the superclass; getView reads rows from it directly.
	 */
	private List<NotFinishedComments> objects;
	/**
	 * Caches avatars in memory and on disk, and shows one default face while loading, on failure
	 * and for a null URI.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	
	public HomeworkNoFinishAdapter(Context context, int resource, List<NotFinishedComments> objects) {
		super(context, resource, objects);
		imageLoader= ImageLoader.getInstance();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resourceId = resource;
		this.objects = objects;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.faceImg = (CircleImageView) convertView.findViewById(R.id.civ_face_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.reason = (TextView) convertView.findViewById(R.id.tv_reason);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NotFinishedComments nofinish = objects.get(position);
		ContactsInformation person = null;
		try {
			// Type 1 takes the first result of queryInfromationFromstud; types 2 and 3 use
			// queryInfromationByStudentId1; any other type skips the lookup, leaving person null.
			if(nofinish.getUserType() == 1){
				List<ContactsInformation>  list = ContactsDBHelper.getInstance(context).queryInfromationFromstud(String.valueOf(nofinish.getUserId()));
				if(list != null && list.size() > 0){
					person = list.get(0);
				}
			}else if(nofinish.getUserType() == 2 || nofinish.getUserType() == 3){
				person = ContactsDBHelper.getInstance(context).queryInfromationByStudentId1(String.valueOf(nofinish.getUserId()));
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// If no valid URL is found the avatar view is reset to the placeholder, so a recycled row
		// does not keep the previous person's image.
		if (person != null && !StringUtil.isEmpty(person.getAvatarThumb()) && UIUtil.isUrl(person.getAvatarThumb())) {
			viewHolder.faceImg.setTag("" + position);
			imageLoader.displayImage(person.getAvatarThumb(), viewHolder.faceImg, options);
		} else {
			imageLoader.displayImage(null, viewHolder.faceImg, options);
		}
		
		viewHolder.name.setText(nofinish.getUsername());
		viewHolder.reason.setText(nofinish.getComment());
		return convertView;
	}

	public final class ViewHolder {
		CircleImageView faceImg;
		TextView name;
		TextView reason;
	}
}
