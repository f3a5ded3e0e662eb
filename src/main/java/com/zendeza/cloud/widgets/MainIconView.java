/*
 * Adapts the shrink-end callback of AnimationImageView to a listener that receives a plain View,
 * so callers need not depend on the AnimationImageView listener type.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendeza.cloud.view.AnimationImageView;

/** An icon of the learning screen: the AnimationImageView whose listener hears it shrink back. */
public class MainIconView extends AnimationImageView {

    public interface OnShrinkAnimListener {
        void onShrink(View view);
    }

    public MainIconView(Context context) {
        super(context);
    }

    public MainIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShrinkAnimListener(final OnShrinkAnimListener listener) {
        // A null listener is passed on as null, which clears the callback instead of wrapping
        // null.
        setOnShrinkAnimListener(listener == null ? null : new AnimationImageView.OnShrinkAnimListener() {
            @Override
            public void onShrinkEnd(AnimationImageView imageView) {
                listener.onShrink(imageView);
            }
        });
    }
}
