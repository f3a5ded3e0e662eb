/*
 * An ImageView that grows when pressed and shrinks back on release. The enlarged state stays on
 * screen for at least ANIMATION_DURATION_MS. onTouchEvent records the press time on ACTION_DOWN
 * and starts the magnify animation. On ACTION_UP it starts the shrink animation either at once or
 * after the rest of that window has passed. initAnimations loads both animations, and the end of
 * the shrink animation is reported to the registered OnShrinkAnimListener.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zendeza.cloud.R;
import com.zendeza.common.util.AnimationEndAdapter;

/**
 * 带动画效果的ImageView
 */
public class AnimationImageView extends ImageView {

    /**
     * 触摸动画时长
     */
    public static final long ANIMATION_DURATION_MS = 500;

    /**
     * Loaded from resources in initAnimations. The magnify duration is overridden to
     * ANIMATION_DURATION_MS, which is the window the release logic waits out.
     */
    private Animation magnifyAnimation;
    private Animation shrinkAnimation;

    /** 缩小动画监听器 */
    private OnShrinkAnimListener shrinkListener;

    /** 按下时间 */
    private long pressTime;

    /** 触摸事件记录的X坐标 */
    private float touchX;

    /** 触摸事件记录的Y坐标 */
    private float touchY;

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainIconView, defStyleAttr, 0);
        a.recycle();
        initAnimations(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageView(Context context) {
        super(context);
        initAnimations(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                touchX = event.getX();
                touchY = event.getY();
                startAnimation(magnifyAnimation);//放大开始动画
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - pressTime;//按压的时间间隔
                // Example: a release 200 ms after the press gives an interval of 200, so the
                // shrink is posted with a 300 ms delay and starts right after the magnify ends. A
                // release at 700 ms starts the shrink immediately.
                if (interval >= ANIMATION_DURATION_MS) {
                    startAnimation(shrinkAnimation);
                } else {
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startAnimation(shrinkAnimation);
                        }
                    }, ANIMATION_DURATION_MS - interval);
                }
                break;
        }
        // Passing every event to the superclass keeps ImageView's normal click handling; the
        // animations are only started alongside it.
        return super.onTouchEvent(event);
    }

    public void setOnShrinkAnimListener(OnShrinkAnimListener listener) {
        this.shrinkListener = listener;
    }

    private void initAnimations(Context context) {
        magnifyAnimation = AnimationUtils.loadAnimation(context, R.anim.image_magnify);
        magnifyAnimation.setDuration(ANIMATION_DURATION_MS);
        shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.image_shrink);
        // The listener field is read when the animation ends, so a listener set after the shrink
        // has started is still called. A null listener means no notification.
        shrinkAnimation.setAnimationListener(new AnimationEndAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (shrinkListener != null) {
                    shrinkListener.onShrinkEnd(AnimationImageView.this);
                }
            }
        });
    }

    /**
     * Receives the view whose shrink animation has just finished.
     */
    public interface OnShrinkAnimListener {

        void onShrinkEnd(AnimationImageView imageView);

    }

}
