/*
 * startTimer posts a Runnable that acts like a right key press on the gallery and then posts
 * itself again. stopTimer removes that Runnable. setImageAdapter must be called before the first
 * tick, because the Runnable reads the adapter's item count.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

import cn.teltaren.xxt.adapter.HomeImageAdapter2;
import cn.teltaren.xxt.ui.fragment.ZheJiangHomeFragment;

/**
 * The ads gallery of the Zhejiang home page (ZheJiangHomeFragment): shows HomeImageAdapter2's
 * pictures and, once started, moves on one picture every few seconds, back to the start near the
 * end (as GuangdongFoundGuideGalleryView does for the found page).
 */
public class HomeGuideGalleryViewGD extends Gallery {

	/**
	 * Delay between steps, in milliseconds.
	 */
	int mSwitchTime = 3000;// 图片切换时间
	Handler mhandler = new Handler();
	private Runnable mrunnable;
	private HomeImageAdapter2 mImageAdapter;
	private ZheJiangHomeFragment m_iact;

	public HomeGuideGalleryViewGD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageActivity2(ZheJiangHomeFragment iact) {
		m_iact = iact;
	}

	public void setImageAdapter(HomeImageAdapter2 adapter) {
		mImageAdapter = adapter;
	}

	public void stopTimer() {
		mhandler.removeCallbacks(mrunnable);
	}

	public void startTimer() {
		// 定时切到下一张，接近末尾时跳回开头
		mrunnable = new Runnable() {
			public void run() {
				// A simulated right key moves the selection to the next picture with the Gallery's
				// own animation.
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				// Near the end the selection jumps back: with 6 items, reaching position 4 jumps
				// to position 1.
				if (getSelectedItemPosition() == mImageAdapter.getItems().size() - 2) {
					setSelection(1);
				}
				// The Runnable reposts itself, so the pictures keep moving until stopTimer removes
				// it from the handler.
				mhandler.postDelayed(mrunnable, mSwitchTime);
			}
		};
		mhandler.postDelayed(mrunnable, mSwitchTime);
	}
}
