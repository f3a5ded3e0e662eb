/*
 * Builds the whole dialog in code: a vertical layout of title, content, an optional text input and
 * a row of negative and positive buttons, shaped by the ButtonStyle. Both buttons dismiss the
 * dialog first and then call the listener. A confirm on the input style also stores the typed text
 * in a static field that getClassName reads. Subclasses reach the views through protected fields,
 * which exist once the super constructor returns.
 */
package com.zendeza.cloud.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendeza.cloud.R;

/**
 * The SDK's dialog. Its style decides what it shows: a progress message (PUSH_MESSAGE), a title
 * with one button (TITLE, TITLE_ICON, TITLE_ICON_LEFT, EVALUATION_TIP_SUCCESS), two buttons
 * (OK_CANCEL, CANCEL_OK) or an input for a class name (EDIT_CLASSNAME_CANCEL_OK).
 */
public class CloudDialog extends Dialog {

    public enum ButtonStyle {
        PUSH_MESSAGE, OK_CANCEL, CANCEL_OK, TITLE, TITLE_ICON, TITLE_ICON_LEFT, EVALUATION_TIP_SUCCESS,
        EDIT_CLASSNAME_CANCEL_OK
    }

    /** Told which button was pressed; a listener overrides the pair it cares about. */
    public interface ClickListener {
        /**
         * The positive button calls onPositiveClick and then onConfirm, and the negative one calls
         * onNegativeClick and then onCancel, so a listener that overrides both methods of a pair
         * runs both.
         */
        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    /** A listener of the confirm and cancel buttons. */
    public interface OnButtonClickListener extends ClickListener {
        /**
         * Redeclared without a body, so implementers must supply onConfirm and onCancel.
         */
        @Override
        void onConfirm();

        @Override
        void onCancel();
    }

    /** The class name typed into the last EDIT_CLASSNAME_CANCEL_OK dialog. */
    private static String className;

    protected final ButtonStyle buttonStyle;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView positiveView;
    protected TextView negativeView;
    private EditText inputView;
    protected ClickListener listener;
    protected Context context;
    protected TextView descriptionView;

    public CloudDialog(Context context, ButtonStyle buttonStyle, String title, String content, String positive) {
        this(context, buttonStyle, title, content, positive, (ClickListener) null);
    }

    public CloudDialog(Context context, ButtonStyle buttonStyle, String title, String content, String positive,
                       ClickListener clickListener) {
        super(context);
        this.buttonStyle = buttonStyle;
        this.listener = clickListener;
        this.context = context;
        // Runs inside the constructor, so subclasses such as CalendarPickerDialog can use
        // titleView in their own constructors.
        build(context, title, content, positive);
    }

    public static String getClassName() {
        return className;
    }

    private void build(Context context, String title, String content, String positive) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 this is 32 px, and the buttons get half of it
        // vertically.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setId(R.id.dialog_title);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setId(R.id.dialog_content);
        contentView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        if (buttonStyle == ButtonStyle.PUSH_MESSAGE) {
            // The progress message is laid out in a row, with the spinner inserted at index 0,
            // before the title.
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.addView(new ProgressBar(context), 0);
        }
        root.addView(contentView);
        if (buttonStyle == ButtonStyle.EDIT_CLASSNAME_CANCEL_OK) {
            inputView = new EditText(context);
            inputView.setSingleLine();
            // The class-name input sits between content and buttons and exists only for
            // EDIT_CLASSNAME_CANCEL_OK; inputView stays null for every other style.
            root.addView(inputView);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeView = new TextView(context);
        negativeView.setId(R.id.negative);
        positiveView = new TextView(context);
        positiveView.setId(R.id.positive);
        for (TextView b : new TextView[]{negativeView, positiveView}) {
            b.setGravity(Gravity.CENTER);
            b.setPadding(pad, pad / 2, pad, pad / 2);
            // Width 0 with weight 1 splits the row equally; when the negative button is gone, the
            // positive one fills the row.
            buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);

        setText(titleView, title);
        setText(contentView, content);
        boolean twoButtons = buttonStyle == ButtonStyle.OK_CANCEL || buttonStyle == ButtonStyle.CANCEL_OK
                || buttonStyle == ButtonStyle.EDIT_CLASSNAME_CANCEL_OK;
        if (buttonStyle == ButtonStyle.PUSH_MESSAGE) {
            // PUSH_MESSAGE hides the whole button row, so it offers no button to close it.
            buttons.setVisibility(View.GONE);
        }
        // A null or empty label falls back to the sure string.
        positiveView.setText(TextUtils.isEmpty(positive) ? context.getString(R.string.sure) : positive);
        negativeView.setText(R.string.cancel);
        // Only the three two-button styles show the negative button here; setNegativeText can show
        // it for any style.
        negativeView.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputView != null) {
                    // Read before dismiss. The trimmed text overwrites the static value shared by
                    // all dialogs and stays until the next confirm of an input dialog.
                    className = inputView.getText().toString().trim();
                }
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                    listener.onConfirm();
                }
            }
        });
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                    listener.onCancel();
                }
            }
        });
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Null or empty text hides the view, so an absent title or content leaves no gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CloudDialog setPositiveText(int resId) {
        positiveView.setText(resId);
        return this;
    }

    public CloudDialog setNegativeText(int resId) {
        negativeView.setText(resId);
        negativeView.setVisibility(View.VISIBLE);
        return this;
    }

    /** Limits the class name input to the given number of characters. */
    public void setInputLimit(int length) {
        if (inputView != null) {
            // Replaces any existing filters; without an input view the call does nothing.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }
}
