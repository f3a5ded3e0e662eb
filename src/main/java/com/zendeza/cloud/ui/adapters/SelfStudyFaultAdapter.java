package com.zendeza.cloud.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list of faults under the self-study test report's chart (SelfStudyTestReportFragment). The
 * fragment only sets it on its list and hands it no faults, so it has no rows.
 */
public class SelfStudyFaultAdapter extends BaseAdapter {

    public SelfStudyFaultAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
