/*
 * A two-tab header inflated from a layout, with a 1px divider and a coloured indicator bar drawn
 * along its bottom edge. A caller such as a page-change handler reports progress through
 * setScrollPosition. When the offset is zero, onDraw restyles the tabs and draws the indicator
 * under the selected tab. Otherwise it slides the indicator between the selected tab and the next
 * one. Tab clicks are forwarded to the registered TabClickListener with index 0 for the left tab
 * and 1 for the right.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabView extends LinearLayout {

    private int indicatorHeight;
    private Paint indicatorPaint;

    private int dividerHeight;
    private Paint dividerPaint;

    private ArrayList<RelativeLayout> tabLayouts;
    private ArrayList<TextView> tabTexts;
    private TabClickListener tabClickListener;
    private ImageView tipsView;

    /**
     * selectedIndex indexes tabLayouts and tabTexts, so it must be 0 or 1.
     */
    private int selectedIndex = 0;// 被选中的索引
    /**
     * scrollOffset is the fraction of the way from selectedIndex to the next tab, from 0 to 1.
     */
    private float scrollOffset = 0f;// 位置偏移量百分比

    public SlidingTabView(Context context) {
        this(context, null, 0);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A LinearLayout skips onDraw by default, and the divider and indicator are drawn there.
        setWillNotDraw(false);
        initViews(context);
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        // The layout is attached directly to this view and must provide left_tab, right_tab,
        // left_text, right_text and right_tips. List index 0 is the left tab and index 1 is the
        // right.
        LayoutInflater.from(context).inflate(R.layout.layout_class_manager_tab, this, true);

        tipsView = (ImageView) findViewById(R.id.right_tips);

        tabLayouts = new ArrayList<RelativeLayout>();
        tabLayouts.add((RelativeLayout) findViewById(R.id.left_tab));
        tabLayouts.add((RelativeLayout) findViewById(R.id.right_tab));

        tabTexts = new ArrayList<TextView>();
        tabTexts.add((TextView) findViewById(R.id.left_text));
        tabTexts.add((TextView) findViewById(R.id.right_text));

        float density = getResources().getDisplayMetrics().density;

        // The indicator is 3dp tall, so 6px at density 2. The divider stays at 1px on every
        // density.
        indicatorHeight = (int) (3 * density);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(context.getResources().getColor(R.color.color_darkblue));

        dividerHeight = 1;
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.background_divider));

        tabLayouts.get(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onTabItemClick(0, v);
                }
            }
        });

        tabLayouts.get(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onTabItemClick(1, v);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();

        // draw divider
        canvas.drawRect(0, height - dividerHeight, getWidth(), height, dividerPaint);

        int left = tabLayouts.get(selectedIndex).getLeft();
        int right = tabLayouts.get(selectedIndex).getRight();
        // Tab styles change only when the scroll is at rest. During a scroll, the text colours
        // stay as they were at the last rest position.
        if (scrollOffset == 0f) {
            resetTabs();
            setIndexSelect(selectedIndex);
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        } else {
            // The indicator's edges are interpolated between the two tabs. For a left tab spanning
            // 0–360 and a right tab spanning 360–720, an offset of 0.25 gives left=90 and
            // right=450. If the selected tab is the last one and the offset is nonzero, no
            // indicator is drawn.
            if (scrollOffset > 0.0f && selectedIndex < tabLayouts.size() - 1) {
                left = (int) (scrollOffset * tabLayouts.get(selectedIndex + 1).getLeft() + (1.0f - scrollOffset) * left);
                right = (int) (scrollOffset * tabLayouts.get(selectedIndex + 1).getRight() + (1.0f - scrollOffset) * right);
                canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
            }
        }
    }

    /**
     * 设置高亮索引
     */
    private void setIndexSelect(int index) {
        // The index is not range-checked, so a value other than 0 or 1 throws from get.
        if (tabLayouts != null && tabTexts != null) {
            if (tabLayouts.get(index) != null) {
                tabLayouts.get(index).setSelected(true);
            }

            if (tabTexts.get(index) != null) {
                tabTexts.get(index).setTextColor(getResources().getColor(R.color.color_darkblue));
            }
        }
    }

    /**
     * 注册Tab点击事件
     */
    public void setOnTabItemClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * 设置老师提醒的显隐状态
     */
    public void setTeacherTips(boolean show) {
        if (tipsView != null) {
            if (show) {
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置TextView显示内容
     */
    public void setTextList(List<String> texts) {
        // Texts are applied only when the count matches the tab count exactly, which is two. Any
        // other size is ignored.
        if (texts != null && tabTexts != null && texts.size() == tabTexts.size()) {
            for (int i = 0; i < tabTexts.size(); i++) {
                tabTexts.get(i).setText(texts.get(i));
            }
        }
    }

    /**
     * 选中位置变化时调用该函数，positionOffset从0～1变化，实现指示器的滑动效果
     */
    public void setScrollPosition(int position, float positionOffset) {
        // invalidate leads to onDraw, and onDraw moves the indicator and, at offset 0, restyles
        // the tabs.
        selectedIndex = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    /**
     * 将所有tab重置为未选中样式
     */
    private void resetTabs() {
        // Resetting every tab first means only the tab passed to setIndexSelect ends up
        // highlighted.
        if (tabLayouts != null) {
            for (RelativeLayout item : tabLayouts) {
                item.setSelected(false);
            }
        }

        if (tabTexts != null) {
            for (TextView item : tabTexts) {
                item.setTextColor(getResources().getColor(R.color.text_tertiary));
            }
        }
    }

    /**
     * tab item点击回调接口
     */
    public interface TabClickListener {
        /**
         * position is 0 for the left tab and 1 for the right. view is the clicked tab layout.
         */
        public void onTabItemClick(int position, View view);
    }
}
