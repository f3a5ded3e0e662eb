/*
 * A frame layout that forwards each size change, with the new and old width and height, to one
 * optional listener.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that tells its listener each change of its size (the comment dialog closes when the soft
 * keyboard is hidden and the window grows back).
 */
public class ResizeFrameLayoutGD extends FrameLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener onResizeListener;

	public ResizeFrameLayoutGD(Context context) {
		super(context);
	}

	public ResizeFrameLayoutGD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The super call runs first, so the listener sees the view already at its new size. On the
		// first layout, oldw and oldh are 0.
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}
}
