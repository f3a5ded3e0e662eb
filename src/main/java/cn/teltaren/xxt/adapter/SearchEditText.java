/*
 * Adds no behaviour to EditText; the two constructors let it be created in code or inflated from
 * XML with attributes.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box above the contacts lists: a one-line text field whose text the screens filter
 * their lists by.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context) {
		super(context);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
