/*
 * An ExpandableListView whose adapter base routes the framework's child calls to the subclass.
 * getChildView and getChildrenCount forward to getRealChildView and getRealChildrenCount
 * unchanged.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The contacts screens' expandable list of groups and their members. Its adapters give the rows
 * of a group through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Subclasses implement the two "real" methods plus the usual group methods of
	 * BaseExpandableListAdapter.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		/**
		 * Marked final so that subclasses supply rows only through getRealChildView, with the same
		 * arguments the list passed in.
		 */
		@Override
		public final View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		/**
		 * Also final: the list asks how many children a group has only through this method, and it
		 * always returns getRealChildrenCount's answer.
		 */
		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
