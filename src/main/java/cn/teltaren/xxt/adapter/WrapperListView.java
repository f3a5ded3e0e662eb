/*
 * Changes only how height is measured; everything else is plain ListView.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 学习页（StudyForParentActivity_V2）“我的应用”列表：放在滚动视图中，按全部行的高度显示
 */
public class WrapperListView extends ListView {

	public WrapperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits a MeasureSpec's 30 size bits, and with AT_MOST the ListView totals
		// its rows' heights.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
