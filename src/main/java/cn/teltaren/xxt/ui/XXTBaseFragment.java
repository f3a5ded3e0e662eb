/*
 * Sets mContext in onAttach, so it is null before the fragment is attached, and nothing here
 * clears it after detach.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the context of the activity the fragment is attached to in
 * mContext, as XXTBaseActivity and XXTBaseFragmentActivity do for activities.
 */
public class XXTBaseFragment extends Fragment {

	public Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
