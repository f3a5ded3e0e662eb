/*
 * A View that fills with white and tiles a bitmap down its height. Each copy is stretched to the
 * view's width and keeps the bitmap's own height. The bitmap comes from the class_background
 * attribute or from setBackground(int). With no bitmap, nothing beyond the superclass is drawn.
 * topOffset moves the first tile up and adds to the height that must be covered.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zendeza.cloud.R;

/**
 * 班级背景的View，背景图纵向平铺<br />
 */
public class ClassBgView extends View {

    /** 默认无背景 */
    private static final int DEFAULT_BACKGROUND_RES = 0;

    private Bitmap background;

    /** 顶部偏移 */
    private int topOffset;

    private Paint paint;

    public ClassBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClassBgView,
                defStyle, 0);
        int backgroundRes = a.getResourceId(R.styleable.ClassBgView_class_background,
                DEFAULT_BACKGROUND_RES);
        // A resource id of 0 is the default and means no background, leaving the bitmap null.
        if (backgroundRes != 0) {
            background = BitmapFactory.decodeResource(getResources(), backgroundRes);
        }
        a.recycle();

        initView();
    }

    public ClassBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化View
     */
    private void initView() {
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Zero dp scaled by density, so topOffset is 0 and the first tile starts at the top edge.
        topOffset = (int) (0 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (background != null) {
            canvas.drawColor(Color.WHITE);

            final int backgroundHeight = background.getHeight();
            final int backgroundWidth = getWidth();
            final int height = (getHeight() + topOffset);
            // Ceiling division. A 500 px view with a 120 px bitmap leaves a remainder of 20, so 5
            // tiles are drawn and the last is clipped. A 480 px view needs exactly 4.
            final int count = (height % backgroundHeight)==0 ? height / backgroundHeight :  height / backgroundHeight +1;

            int currentTop = -topOffset;
            for (int i = 0; i < count; i++) {
                final int currentBottom = currentTop + background.getHeight();
                final Rect rect = new Rect(0, currentTop, backgroundWidth, currentBottom);
                // A null source rectangle draws the whole bitmap scaled into rect, which stretches
                // it horizontally to the view width.
                canvas.drawBitmap(background, null, rect, paint);

                currentTop += background.getHeight();
            }
        }
    }

    /**
     * @param background 背景图片资源id，为0时不变
     */
    public void setBackground(int background) {
        // An id of 0 keeps the current bitmap. Each non-zero id decodes a new bitmap and redraws.
        if (background != 0) {
            this.background = BitmapFactory.decodeResource(getResources(), background);
            invalidate();
        }
    }
}
