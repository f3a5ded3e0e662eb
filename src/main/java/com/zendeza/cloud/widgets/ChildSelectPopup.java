/*
 * Builds an animation that slides a panel up by its own height and then hides it. create returns
 * the animator without starting it, so the caller calls start. The listener sets the public ready
 * and idle flags false when it starts and true when it ends, and callers read them to skip taps
 * while it runs.
 */
package com.zendeza.cloud.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Closes a drop-down panel: slides it up out of sight. ready/idle are false while it runs, so a
 * second tap does not start another animation halfway.
 */
public class ChildSelectPopup {

    /** Milliseconds of one step of the animation's length. */
    public static final long STEP_MS = 100L;

    private final View panel;
    public boolean ready = true;
    public boolean idle = true;

    public ChildSelectPopup(View panel) {
        this.panel = panel;
    }

    /** The animation over the given number of steps; start() runs it. */
    public Animator create(int steps) {
        // The height is read now; if the panel has not been laid out it is 0 and the panel does
        // not move before it is hidden.
        float h = panel.getHeight();
        ObjectAnimator a = ObjectAnimator.ofFloat(panel, "translationY", 0f, -h);
        // The length is steps times 100 ms, for example 3 steps give 300 ms.
        a.setDuration(STEP_MS * steps);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ready = false;
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden first, then moved back to 0, so a later show starts from its normal
                // place.
                panel.setVisibility(View.GONE);
                panel.setTranslationY(0f);
                ready = true;
                idle = true;
            }
        });
        return a;
    }

    /**
     * Same as create.
     */
    public Animator animate(int steps) {
        return create(steps);
    }
}
