/*
 * A tab for TabHostView: a CheckedLinearLayout holding a TextView and an ImageView, with an
 * optional small filled circle drawn to the right of the image. initTipsPaint runs from every
 * constructor; it converts the dp constants to pixels and enables drawing. setTips switches the
 * circle on or off and redraws. The child views are bound in onFinishInflate, so the circle can
 * only be placed once the layout supplies image_view. index is stored for the tab host through
 * setIndex and getIndex.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.TabHostView;

/**
 * @Description:@link CheckedLinearLayout 实现@link TabHostView.TabView 接口，它含有一个@link TextView 和一个@link ImageView <br />
 */
public class CheckedTabView extends CheckedLinearLayout implements TabHostView.TabView {
    /** Tips横坐标距离图片右边的距离 */
    public static final float TIPS_X_DP = 9;
    /** Tips纵坐标距离 */
    public static final float TIPS_Y_DP = 10;
    /** 偏移距离 */
    public static final float TIPS_OFFSET_LEFT_DP = 0F;
    public static final float TIPS_OFFSET_TOP_DP = 0F;
    /** Tips颜色 */
    public static final int TIPS_COLOR = Color.parseColor("#ffff6f6f");
    /** Tips半径 */
    public static final float TIPS_RADIUS_DP = 3;

    private TextView textView;
    private ImageView imageView;

    private Paint tipsPaint;

    /**
     * Pixel values of TIPS_X_DP and TIPS_Y_DP, computed from density in initTipsPaint.
     */
    private float tipsX;
    private float tipsY;

    /** 有效显示偏移左边值 */
    private float offsetLeft;
    private float offsetTop;

    private float tipsRadius;

    /** 索引 */
    private int index;

    /** 是否显示tips */
    private boolean showTips = false;

    public CheckedTabView(Context context) {
        super(context);
        initTipsPaint();
    }

    public CheckedTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTipsPaint();
    }

    public CheckedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTipsPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckedTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTipsPaint();
    }


    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * 初始化Tips画笔
     */
    private void initTipsPaint() {
        // A ViewGroup skips onDraw by default. Clearing this flag is what lets the circle be
        // drawn.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        tipsX = TIPS_X_DP * density;
        tipsY = TIPS_Y_DP * density;
        offsetLeft = TIPS_OFFSET_LEFT_DP * density;
        offsetTop = TIPS_OFFSET_TOP_DP * density;
        tipsRadius = TIPS_RADIUS_DP * density;

        tipsPaint = new Paint();
        tipsPaint.setStyle(Paint.Style.FILL);
        tipsPaint.setColor(TIPS_COLOR);
        tipsPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTips) {//绘制Tips
            // Example at density 2 with the image's right edge at 100 px: center x is 100 + 18 + 6
            // = 124, center y is 20 + 6 = 26, radius 6. The circle's left edge then sits 18 px
            // right of the image and its top 20 px below the view's top.
            float centerX = imageView.getRight() + tipsX + tipsRadius;
            float centerY = tipsY + tipsRadius;
            canvas.drawCircle(centerX, centerY, tipsRadius, tipsPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.text_view);
        imageView = (ImageView) findViewById(R.id.image_view);
    }

    /**
     * @param index tab索引
     */
    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param show 是否显示tips
     */
    public void setTips(boolean show) {
        showTips = show;
        // invalidate makes the change visible at once rather than at the next unrelated redraw.
        invalidate();
    }

    @Override
    public View getView() {
        // The view itself serves as the tab's view for the tab host.
        return this;
    }
}
