/*
 * Dialog whose OK and Cancel clicks both go through one onClick. Until setContent supplies a
 * listener, either button just dismisses the dialog. After that, OK passes the rating bar's value
 * and Cancel calls onCancel, and the listener has to dismiss the dialog itself.
 */
package cn.teltaren.gdxxt.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.teltaren.xxt.guangdong.R;

/**
 * Asks how many flowers to give: a title, a row of flowers to pick the number from, and
 * "取消" / "确定". create, then showDialog, then setContent with the listener that gets the choice.
 */
public class CommentCustomDialog extends Dialog implements View.OnClickListener {

    public interface OnResultListener {
        void onCancel();

        void onResult(float value);
    }

    private TextView titleView;
    private RatingBar flowerBar;
    private TextView cancelButton;
    private TextView okButton;
    private OnResultListener listener;

    private CommentCustomDialog(Activity activity) {
        super(activity, com.zendeza.cloud.R.style.AlertDialog);
        setContentView(R.layout.dialog_comment_give_flower);
        titleView = (TextView) findViewById(R.id.comment_dialog_title);
        flowerBar = (RatingBar) findViewById(R.id.comment_dialog_flower_bar);
        cancelButton = (TextView) findViewById(R.id.comment_dialog_cancel);
        okButton = (TextView) findViewById(R.id.comment_dialog_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The back key and outside taps don't close it, so the two buttons are the only ways out.
        setCancelable(false);
    }

    public static CommentCustomDialog create(Activity activity) {
        return new CommentCustomDialog(activity);
    }

    /**
     * Returns this so create(...).showDialog() can be chained; it shows before setContent, so the
     * title stays blank until setContent runs.
     */
    public CommentCustomDialog showDialog() {
        show();
        return this;
    }

    public void setContent(String title, OnResultListener listener) {
        titleView.setText(title);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v == okButton) {
            // getRating is a float, e.g. 3.0 for three flowers; callers convert it as they need.
            listener.onResult(flowerBar.getRating());
        } else {
            listener.onCancel();
        }
    }
}
