/*
 * Adds nothing to CircleImageView except its two constructors, so layouts can use this name and
 * get the same round drawing.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;

/** The child's head and temperature pictures on the parent's attendance page: drawn round, as CircleImageView draws. */
public class RoundedImageView extends CircleImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
