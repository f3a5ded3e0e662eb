/*
 * Swaps the Caldroid calendar's month grid for CaldroidSampleCustomAdapter, which gets the month,
 * year, current calendar data and extraData each time a grid is built.
 */
package cn.teltaren.xxt.ui.fragment;

import cn.teltaren.xxt.adapter.CaldroidSampleCustomAdapter;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CaldroidSampleCustomFragment extends CaldroidFragment {

	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidSampleCustomAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	
}
