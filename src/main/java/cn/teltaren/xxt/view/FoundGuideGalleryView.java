/*
 * A Gallery built only from layout XML that keeps the FoundActivity handed to it through
 * setImageActivity.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import cn.teltaren.xxt.ui.FoundActivity;

/**
 * 发现页（FoundActivity）的广告图库
 */
public class FoundGuideGalleryView extends Gallery {

	private FoundActivity m_iact;

	public FoundGuideGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity(FoundActivity iact) {
		m_iact = iact;
	}
}
