/*
 * A plain RelativeLayout subclass that adds no behaviour, only the standard constructors used from
 * code and XML inflation.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TabHeadView extends RelativeLayout {

	public TabHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TabHeadView(Context context) {
		super(context);
	}

	public TabHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API 21, hence the Lollipop
	 * target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TabHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}
