/*
 * Highlights the indicator dot for the page a ViewPager selects and dims the dot that was
 * highlighted before. The selected position is also written to the static
 * ChatPublicUtil.oldPosition.
 */
package cn.teltaren.xxt.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 自定义的 适配器页面改变监听器   用于通知图片的位置
 */

public class MyOnPageChanger implements ViewPager.OnPageChangeListener {

    List<View> dots;
    int oldPosition;

    public MyOnPageChanger(List<View> dots, int oldPosition) {
        this.dots = dots;
        this.oldPosition = oldPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo wraps page positions onto the dots, so with 3 dots, page 7 lights dot 1.
        dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);//将选中的位置图标制定
        dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.dot_normal);//将之前图标位置变灰色
        oldPosition = position;//当前移动到 position，然后重新赋值给oldPosition
        ChatPublicUtil.oldPosition = oldPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
