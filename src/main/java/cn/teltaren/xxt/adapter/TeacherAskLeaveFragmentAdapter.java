/*
 * Extends FragmentTabAdapter with a way to ask which tab is current, by reading the checked button
 * of the same RadioGroup the superclass was given.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import java.util.List;

/**
 * The teacher's leave tabs (pending, history) under their radio group, as FragmentTabAdapter
 * shows them; getCurrentTab is the index of the tab whose button is checked.
 */
public class TeacherAskLeaveFragmentAdapter extends FragmentTabAdapter {

	private final RadioGroup radioGroup;

	public TeacherAskLeaveFragmentAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		super(activity, fragments, containerId, radioGroup);
		this.radioGroup = radioGroup;
	}

	/**
	 * Matches each child's id against the checked id; with nothing checked (-1) no child matches,
	 * so 0, the first tab, is returned.
	 */
	public int getCurrentTab() {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == radioGroup.getCheckedRadioButtonId()) {
				return i;
			}
		}
		return 0;
	}
}
