/*
 * Holds the single welcome TextView, null until assigned.
 */
package cn.teltaren.xxt.bean;

import android.widget.TextView;

public class ViewHolderWelcome {
	public TextView tvWelcome;
}
