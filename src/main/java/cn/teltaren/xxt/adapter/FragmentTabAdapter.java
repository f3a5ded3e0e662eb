/*
 * Shows one fragment of a list at a time in a container, driven by a radio group. The adapter
 * registers itself as the group's listener and maps the checked button's position among the
 * group's children to the fragment at that index. show adds a fragment on first use, then shows it
 * and hides the others in one transaction. current remembers the shown index so that a repeat does
 * nothing.
 */
package cn.teltaren.xxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs of fragments under a radio group: the n-th button of the group shows the n-th fragment in
 * the container (the others are hidden). The first fragment shows at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup radioGroup;
	/**
	 * -1 means nothing is shown yet, so the constructor's show(0) is never skipped.
	 */
	private int current = -1;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		radioGroup.setOnCheckedChangeListener(this);
		if (!fragments.isEmpty()) {
			show(0);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The button's position among the group's children picks the fragment. Buttons past the
		// last fragment, or an id with no match, change nothing.
		for (int i = 0; i < radioGroup.getChildCount() && i < fragments.size(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				show(i);
				return;
			}
		}
	}

	private void show(int index) {
		// Checking the tab already shown does no transaction.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(index);
		// A fragment is added only the first time. After that it is hidden and shown, never
		// removed, so it keeps its view and state between tabs.
		if (!fragment.isAdded()) {
			ft.add(containerId, fragment);
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else if (fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		// commitAllowingStateLoss does not throw after the activity has saved its state, but such
		// a change may be lost if the activity is later restored.
		ft.commitAllowingStateLoss();
		current = index;
	}
}
