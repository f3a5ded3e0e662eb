/*
 * Detects a long press by hand: a down event schedules a message 800 ms ahead, and moving too far,
 * lifting or cancelling removes it, so the stored listener runs only if the finger stays put.
 * Every touch event is also passed on to an optional receiver view.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LongClickView extends View {

	/** 记录手指按下的X坐标. */
	private float downX = 0;

	/** 记录手指按下的Y坐标. */
	private float downY = 0;

	/** 自定义的长按事件Listener. */
	private OnLongClickListener listener = null;

	/** 接收转发触摸事件的View. */
	private View receiver=null;

	
	public LongClickView(Context context) {
		this(context, null);
	}

	public LongClickView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LongClickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The framework's own long-press detection is turned off so only the timed message here
		// reports a long press.
		setLongClickable(false);
	}

	/**
	 * 计算指定的两点之间的距离.
	 * 
	 * @param startX X坐标起始值
	 * @param startY Y坐标起始值
	 * @param endX X坐标结束值
	 * @param endY Y坐标结束值
	 * @return 两点间距离
	 */
	private double calculateDistance(float startX, float startY, float endX, float endY) {
		return Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
	}

	/**
	 * 监听Touch事件.
	 * <ul>
	 * <li>当手指按下时，记录初始坐标并启动Handler，Handler会在指定的超时时间后回调</li>
	 * <li>当手指移动时，检查移动的距离是否超过指定范围，如果超过，则删除Handler中的任务</li>
	 * <li>当手指抬起时，删除Handler中的任务并重置起始坐标</li>
	 * </ul>
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(receiver!=null){
			receiver.dispatchTouchEvent(event);	
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			mHandler.sendEmptyMessageDelayed(0, 800);
			break;

		case MotionEvent.ACTION_MOVE:
			// More than 10 px from the down point cancels; moving from (100,100) to (106,109) is
			// about 10.8 px and cancels.
			if (calculateDistance(event.getX(), event.getY(), downX, downY) > 10) {
				mHandler.removeMessages(0);
			}
			break;

		case MotionEvent.ACTION_UP:
			downX = 0;
			downY = 0;
			mHandler.removeMessages(0);
			break;

		case MotionEvent.ACTION_CANCEL:
			downX = 0;
			downY = 0;
			mHandler.removeMessages(0);
			break;
		}

		// Returning true keeps MOVE and UP coming to this view even when a receiver also handled
		// them.
		return true;
	}

	/**
	 * Handler对象：实现超时处理机制
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (listener != null) {
					listener.onLongClick(LongClickView.this);
				}
			}
		}
	};

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		this.listener = listener;
	}
	
	public void setReceiver(View receiver) {
		this.receiver = receiver;
	}
}
