/*
 * A GridView whose items can be reordered by dragging. A long press snapshots the item into a
 * floating window enlarged 1.2 times, and touch moves then drag that window and report crossings
 * into new cells. onTouchEvent records the press point that the long-press handler uses to place
 * the snapshot, and isViewOnDrag links the two. Hiding, swapping and restoring items is left to
 * DragListenerInterface: hideView is called on start, swapView on each cell change and
 * showHideView on release.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 *  拖拽GridView
 */
@SuppressWarnings("unused")
public class DragGridView extends GridView {

	private static final String LOG_TAG = "DragGridView"; //调试用tag

	//拖拽图片的放大倍数
	private static final float AMP_FACTOR = 1.2f;

	//ImageView显示拖拽图片
	private ImageView dragImageView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragImageViewParams ;

	//预拖拽到的位置
	private int preDraggedOverPositon = -1;

	//拖拽图片显示和不显示标示
	private static final int DRAG_IMG_NOT_SHOW = 0;
	private static final int DRAG_IMG_SHOW = 1;

	//按下时的屏幕坐标
	private int downRawX;
	private int downRawY;
	private boolean isViewOnDrag = false;
	private DragListenerInterface dragListenerInterface;

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DragGridView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Called by every constructor. It registers the long press that starts a drag and fetches the
	 * WindowManager used for the floating image.
	 */
	public void initView() {
		this.setOnItemLongClickListener(onLongClickListener);

		dragImageView = new ImageView(getContext());
		dragImageView.setTag(DRAG_IMG_NOT_SHOW);

		dragImageViewParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
	}

	/**
	 * Depends on downRawX/Y having been set by ACTION_DOWN in onTouchEvent. Example: a 100x80
	 * snapshot becomes a 120x96 window, and a press at (500, 400) puts its top-left at (440, 352),
	 * centred under the finger. Returning true consumes the long press.
	 */
	private OnItemLongClickListener onLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			preDraggedOverPositon = position;
			// Destroying the old cache first forces a fresh capture of the view's current look.
			v.destroyDrawingCache();
			v.setDrawingCacheEnabled(true);
			/*
			 * 生成拖拽图片显示
			 */
			Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
			dragImageViewParams.gravity = Gravity.TOP | Gravity.LEFT;
			dragImageViewParams.width = (int) (bm.getWidth() * AMP_FACTOR);
			dragImageViewParams.height = (int) (bm.getHeight() * AMP_FACTOR);
			dragImageViewParams.x = downRawX
					- (dragImageViewParams.width / 2);
			dragImageViewParams.y = downRawY
					- (dragImageViewParams.height / 2);
			// FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so this grid keeps
			// receiving move and up events.
			dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			dragImageViewParams.format = PixelFormat.TRANSLUCENT;
			dragImageViewParams.windowAnimations = 0;

			//保证只显示一个拖拽图片显示
			if ((Integer) dragImageView.getTag() == DRAG_IMG_SHOW) {
				windowManager.removeView(dragImageView);
				dragImageView.setTag(DRAG_IMG_NOT_SHOW);
			}

			dragImageView.setImageBitmap(bm);
			windowManager.addView(dragImageView, dragImageViewParams);
			dragImageView.setTag(DRAG_IMG_SHOW);

			/*
			 * 隐藏被拖拽的View
			 */
			isViewOnDrag = true;
			if (dragListenerInterface != null) {
				dragListenerInterface.hideView(position);
			}
			return true;
		}
	};

	public boolean onTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//获取按下时的坐标
			downRawX = (int) ev.getRawX();
			downRawY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isViewOnDrag) {
				//拖拽图片位置设置
				dragImageViewParams.x = (int) (ev.getRawX() - (dragImageView
						.getWidth() / 2));
				dragImageViewParams.y = (int) (ev.getRawY() - (dragImageView
						.getHeight() / 2));
				windowManager.updateViewLayout(dragImageView,
						dragImageViewParams);

				//获取到达的位置
				int newDraggedOverPositon = pointToPosition((int) ev.getX(),
						(int) ev.getY());
				// pointToPosition uses coordinates local to the grid, unlike the raw screen
				// coordinates used for the overlay. A result of -1 (no cell) or the current cell
				// triggers no swap.
				if (newDraggedOverPositon != -1
						&& newDraggedOverPositon != preDraggedOverPositon) {

					if (dragListenerInterface != null) {
						dragListenerInterface.swapView(preDraggedOverPositon,
								newDraggedOverPositon);
					}
					preDraggedOverPositon = newDraggedOverPositon;// update previous draggedOver position
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// The listener call and the overlay removal only run if a drag started, so plain taps
			// leave the window manager alone.
			if (isViewOnDrag) {
				if (dragListenerInterface != null) {
					dragListenerInterface.showHideView();
				}

				// The overlay is removed on ACTION_UP or ACTION_CANCEL, and isViewOnDrag is cleared.
				if ((Integer)dragImageView.getTag() == DRAG_IMG_SHOW) {
					windowManager.removeView(dragImageView);
					dragImageView.setTag(DRAG_IMG_NOT_SHOW);
				}

				isViewOnDrag = false;
			}
		}

		// Every event still reaches GridView for its normal scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示和隐藏View的接口
	 */
	public interface DragListenerInterface {
		/**
		 * 交换View
		 * @param draggedOverPositon
		 * @param newDraggedOverPosition
		 */
		public void swapView(int draggedOverPositon, int newDraggedOverPosition);
		/**
		 * 拖拽发生时，隐藏View
		 * @param positon
		 */
		public void hideView(int positon);
		/**
		 * 拖拽改变位置后，显示Gone掉的View
		 */
		public void showHideView();
	}

	public void setDragListenerInterface(DragListenerInterface dragListenerInterface) {
		this.dragListenerInterface = dragListenerInterface;
	}
}
