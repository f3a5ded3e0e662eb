/*
 * A numeric field whose digits are regrouped as they are typed by the shared Grouping watcher from
 * TelEdittext.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** A long number field (a device's IMEI) that shows the digits in groups of four with spaces; readers strip the spaces. */
public class NumberSpaceInsertEdittext extends EditText {

	public NumberSpaceInsertEdittext(Context context) {
		this(context, null);
	}

	public NumberSpaceInsertEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER);
		// An empty breaks array with every = 4 puts a space before digits 4, 8, 12 and so on:
		// "123456789" shows as "1234 5678 9".
		addTextChangedListener(new TelEdittext.Grouping(this, new int[0], 4));
	}
}
