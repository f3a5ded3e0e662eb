/*
 * Adds nothing to ScrollView; its two constructors let it be made in code or from layout XML.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling body of an attention column's page. */
public class ColumnScrollView extends ScrollView {

	public ColumnScrollView(Context context) {
		super(context);
	}

	public ColumnScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
