/*
 * Draws a map of 15 stars, whose positions come from a 720x1280 design and are scaled to the
 * measured view size. Stars 0–6 are clickable ImageView children showing subject icons. Stars
 * 7–14, and the lines linking stars, are painted in onDraw. onMeasure recomputes the radii,
 * centers and StarBeans, and onLayout then places each child around its center. setIndex chooses
 * which subject icons stay coloured, rebuilds the children and binds click animations. These pull
 * the other stars into the clicked one and then report its index to the StarClickListener.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.StarBean;
import com.zendeza.cloud.util.BitmapUtil;
import com.zendeza.cloud.util.CloudUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 星辰大海魅力指数
 */
public class StarView extends FrameLayout
{
    private static final float DESIGN_WIDTH = 720;  //设计图的宽度DPI
    private static final float DESIGN_HEIGHT = 1280;  //设计图的高度DPI

    /**
     * Entries 0–6 are half the pixel width of each subject bitmap. Entries 7–14 are scaled from
     * the design width, giving 15 radii that line up with normalizedPoints.
     */
    private List<Float> radii = new ArrayList<Float>();  //每个星辰半径
    private List<PointF> normalizedPoints = new ArrayList<PointF>();  //标准化的点坐标
    private List<PointF> centers = new ArrayList<PointF>();
    /**
     * Entries 0–6 are subject icons, and entry 7 is the highlight star that stars 7–14 are drawn
     * with. setIndex swaps unselected subject entries for defaultBitmap.
     */
    private Bitmap[] bitmaps;  //8个星星Bitmap

    private List<StarBean> stars = new ArrayList<StarBean>();  //所有星辰
    private int viewWidth;
    private int viewHeight;
    private Paint fillPaint;  //填充画笔
    private Paint linePaint;  //线条画笔
    private Context context;
    /**
     * There is one ImageView child per subject star, and child i matches bitmaps[i], centers[i]
     * and radii[i].
     */
    private static final int STAR_COUNT = 7;  //可点击的星星个数
    private static final int LINE_COLOR = Color.parseColor("#9b9aa6");
    private static final int[] SUBJECT_ICONS =
    {
		    R.drawable.bg_selfstudy_math,
		    R.drawable.bg_selfstudy_physics,
		    R.drawable.bg_selfstudy_chemistry,
		    R.drawable.bg_selfstudy_biology,
		    R.drawable.bg_selfstudy_chinese,
		    R.drawable.bg_selfstudy_geography,
		    R.drawable.bg_selfstudy_english,
		    R.drawable.bg_selfstudy_star  // 最后一个高亮显示
    };
    private Bitmap defaultBitmap;  //默认的bitmap
    private String indexCode;
    private StarClickListener starListener;
    /**
     * When false, onOtherDraw... onDraw skips the lines and stars 7–14 entirely. The click
     * animation sets it to false and setIndex sets it back to true.
     */
    private boolean drawStars = true;
    /**
     * 连线配置
     * 每个星星对应的线终点索引值
     */
    private static String[] lineIndexes = new String[]{"4,2,3,1,6", "4,6,8", "3,4,9", "5,10,11", "13,14", "6,8,11", "8", "8", "0", "0", "0", "12", "0", "0", "0"};

    public StarView(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false);

