/*
 * Builds a bare FrameLayout in code as the container for a child NewFragment.
 */
package cn.teltaren.xxt.ui.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.circle.square.NewFragment;

import homecircles.cn.teltaren.xxt.R;

/** The "广场" tab of the home-school circle: the interest circles' newest topics (NewFragment). */
public class InterestCircleFragment extends XXTBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout content = new FrameLayout(getActivity());
		content.setId(R.id.interest_circle_content);
		// Added only on a fresh start: after recreation, the child fragment manager restores
		// NewFragment by itself, and adding it again would stack a second one. The fixed id is
		// what lets the restored child find its container.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(content.getId(), new NewFragment()).commit();
		}
		return content;
	}
}
