/*
 * Builds an animation that shows a panel and slides it down from one panel height above into
 * place. create makes the panel visible and returns the animator without starting it. The public
 * ready and idle flags are false while it runs and true once it ends.
 */
package com.zendeza.cloud.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Opens a drop-down panel: shows it and slides it down into sight. ready/idle are false while it
 * runs.
 */
public class ListFilterHelper {

    /** Milliseconds of one step of the animation's length. */
    public static final long STEP_MS = 100L;

    private final View panel;
    public boolean ready = true;
    public boolean idle = true;

    public ListFilterHelper(View panel) {
        this.panel = panel;
    }

    public Animator create(int steps) {
        // The panel is made visible when the animator is created, before it starts.
        panel.setVisibility(View.VISIBLE);
        float h = panel.getHeight();
        // From one full height above its place down to 0, e.g. a 200 px panel moves from -200 to
        // 0.
        ObjectAnimator a = ObjectAnimator.ofFloat(panel, "translationY", -h, 0f);
        a.setDuration(STEP_MS * steps);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ready = false;
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel ends at translation 0, so only the flags change here.
                ready = true;
                idle = true;
            }
        });
        return a;
    }

    public Animator animate(int steps) {
        return create(steps);
    }
}
