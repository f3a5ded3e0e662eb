/*
 * Keeps a row of page-indicator dots in step with a ViewPager. On each page selection it marks the
 * dot for the new page as focused, resets the previous dot, and stores the new position both here
 * and in ChatPublicUtil.oldPosition.
 */
package cn.teltaren.xxt.pcg.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.teltaren.xxt.ui.ChatPublicUtil;

import java.util.List;

import msg.cn.qtone.xxt.R;

public class EmojiOnPageChangeListener  implements ViewPager.OnPageChangeListener{
	int oldPosition;
	List<View> dots = null;

	public EmojiOnPageChangeListener(List<View> dot,int oldPstion){
		this.dots = dot;
		this.oldPosition = oldPstion;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Modulo wraps page indices onto the dots, so with 3 dots page 4 lights dot 1.
		dots.get(position%dots.size()).setBackgroundResource(R.drawable.dot_focused);
		dots.get(oldPosition%dots.size()).setBackgroundResource(R.drawable.dot_normal);
		oldPosition =  position;
		ChatPublicUtil.oldPosition=oldPosition;
		
	}
}
