/*
 * Shows a tip text with two buttons, where the negative button's label is a formatted string
 * naming the given class. The click handler crosses the callbacks: the positive view reports
 * onNegativeClick and the negative view reports onPositiveClick.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendeza.cloud.R;

public class PromoteDialog extends CloudDialog {
	
	private TextView tipsView;
	private Context context4;

	public PromoteDialog(Context applicationContext, ButtonStyle buttonStyle,
			String title, String positive, String negative) {
		// Passes through to the base dialog without the promote layout or its click wiring.
		super(applicationContext, buttonStyle, title, positive, negative);
	}
	
	public PromoteDialog(final Context context, ButtonStyle buttonStyle,
			String tips, String className,
			final ClickListener clickListener) {
		super(context, buttonStyle, null, null, null, clickListener);
		setContentView(R.layout.dialog_promote);
		context4 = context;
		tipsView = (TextView) findViewById(R.id.tv_tips);
		positiveView = (TextView) findViewById(R.id.positive);
		negativeView = (TextView) findViewById(R.id.negative);
		
		tipsView.setText(tips);

		
		negativeView.setText(context.getString(R.string.
				class_manger_promote_dialog_promote, className));
		
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener neither button dismisses the dialog.
				if (listener != null) {
						if (v == positiveView) {
							listener.onNegativeClick();
							dismiss();
						} else if (v == negativeView) {
							listener.onPositiveClick();
							dismiss();
						}
				}
			}
		};
		positiveView.setOnClickListener(buttonListener);
		negativeView.setOnClickListener(buttonListener);
	}
}
