/*
 * Binds each CommentAndPraiseMe held by XXTWrapBaseAdapter to a menu_comment_praise_item row: the
 * photo thumbnail is loaded by Universal Image Loader, the caption is a fixed comment text, and
 * the time comes from the item's dt. It shares its layout with MenuPraiseAdapter and differs only
 * in the caption.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.CommentAndPraiseMe;

import com.nostra13.universalimageloader.core.ImageLoader;

import classalbum.cn.teltaren.xxt.R;

/** The rows of "评论了你的照片" in the class album's menu: the photo and when. */
public class MenuCommentAdapter extends XXTWrapBaseAdapter<CommentAndPraiseMe> {

	private final LayoutInflater inflater;

	public MenuCommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, because the photo, the caption and the time are all
		// set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_comment_praise_item, parent, false);
		}
		CommentAndPraiseMe item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getThumb(), (ImageView) convertView.findViewById(R.id.menu_item_photo));
		((TextView) convertView.findViewById(R.id.menu_item_text)).setText("评论了你的照片");
		// A null or empty dt shows a blank time and never reaches
		// DateUtil.getMillisecondFormatTime.
		String dt = item.getDt();
		((TextView) convertView.findViewById(R.id.menu_item_time)).setText(
				dt == null || dt.isEmpty() ? "" : DateUtil.getMillisecondFormatTime(dt));
		return convertView;
	}
}
