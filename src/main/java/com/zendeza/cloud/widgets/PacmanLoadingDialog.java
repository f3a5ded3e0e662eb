/*
 * A modal dialog whose only content is a default ProgressBar spinner.
 */
package com.zendeza.cloud.widgets;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

/** A loading indicator shown over the screen while a result is sent. */
public class PacmanLoadingDialog extends Dialog {
    public PacmanLoadingDialog(FragmentActivity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        // Back presses and outside taps cannot dismiss it, so the caller must call dismiss.
        setCancelable(false);
    }
}
