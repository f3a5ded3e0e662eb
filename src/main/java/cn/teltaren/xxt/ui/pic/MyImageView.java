/*
 * Reports every measured size of this image view to one optional listener, right after the normal
 * measuring pass.
 */
package cn.teltaren.xxt.ui.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its measured size, so pictures can be decoded at the size of
 * the grid cell that shows them.
 */
public class MyImageView extends ImageView {

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}

	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The listener reads the size this call sets, so the call must come first.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measuring can happen several times per layout, and the listener is told each time.
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