        // Bitmaps are loaded here, before the first onMeasure calls recompute, because
        // computeRadii reads their widths.
        initResources();
        resetChildViews();
        initPoints();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);

        initResources();
        resetChildViews();
        initPoints();
    }

    /**
     * Fresh ImageViews drop the click listeners and any translation, rotation or alpha left by an
     * earlier click animation.
     */
    private void resetChildViews() {
        this.removeAllViews();
        for (int i = 0; i < STAR_COUNT; i++) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            this.addView(imageView);
        }
    }

    /**
     * 重新计算半径、圆心
     */
    private void recompute() {
        // Radii and centers must be filled before buildStarBeans, which reads both lists by index.
        computeRadii();
        computeCenters();
        buildStarBeans();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickAnimations() {
        int count = getChildCount();
        for (int i=0; i<count; i++) {

            final ImageView starImage = (ImageView) getChildAt(i);
            // When an index code is set, only the listed children get a click animation. When none
            // is set, all seven do. The code is parsed again for every child.
            if (!TextUtils.isEmpty(indexCode)) {
                int[] choosenIndexes = CloudUtils.parseIntArray(indexCode);
                boolean hasIndex = false;
                for (int index : choosenIndexes) {
                    if (i == index) {
                        hasIndex = true;
                        break;
                    }
                }
                if (!hasIndex) {
                    continue;
                }
            }
            // Each click pulses the star's scale from 1 up to 1.3 and back over 700ms.
            ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(starImage, "scaleX", 1f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f);
            ObjectAnimator objectAnimator02 = ObjectAnimator.ofFloat(starImage, "scaleY", 1f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f);
            objectAnimator01.setInterpolator(new AccelerateInterpolator());
            objectAnimator02.setInterpolator(new AccelerateInterpolator());
            objectAnimator01.setDuration(700);
            objectAnimator02.setDuration(700);
            final int index = i;
            starImage.setOnClickListener(new OnClickListener() {
                @TargetApi(11)
                @Override
                public void onClick(View v) {
                    objectAnimator01.start();
                    objectAnimator02.start();
					// 隐藏背景画的星星
	                drawStars = false;
	                invalidate();
                    AnimatorSet animatorSet = new AnimatorSet();
                    int count = getChildCount();
                    for (int i=0; i<count; i++) {
                        View child = getChildAt(i);
                        // The clicked child's translation is center minus itself, which is zero,
                        // so it stays put. Every other child moves onto the clicked center while
                        // spinning once and fading out. For example, a child at (100,400) moving
                        // to a clicked star at (300,500) translates by (200,100).
                        if (i == index) {
                            animatorSet.playTogether(
                                            ObjectAnimator.ofFloat(child, "translationX", 0, centers.get(i).x - centers.get(i).x),
                                            ObjectAnimator.ofFloat(child, "translationY", 0, centers.get(i).y - centers.get(i).y)
                            );
                        } else {
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(child, "translationX", 0, centers.get(index).x - centers.get(i).x),
                                    ObjectAnimator.ofFloat(child, "translationY", 0, centers.get(index).y - centers.get(i).y),
                                    ObjectAnimator.ofFloat(child, "rotation", 0, 360),
                                    ObjectAnimator.ofFloat(child, "alpha", 1f, 0f)
                            );
                        }
                    }

                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener fires only after the gather animation finishes. It
                            // receives the child index 0–6, which is also the index of the subject
                            // icon.
                            if (starListener != null) {
                                starListener.onClick(index);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.setDuration(700).start();
                }
            });
        }
    }

    private void buildStarBeans() {
        stars.clear();
        for (int i=0; i<centers.size(); i++) {
            StarBean starBean = null;
            // Stars 0–6 take their own subject bitmap, and stars 7–14 all share the last,
            // highlight bitmap.
            if (i < bitmaps.length - 1) {
                starBean = new StarBean(centers.get(i), radii.get(i), bitmaps[i], lineIndexes[i]);
            } else {
                starBean = new StarBean(centers.get(i), radii.get(i), bitmaps[bitmaps.length-1], lineIndexes[i]);
            }
            stars.add(starBean);
        }
    }

    private void applyBitmaps() {
        int count = getChildCount();
        for (int i = 0; i<count; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            // There are seven children, so only bitmaps 0–6 are shown here. Index 7 is used only
            // when painting.
            imageView.setImageBitmap(bitmaps[i]);
        }
    }

    /**
     * 计算各个星辰大小
     */
    private void computeRadii()
    {
        radii.clear();
        for (int i = 0; i < bitmaps.length-1; i++) {
            // These radii come from raw bitmap pixels and do not scale with the view, unlike the
            // eight below. For example, on a 1080px-wide view, 13/720×1080/2 gives 9.75.
            radii.add(bitmaps[i].getWidth() / 2.0f);
        }

        radii.add(viewWidth * (13.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (21.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (20.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (31.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (31.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (20.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (31.0f / DESIGN_WIDTH) / 2);
        radii.add(viewWidth * (17.0f / DESIGN_WIDTH) / 2);
    }

    /**
     * 设计图中各个点的归一化坐标
     */
    private void initPoints() {
        normalizedPoints.clear();
        // Coordinates are fractions of the design size. The first point, (336/720, 569/1280),
        // lands at (504, 853.5) on a 1080x1920 view.
        normalizedPoints.add(new PointF(336f / DESIGN_WIDTH, 569f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(600f / DESIGN_WIDTH, 598f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(220f / DESIGN_WIDTH, 356f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(111f / DESIGN_WIDTH, 633f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(491f / DESIGN_WIDTH, 309f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(450f / DESIGN_WIDTH, 993f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(421f / DESIGN_WIDTH, 759f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(660f / DESIGN_WIDTH, 733f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(628f / DESIGN_WIDTH, 749f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(240f / DESIGN_WIDTH, 250f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(58f / DESIGN_WIDTH, 538f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(246f / DESIGN_WIDTH, 999f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(277f / DESIGN_WIDTH, 1036f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(439f / DESIGN_WIDTH, 202f / DESIGN_HEIGHT));
        normalizedPoints.add(new PointF(589f / DESIGN_WIDTH, 311F / DESIGN_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		if (drawStars) {
			drawLines(canvas);
	        // 绘制高亮图片
	        for (int i=0; i < normalizedPoints.size(); i++) {
	            // Only stars 7–14 are painted here. The highlight bitmap is rescaled to the star's
	            // diameter on every draw.
	            if (i >= STAR_COUNT) {
	                float radius = stars.get(i).mRadius;
	                Bitmap starBitmap = scaleBitmap(bitmaps[bitmaps.length-1], radius*2);
	                canvas.drawBitmap(starBitmap, centers.get(i).x - radius, centers.get(i).y - radius, fillPaint);
	            }
	        }
		}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View childView = getChildAt(i);
            // Each child is laid out as a square of side 2r centred on its point. This relies on
            // onMeasure having filled centers and radii first.
            childView.layout((int)(centers.get(i).x - radii.get(i)), (int)(centers.get(i).y - radii.get(i)), (int)(centers.get(i).x + radii.get(i)), (int)(centers.get(i).y + radii.get(i)));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measured sizes drive every center and the radii of stars 7–14, so they are recomputed on
        // each measure pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        recompute();
    }

    /**
     * 显示选择后的星星
     * @param indexCode 选中星星的索引串
     */
    public void setIndex(String indexCode) {

	    // An empty code returns early, so the current icons and click bindings stay as they are.
	    if (TextUtils.isEmpty(indexCode)) {
		    return;
	    }

	    // 恢复默认图片
	    for (int i = 0; i < SUBJECT_ICONS.length; i++) {
		    // All eight bitmaps are reloaded so that default icons from an earlier call are
		    // undone.
		    bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), SUBJECT_ICONS[i]);
	    }

	    this.indexCode = indexCode;

        int[] indexes = CloudUtils.parseIntArray(indexCode);

        // The last icon, the highlight star, is excluded and never replaced. A code parsed to
        // {0,4} turns subjects 1, 2, 3, 5 and 6 into defaultBitmap.
        for (int i = 0; i < SUBJECT_ICONS.length - 1; i++) {
            boolean hasIndex = false;
            for (int index : indexes) {
                if (i == index) {
                    hasIndex = true;
                    break;
                }
            }
            if (!hasIndex) {
                bitmaps[i] = defaultBitmap;
            }
        }

	    // The order matters. New children come first, then beans are rebuilt with the new bitmaps,
	    // icons are applied, clicks are bound to the new children, and finally layout and redraw
	    // run.
	    resetChildViews();

	    // 显示所有星星
	    drawStars = true;

        recompute();
        applyBitmaps();
        bindClickAnimations();
        requestLayout();
        invalidate();
    }

    public void setStarListener(StarClickListener listener) {
        this.starListener = listener;
    }

    /**
     * 初始化画笔、bitmap
     */
    private void initResources()
    {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.YELLOW);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.0f);

        bitmaps = new Bitmap[SUBJECT_ICONS.length];

        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_selfstudy_subject_default);

        for (int i = 0; i < SUBJECT_ICONS.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), SUBJECT_ICONS[i]);
        }
    }

    private void drawLines(Canvas canvas)
    {
        for (int i = 0; i < stars.size(); i++)
        {
            StarBean star = stars.get(i);
            PointF center = star.mCircleCenter;

            int[] lineToPointIndex = star.mLineToPointIndex;
            // Stars with no targets, or whose first target is 0, draw no lines.
            if (lineToPointIndex == null || lineToPointIndex.length <= 0 || lineToPointIndex[0] == 0) {
                continue;
            }

            for (int j = 0; j < star.mLineToPointIndex.length; j++)
            {
                canvas.drawLine(center.x, center.y, centers.get(star.mLineToPointIndex[j]).x, centers.get(star.mLineToPointIndex[j]).y, linePaint);
            }
        }
    }

    /**
     * 将归一化的点坐标换算成实际的屏幕点坐标
     */
    public void computeCenters()
    {
        centers.clear();
        for (int i = 0; i < normalizedPoints.size(); i++)
        {
            // Each normalized point is multiplied by the measured width and height, so the centers
            // are in view pixels.
            PointF center = new PointF(viewWidth * normalizedPoints.get(i).x, viewHeight * normalizedPoints.get(i).y);
            centers.add(center);
        }
    }

    /**
     * 缩放图片
     * @param size 缩放后的尺寸
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float size)
    {
        // The two scale factors map the bitmap to a square of side size. A 40x40 bitmap with size
        // 19.5 uses 0.4875 on both axes.
        AtomicReference<Bitmap> scaledBitmapRef = new AtomicReference<Bitmap>(BitmapUtil.scaleBitmap(bitmap, size / bitmap.getWidth(), size / bitmap.getHeight()));
        return scaledBitmapRef.get();
    }

    public interface StarClickListener {
        /**
         * 点击某个星辰
         * @param index 星辰对应的图片下标
         */
        void onClick(int index);
    }
}
