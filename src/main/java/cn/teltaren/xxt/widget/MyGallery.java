/*
 * A Gallery that can also be scrolled from code: slide calls onFling with a fixed horizontal speed
 * and null events.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 画廊自定义实现
 */
public class MyGallery extends Gallery {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private List<ImageView> views;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/** 图片集合 **/
	public void setViews(List<ImageView> views) {
		this.views = views;
	}

	/** 滑动图片 0:left-->right,1:right-->left **/
	public void slide(int style) {
		// RIGHT passes -1200 and any other value passes +1200, so LEFT and unknown values move the
		// same way; the vertical speed is always 0.
		if (style == RIGHT) {
			onFling(null, null, -1200, 0);
		} else {
			onFling(null, null, 1200, 0);
		}
	}
}
