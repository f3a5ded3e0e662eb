/*
 * Keeps one list row's checkbox and grade-name text view so that row code can reach them without
 * searching again.
 */
package cn.teltaren.xxt.widget;

import android.widget.CheckBox;
import android.widget.TextView;

public class ChooseClassHolder {
	
	public CheckBox checkbox = null;
	public TextView gradeName = null;

}
