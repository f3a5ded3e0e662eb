/*
 * Shows a title and description with a single confirm button that notifies the optional listener
 * and then always closes the dialog.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendeza.cloud.R;

public class SuccessDialog extends CloudDialog {

    /**
     * Delegates with no listener, so a click just closes the dialog.
     */
    public SuccessDialog(Context applicationContext, ButtonStyle buttonStyle, String title, String description, String negative) {
        this(applicationContext, buttonStyle, title, description, negative, null);
    }

    public SuccessDialog(Context applicationContext, ButtonStyle buttonStyle, String title, String description, String negative, ClickListener clickListener) {
        // The base dialog gets no title or button texts; the success layout set next supplies the
        // views, and the given title and description are applied to them directly.
        super(applicationContext, buttonStyle, null, null, null, clickListener);
        setContentView(R.layout.fragment_dialog_success);
        this.context = applicationContext;
        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.description);
        positiveView = (TextView) findViewById(R.id.positive);

        titleView.setText(title);
        descriptionView.setText(description);
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive view has this listener, and a click always
                // closes the dialog.
                if(v == positiveView){
                    if(listener != null){
                        listener.onPositiveClick();
                    }
                    dismiss();
                }
            }
        };
        positiveView.setOnClickListener(buttonListener);
    }
}
