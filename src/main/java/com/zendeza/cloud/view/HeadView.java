/*
 * Builds a horizontal title bar from three TextViews created in code: a left and a right button
 * sized to their content, and a title that takes all the remaining width through a layout weight.
 * The constructor styles the bar, then reads from the layout's attributes the title text, the left
 * icon and the custom rightText attribute. Click listeners are wrapped so that each callback
 * receives its own TextView, and passing null removes the click handler. The remaining methods set
 * text, icons and visibility on the three views directly.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;

/**
 * The title bar of the SDK's screens: a left button (usually back), a title in the middle and a
 * right button, each a TextView that may carry an icon.
 */
public class HeadView extends LinearLayout {

    public interface LeftViewClickListener {
        void onLeftViewClick(TextView leftView);
    }

    public interface RightViewClickListener {
        void onRightViewClick(TextView rightView);
    }

    /** A screen that listens to the head view's back button. */
    public interface Callback extends LeftViewClickListener {
    }

    public interface MiddleViewClickListener {
        void onMiddleViewClick(TextView view);
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x2b, 0x8c, 0xe6));
        // 12dp converted to pixels for the current density and used on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        // Weight 0 keeps the side views at their own width; weight 1 with zero width lets the
        // title fill whatever space remains between them.
        leftView = makeText(context, 0);
        titleView = makeText(context, 1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightView = makeText(context, 0);
        addView(leftView);
        addView(titleView);
        addView(rightView);
        // android:text is read raw; when it names a string resource, the raw value is only a
        // reference, so the resolved resource text is used instead.
        CharSequence title = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (title != null) {
            int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            titleView.setText(res != 0 ? context.getText(res) : title);
        }
        // a screen whose code only listens to the left view has its back icon from the layout
        int back = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableLeft", 0);
        // Zero means the attribute was absent or not a resource reference, and the left view then
        // has no icon.
        if (back != 0) {
            setLeftIcon(back);
        }
        // a screen whose code tells its mode by the right button's text has it from the layout
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadView);
        // getText returns null when rightText is not set, and setText(null) leaves the right view
        // empty.
        rightView.setText(a.getText(R.styleable.HeadView_rightText));
        // Returns the TypedArray to the shared pool; it must not be read after this line.
        a.recycle();
    }

    private static TextView makeText(Context context, float weight) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A positive weight gives a zero-width view that shares the spare width; otherwise the
        // view wraps its text.
        view.setLayoutParams(new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setLeftClickListener(final LeftViewClickListener listener) {
        // A new wrapper is made on each call, so the latest listener replaces earlier ones; null
        // clears the handler.
        leftView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftViewClick(leftView);
            }
        });
    }

    public void setCallback(Callback callback) {
        // A Callback is a LeftViewClickListener, so it goes through the same left-button wrapper
        // and replaces any listener set by setLeftClickListener.
        setLeftClickListener(callback);
    }

    public void setLeftViewClickListener(LeftViewClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setRightClickListener(final RightViewClickListener listener) {
        rightView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightViewClick(rightView);
            }
        });
    }

    public void setRightViewClickListener(RightViewClickListener listener) {
        setRightClickListener(listener);
    }

    public void setMiddleClickListener(final MiddleViewClickListener listener) {
        titleView.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMiddleViewClick(titleView);
            }
        });
    }

    public void setLeftText(int resId) {
        leftView.setText(resId);
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setLeftIcon(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void toggleLeftVisibility() {
        // Toggles only between VISIBLE and GONE; a view that is INVISIBLE becomes VISIBLE.
        leftView.setVisibility(leftView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleRes(int resId) {
        titleView.setText(resId);
    }

    /** Shows the title with an icon after it (e.g. an arrow of a drop-down). */
    public void setTitleWithIcon(CharSequence title, int iconRes) {
        titleView.setText(title);
        // Replaces all compound drawables of the title, so any other drawable on it is removed;
        // iconRes 0 clears them.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /** Shows at most maxLength characters of the title, then an ellipsis. */
    public void setTitleEllipsized(String title, int maxLength, int length) {
        // The cut depends on the caller's length argument, not on title.length(). Example:
        // maxLength 5 and length 8 turn "Algebra II" into "Algeb..."; with length 5 or less the
        // full title is kept.
        if (title != null && length > maxLength) {
            titleView.setText(title.substring(0, maxLength) + "...");
        } else {
            titleView.setText(title);
        }
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    public void setRightText(int resId) {
        rightView.setText(resId);
    }

    public String getRightText() {
        // Never null, since TextView.getText returns empty text rather than null; the result is ""
        // when no right text is set.
        return rightView.getText().toString();
    }

    public TextView getRightTextView() {
        return rightView;
    }

    /** An icon on the right button, before its text (left) or after it. */
    public void setRightIcon(int resId, boolean left) {
        // Each call sets one drawable and clears the other side, so only one icon shows at a time.
        if (left) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }
}
