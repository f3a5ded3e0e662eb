/*
 * A ProgressDialog made indeterminate when built, so it spins without a progress value until
 * dismissed.
 */
package cn.teltaren.xxt.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a spinner with a message (setMessage), shown while a screen waits for
 * the server.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
