/*
 * Adds no behaviour of its own: the constructor passes the activity, the fragment list, the
 * container id and the radio group straight to FragmentTabAdapter, so all tab switching is done by
 * the parent class.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The home-school circle's tabs (FJParentSchoolDynamicFragment): the n-th button of the radio
 * group shows the n-th circle's fragment in the container, as FragmentTabAdapter does.
 */
public class HomeCircleFragmentAdapter extends FragmentTabAdapter {

	/**
	 * The fragments and the radio buttons are matched by index, so both lists must be in the same
	 * order.
	 */
	public HomeCircleFragmentAdapter(FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup radioGroup) {
		super(activity, fragments, containerId, radioGroup);
	}
}
