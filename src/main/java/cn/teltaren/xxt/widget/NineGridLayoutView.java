/*
 * Lays out up to nine image views in rows of three, starting a new horizontal LinearLayout at
 * every multiple of three, and loads each picture through Universal Image Loader. A tap starts the
 * picture preview activity with a Bundle holding all the addresses, the tapped index and the post
 * id. For type 0 the Bundle also gets the bottom-bar flag.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a class circle post: up to nine pictures, three a row. A tap opens the picture
 * viewer at that picture, with the post's praise and comment bar.
 */
public class NineGridLayoutView extends LinearLayout {

	private static final int COLUMNS = 3;
	private List<String> urlList = new ArrayList<String>();

	public NineGridLayoutView(Context context) {
		this(context, null);
	}

	public NineGridLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * @param urls    the pictures' addresses
	 * @param type    0: pictures of a class circle post (the viewer shows its praise and comments)
	 * @param id      the post's id
	 * @param content the post's text
	 */
	public void setUrlList(ArrayList<String> urls, final int type, final int id, String content) {
		removeAllViews();
		// A null list is replaced by an empty one, so getUrlList never returns null and no rows
		// are built.
		urlList = urls == null ? new ArrayList<String>() : urls;
		int count = Math.min(urlList.size(), COLUMNS * COLUMNS);
		// A single picture is shown at 160 dp and several at 80 dp. Addresses past the ninth get
		// no thumbnail but are still handed to the viewer.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, urlList.size() == 1 ? 160 : 80,
				getResources().getDisplayMetrics());
		int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		LinearLayout row = null;
		for (int i = 0; i < count; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams lp = new LayoutParams(size, size);
			// Right and bottom margins of 4 dp keep the cells apart.
			lp.setMargins(0, 0, gap, gap);
			row.addView(image, lp);
			ImageLoader.getInstance().displayImage(urlList.get(i), image);
			final int index = i;
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The listener reads the urlList field when tapped, so it sends the list from
					// the latest setUrlList call.
					bundle.putStringArray("image_urls", urlList.toArray(new String[urlList.size()]));
					bundle.putInt("image_index", index);
					bundle.putInt("id", id);
					if (type == 0) {
						bundle.putString("is_show", "isShowBottom");
					}
					// The view's context must be an Activity, or this cast fails on tap.
					IntentProjectUtil.startActivityByActionName((Activity) getContext(),
							IntentStaticString.MultPicturePrewActivityStr, bundle);
				}
			});
		}
	}

	public List<String> getUrlList() {
		return urlList;
	}
}
