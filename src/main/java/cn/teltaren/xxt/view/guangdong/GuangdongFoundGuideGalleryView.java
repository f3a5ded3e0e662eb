/*
 * Image carousel built on Gallery that advances one picture every mSwitchTime milliseconds and
 * turns each fling into a single-step move. startTimer posts a self-reposting Runnable on
 * mhandler, and stopTimer removes it. Both the fling and the timer wrap the selection using the
 * adapter's item count, so setImageAdapter must be called before either runs. Each constructor
 * writes the system-wide sound-effects setting to 0.
 */
package cn.teltaren.xxt.view.guangdong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import cn.teltaren.xxt.adapter.guangdong.GuangdongFoundImageAdapter;
import cn.teltaren.xxt.ui.StudyActivity;

import java.util.Timer;

public class GuangdongFoundGuideGalleryView extends Gallery  {

	int mSwitchTime = 3000;// 图片切换时间
	Handler mhandler = new Handler();
	private Runnable mrunnable;
	private Timer mTimer;
	private GuangdongFoundImageAdapter mImageAdapter;
	
	private StudyActivity m_iact;

	public GuangdongFoundGuideGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Settings.System.putInt(context.getContentResolver(),
		Settings.System.SOUND_EFFECTS_ENABLED, 0);
	}
	
	public GuangdongFoundGuideGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Settings.System.putInt(context.getContentResolver(),
		Settings.System.SOUND_EFFECTS_ENABLED, 0);
	}

	public GuangdongFoundGuideGalleryView(Context context) {
		super(context);
		Settings.System.putInt(context.getContentResolver(),
		Settings.System.SOUND_EFFECTS_ENABLED, 0);

	}
	
	public void setImageActivity(StudyActivity iact){
		m_iact = iact;
	}
	public void setImageAdapter(GuangdongFoundImageAdapter adapter){
		mImageAdapter = adapter;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Replaces the fling's momentum with one D-pad step, so a finger moving right selects the
		// previous image; returning true consumes the gesture.
		onKeyDown(isScrollingLeft(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);

		if (getSelectedItemPosition() == 0) {
			// Reaching the first position jumps to the index equal to the item count, e.g.
			// position 5 for 5 items, which keeps the carousel looping leftwards.
			setSelection(mImageAdapter.getItems().size());
		}
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Removes only the runnable currently held in mrunnable.
		mhandler.removeCallbacks(mrunnable);

	}

	@SuppressWarnings("static-access")
	public void startTimer() {
		// 定时切到下一张，接近末尾时跳回开头
		mrunnable = new Runnable() {
			public void run() {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				// With 6 items, reaching position 4 jumps back to position 1.
				if (getSelectedItemPosition() == mImageAdapter.getItems().size() - 2) {
					setSelection(1);
				}
				// Reposts itself, so it keeps running until stopTimer removes it.
				mhandler.postDelayed(mrunnable, mSwitchTime);
			}
		};
		mhandler.postDelayed(mrunnable, mSwitchTime);
	}

}
