/*
 * Extends WebView to notify a listener once the scrolled view comes within a set distance of the
 * content's bottom.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * 用于WebView滚动到底时的监听处理
 */
public class PagingWebView extends WebView {

	public OnBottomReachedListener mOnBottomReachedListener = null;
	private int mMinDistance = 0;

	public PagingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PagingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagingWebView(Context context) {
		super(context);
	}

	public interface OnBottomReachedListener {
		public void onBottomReached(View webView);
	}

	/**
	 * 设置监听
	 * 
	 * @param callback
	 * @param minDistance
	 *            webView还差到底部多少的时候回调
	 */
	public void setOnBottomReachedListener(OnBottomReachedListener callback, int minDistance) {
		mOnBottomReachedListener = callback;
		mMinDistance = minDistance;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Content height is scaled to view pixels, then the viewport's bottom edge is subtracted;
		// this runs on every scroll change, so the listener fires repeatedly while within range.
		if (mOnBottomReachedListener != null && (getContentHeight() * getScale() - (getHeight() + getScrollY())) <= mMinDistance) {
			mOnBottomReachedListener.onBottomReached(this);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
