/*
 * Stubs out start and repeat, so subclasses implement only onAnimationEnd.
 */
package com.zendeza.common.util;

import android.view.animation.Animation;

/** An animation listener for those who only want the end. */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
