/*
 * Lets the user pan, pinch-zoom and double-tap-zoom an image under a fixed square crop frame
 * centred in the view, then cuts the framed part out as a circular bitmap. Every transform
 * accumulates in drawMatrix, which onGlobalLayout seeds once so that the image's shorter side
 * exactly fills the frame. Pinch updates go through zoomAt, drags through onTouch, and double taps
 * through ZoomAnimator steps posted every 16 ms. Each path keeps the image edges outside the frame
 * edges given by getBoderRect. getClippedBitmap reads the same matrix to map the frame back onto a
 * scaled copy of the source bitmap.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipImageView extends ImageView implements View.OnTouchListener,
		ScaleGestureDetector.OnScaleGestureListener, ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = ClipImageView.class.getSimpleName();

	// 裁剪边框的宽和高
	private static final int CLIP_WIDTH = ClipView.CLIP_RADIUS * 2 + ClipView.CLIP_MARGIN * 2;
	private static final int CLIP_HEIGHT = ClipView.CLIP_RADIUS * 2 + ClipView.CLIP_MARGIN * 2;

	// 用于存放矩阵的9个值
	private final float[] matrixValues = new float[9];
	/** 最大缩放比例 */
	public static float MAX_SCALE = 4f;
	/** 中等缩放比例 */
	private static float MID_SCALE = 2f;
	/** 最小缩放比例 */
	private static float MIN_SCALE = 1f;

	private ScaleGestureDetector scaleGestureDetector;

	private GestureDetector gestureDetector;

	private final Matrix drawMatrix = new Matrix();

	/**
	 * Scale captured in onScaleBegin. Each onScale applies the gesture's factor to this base, not
	 * to the current scale.
	 */
	private float startScale = 1f;

	/**
	 * Set while a ZoomAnimator chain runs; double taps are ignored until it clears.
	 */
	private boolean isAnimating = false;

	/**
	 * Pointer count and averaged focus from the previous touch event. The focus is re-seeded
	 * whenever the count changes, so adding or lifting a finger does not make the drag jump.
	 */
	private int mLastPointerCount;
	private float mLastFocusX;
	private float mLastFocusY;

	private boolean canDrag = true;

	/**
	 * onGlobalLayout seeds drawMatrix only while this is true. It stays true until a drawable is
	 * present at layout time.
	 */
	private boolean needsInit = true;

	private Context context;

	public ClipImageView(final Context context) {
		super(context);
		// MATRIX scale type makes the view draw with the matrix given to setImageMatrix, which
		// every gesture here relies on.
		super.setScaleType(ImageView.ScaleType.MATRIX);
		this.context = context;
		initGestures();
	}

	public ClipImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ImageView.ScaleType.MATRIX);
		this.context = context;
		initGestures();
	}

	public ClipImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ImageView.ScaleType.MATRIX);
		this.context = context;
		initGestures();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ClipImageView(final Context context, final AttributeSet attrs, final int defStyleAttr,
			final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		super.setScaleType(ImageView.ScaleType.MATRIX);
		this.context = context;
		initGestures();
	}

	private void initGestures() {
		setWillNotDraw(false);
		setOnTouchListener(this);

		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					// 双击事件
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// 正在执行动画
						if (isAnimating) {
							return true;
						}

						if (getScale() < MIN_SCALE) {
							return true;
						}

						// 双击后将要缩放绽放到的比例
						float targetScale;

						// The tap point becomes the zoom pivot. Taps cycle the scale: below MID
						// goes to MID, from MID up to just below MAX goes to MAX, and anything
						// else returns to MIN.
						final float x = e.getX();
						final float y = e.getY();
						// 如果当前图片缩放比例小于中等比例
						if (getScale() < MID_SCALE) {
							targetScale = MID_SCALE;
							// 开启延迟任务执行缩放操作
							ClipImageView.this.postDelayed(new ZoomAnimator(targetScale, x, y), 16);
							isAnimating = true;
							// 如果图片的缩放比例大于等于中等缩放比例并且小于最大缩放比例，
						} else if (getScale() >= MID_SCALE && getScale() < MAX_SCALE) {
							targetScale = MAX_SCALE;
							// 开启延迟任务执行缩放操作
							ClipImageView.this.postDelayed(new ZoomAnimator(targetScale, x, y), 16);
							isAnimating = true;
						} else {
							targetScale = MIN_SCALE;
							// 开启延迟任务执行缩放操作
							ClipImageView.this.postDelayed(new ZoomAnimator(targetScale, x, y), 16);
							isAnimating = true;
						}
						return true;
					}

				});

		scaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * 获取裁剪区域的边框
	 */
	private Rect getBoderRect() {
		// Centres the frame in the view. For example, a 1080x1920 view with a 600px frame gives
		// left (1080-600)/2 = 240, top 660, right 840 and bottom 1260.
		return new Rect((getWidth() - CLIP_WIDTH) / 2, (getHeight() - CLIP_HEIGHT) / 2,
				(getWidth() - CLIP_WIDTH) / 2 + CLIP_WIDTH, (getHeight() - CLIP_HEIGHT) / 2
						+ CLIP_HEIGHT);
	}

	/**
	 * 获取矩阵对应的矩形
	 */
	private RectF getMatrixRectF() {
		// Maps the drawable's intrinsic bounds through drawMatrix to get the image's on-screen
		// rectangle. With no drawable the rectangle stays empty at 0,0.
		Matrix matrix = drawMatrix;
		RectF rect = new RectF();

		Drawable drawable = getDrawable();
		if (null != drawable) {
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/** 获取截取的图片 */
	public Bitmap getClippedBitmap() {
		// The drawable must be a BitmapDrawable, because the cast below does not check.
		Drawable drawable = getDrawable();
		Bitmap bitmap = null;
		if (drawable != null) {
			Bitmap tmpBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (tmpBitmap != null) {
				// 得到初始的缩放比例
				RectF matrixRect = getMatrixRectF();
				Rect boderRect = getBoderRect();

				// Scales the whole source by the current matrix scale so its pixels match their
				// on-screen size. sx and sy are the frame's offset into that scaled image. The
				// widths and heights run from the image's left and top edges to the frame's far
				// edges, so subtracting sx and sy gives the visible span.
				float scale = getScale();
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);

				int sx = matrixRect.left < boderRect.left ? (int) (boderRect.left - matrixRect.left) : 0;
				int sy = matrixRect.top < boderRect.top ? (int) (boderRect.top - matrixRect.top) : 0;
				int sWidth = (int) ((matrixRect.right > boderRect.right) ? boderRect.right - matrixRect.left
						: matrixRect.right - matrixRect.left);
				int sHeight = (int) ((matrixRect.bottom > boderRect.bottom) ? boderRect.bottom - matrixRect.top
						: matrixRect.bottom - matrixRect.top);

				Bitmap s = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
						tmpBitmap.getHeight(), matrix, true);
				// Takes the smaller span so the crop is square; spans of 500 and 520 give 500.
				int wh = sWidth - sx > sHeight - sy ? sHeight - sy : sWidth - sx;
				Bitmap finalBitmap = Bitmap.createBitmap(s, sx, sy, wh, wh, null, false);

				// Frees the scaled copy once the square has been cut from it. createBitmap can
				// return its source object, and the equals check keeps that object from being
				// recycled.
				if (s != null && !s.equals(finalBitmap)) {
					s.recycle();
					s = null;
				}
				bitmap = getRoundedShape(finalBitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 自定义圆角图片
	 */
	private Bitmap getRoundedShape(Bitmap bitmap) {
		// Draws a white rounded rectangle whose corner radii are half the width and height, which
		// on the square crop is a circle. The bitmap is then drawn with SRC_IN, so only pixels
		// inside that shape keep their colour and the rest stay transparent.
		Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas cavas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect rectF = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF r = new RectF(rectF);

		paint.setAntiAlias(true);
		cavas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		cavas.drawRoundRect(r, bitmap.getWidth() / 2, bitmap.getHeight() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		cavas.drawBitmap(bitmap, rect, rectF, paint);

		return roundBitmap;
	}

	/**
	 * 获取矩阵的缩放比例
	 */
	public final float getScale() {
		// Uses the x scale entry as the overall scale. Every postScale here passes equal x and y
		// factors, and nothing rotates the matrix.
		drawMatrix.getValues(matrixValues);

		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// 添加LayoutChangeListener
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 移除LayoutChangeListener
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		// Runs on every layout pass, but only the first pass that finds a drawable does any work.
		if (needsInit) {
			final Drawable d = getDrawable();

			// 如果Drawable为空直接返回
			if (null == d) {
				return;
			}

			// 得到ImageView的宽和高
			int width = getWidth();
			int height = getHeight();

			// 得到Drawable的宽和高
			int dWidth = d.getIntrinsicWidth();
			int dHeight = d.getIntrinsicHeight();
			float scale;

			// 获取宽，高比例
			float wp = CLIP_WIDTH / (float) dWidth;
			float hp = CLIP_HEIGHT / (float) dHeight;
			// Since the frame is square, dp > dh exactly when the image is narrower than it is
			// tall. The shorter side is fitted to the frame and the longer side overflows it.
			// Example: a 600 frame and a 1200x1800 image give dp = -1 and dh = -2, so MIN_SCALE =
			// 600/1200 = 0.5.
			float dp = (CLIP_WIDTH - dWidth) / (float) CLIP_WIDTH;
			float dh = (CLIP_HEIGHT - dHeight) / (float) CLIP_HEIGHT;

			// 根据宽，高比例计算初始图片最小比例
			if (dp > dh) {
				// These limits are static, so the most recently laid-out image sets them for every
				// instance.
				MIN_SCALE = wp;
			} else {
				MIN_SCALE = hp;
			}

			// 初始化图片最大比例
			MAX_SCALE = 4 * MIN_SCALE;
			// 初始化图片中等比例
			MID_SCALE = 2 * MIN_SCALE;
			
			// 设置平移矩阵
			drawMatrix.postTranslate((width - dWidth) / 2, (height - dHeight) / 2);
			// The translate centres the image at its intrinsic size, and scaling about the view
			// centre then keeps it centred.
			drawMatrix.postScale(MIN_SCALE, MIN_SCALE, getWidth() / 2, getHeight() / 2);
			setImageMatrix(drawMatrix);
			// 初始化完毕
			needsInit = false;
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		float x = detector.getFocusX();
		float y = detector.getFocusY();

		zoomAt(startScale, scale, x, y);
		// Returning false keeps the detector from resetting its previous span, so getScaleFactor
		// stays relative to the span at the start of the gesture. That is why zoomAt multiplies it
		// by startScale rather than by the current scale.
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		startScale = getScale();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	/**
	 * Brings the scale to startScale * scaleFactor, clamped to [MIN_SCALE, MAX_SCALE], then turns
	 * that target into a factor relative to the current matrix scale.
	 */
	private void zoomAt(float startScale, float scaleFactor, float x, float y) {
		if (getDrawable() == null) {
			return;
		}

		// Already at or past the maximum and still growing: nothing to do.
		if (startScale >= MAX_SCALE && scaleFactor > 1) {
			return;
		}
		if (startScale * scaleFactor < MIN_SCALE) {
			scaleFactor = MIN_SCALE / startScale;
		}
		if (startScale * scaleFactor > MAX_SCALE) {
			scaleFactor = MAX_SCALE / startScale;
		}

		// Relative factor: startScale 1, factor 1.5 and current scale 1.2 give 1.5/1.2 = 1.25 for
		// postScale.
		float scale = startScale * scaleFactor / getScale();

		if (getDrawable() != null) {
			RectF rect = getMatrixRectF();

			Rect boderRect = getBoderRect();

			float top = boderRect.top;
			float bottom = boderRect.bottom - y;
			float left = x - boderRect.left;
			float right = boderRect.right - x;

			float tmpTop = rect.top * scale;
			float tmpBottom = rect.bottom * scale;
			float tmpLeft = rect.left * scale;
			float tmpRight = rect.right * scale;

			// These are the distances from the pivot to each image edge after scaling. Comparing
			// them with the pivot's distance to the matching frame edge shows whether that image
			// edge would move inside the frame.
			float ntop = (y - rect.top) * scale;
			float nbottom = (rect.bottom - y) * scale;
			float nleft = (x - rect.left) * scale;
			float nright = (rect.right - x) * scale;

			// 缩放时进行边界检测，防止出现白边
			if (ntop < y - top) {
				// Scaling about pivot p moves an edge e to e*s + p*(1-s). Solving for the p that
				// puts the edge exactly on the frame edge gives this formula, so the image stops
				// at the frame instead of leaving a gap.
				y = (top - tmpTop) / (1 - scale);
			}

			if (nbottom < bottom) {
				y = (boderRect.bottom - tmpBottom) / (1 - scale);
			}

			if (nleft < left) {
				x = (boderRect.left - tmpLeft) / (1 - scale);
			}

			if (nright < right) {
				x = (boderRect.right - tmpRight) / (1 - scale);
			}
		}

		drawMatrix.postScale(scale, scale, x, y);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		// A consumed double tap ends processing here. Otherwise the event goes to the scale
		// detector and then to the drag logic below, so pinch and drag can act on the same event.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}

		scaleGestureDetector.onTouchEvent(ev);

		int pointerCount = ev.getPointerCount();
		float x = 0;
		float y = 0;

		// The drag follows the centroid of all pointers; fingers at x 100 and 300 give 200.
		for (int i = 0; i < pointerCount; i++) {
			x += ev.getX(i);
			y += ev.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// 当手指移动的时候，计算平移距离
		if (pointerCount != mLastPointerCount) {
			mLastFocusX = x;
			mLastFocusY = y;
		}
		mLastPointerCount = pointerCount;

		RectF rect = getMatrixRectF();

		Rect boderRect = getBoderRect();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastFocusX;
			float dy = y - mLastFocusY;

			if (canDrag) {
				if (null != getDrawable()) {
					// Each delta is capped so an image edge moves no further than the matching
					// frame edge. For example, dragging down stops once the image top reaches the
					// frame top.
					if (dy > 0) {
						dy = dy < boderRect.top - rect.top ? dy : (boderRect.top - rect.top);
					}

					if (dy < 0) {
						dy = dy > boderRect.bottom - rect.bottom ? dy : boderRect.bottom
								- rect.bottom;
					}

					if (dx > 0) {
						dx = dx < boderRect.left - rect.left ? dx : (boderRect.left - rect.left);
					}

					if (dx < 0) {
						dx = dx > boderRect.right - rect.right ? dx : boderRect.right - rect.right;
					}

					drawMatrix.postTranslate(dx, dy);
					setImageMatrix(drawMatrix);
				}
			}

			mLastFocusX = x;
			mLastFocusY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Resetting the count makes the next gesture re-seed the focus.
			mLastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 自动缩放的任务
	 */
	private class ZoomAnimator implements Runnable {

		// 缩放的目标比例
		private float mTargetScale;
		// 缩放的x坐标
		private float x;
		// 缩放的y坐标
		private float y;

		/**
		 * Per-frame multipliers. Zooming from 1 to 2 needs ln2/ln1.07 ≈ 10.2, so 11 steps, then a
		 * final correcting step.
		 */
		static final float ZOOM_IN = 1.07f;
		static final float ZOOM_OUT = 0.93f;

		private float tmpScale;

		/**
		 * 构造方法
		 * 
		 * @param targetScale
		 *            目标比例
		 * @param x
		 *            x坐标
		 * @param y
		 *            y坐标
		 */
		public ZoomAnimator(float targetScale, float x, float y) {
			this.mTargetScale = targetScale;
			this.x = x;
			this.y = y;

			// 判断是放大还是缩小
			if (getScale() < targetScale) {
				tmpScale = ZOOM_IN;
			} else {
				tmpScale = ZOOM_OUT;
			}
		}

		@Override
		public void run() {
			// 进行缩放
			zoomAt(getScale(), tmpScale, x, y);

			float currentScale = getScale();
			// 判断是否继续执行动画
			if ((tmpScale > 1f && currentScale < mTargetScale)
					|| (tmpScale < 1f && mTargetScale < currentScale)) {
				// Reschedules itself 16 ms later until the scale reaches or passes the target.
				ClipImageView.this.postDelayed(this, 16);
			} else {
				// 设置成我们预期的值
				float deltaScale = mTargetScale / currentScale;
				zoomAt(currentScale, deltaScale, x, y);
				isAnimating = false;
			}
		}
	}

	/**
	 * 边界检测
	 */
	public void fitToBorder() {
		// Shifts the image so no frame edge shows empty space. If both opposite edges lie inside
		// the frame, the bottom and right checks win because they run second.
		float deltaX = 0;
		float deltaY = 0;
		Rect rect = getBoderRect();

		RectF matrixRect = getMatrixRectF();

		if (matrixRect.top > rect.top) {
			deltaY = rect.top - matrixRect.top;
		}

		if (matrixRect.bottom < rect.bottom) {
			deltaY = rect.bottom - matrixRect.bottom;
		}

		if (matrixRect.left > rect.left) {
			deltaX = rect.left - matrixRect.left;
		}

		if (matrixRect.right < rect.right) {
			deltaX = rect.right - matrixRect.right;
		}

		if (deltaX != 0 || deltaY != 0) {
			drawMatrix.postTranslate(deltaX, deltaY);
			setImageMatrix(drawMatrix);
		}
	}
}
