/*
 * Shows the paper correction report header with a back button in its head view. The host activity
 * must implement the empty PaperHomeworkReportCallback, which onAttach checks, rejecting any other
 * host with IllegalArgumentException. The header's left button and system back both end in the
 * activity's own back handling, while the error and click callbacks do nothing.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

public class PaperHomeworkReportFragment extends CloudFragment
        implements HeadView.LeftViewClickListener,
        View.OnClickListener, ContentView.ErrorClickListener {

    public static final String TAG = "PaperHomeworkReportFragment";

    private PaperHomeworkReportCallback callback;

    /**
     * Has no methods; it only marks which activities may host this fragment.
     */
    public interface PaperHomeworkReportCallback {

    }

    public static PaperHomeworkReportFragment newInstance() {
        return new PaperHomeworkReportFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PaperHomeworkReportCallback) {
            callback = (PaperHomeworkReportCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "PaperHomeworkReportFragment#Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_paper_correction_report_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        HeadView headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);

    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onErrorClick(View errorView) {

    }

    /**
     * Returns true so the back press is treated as handled once the activity's own handling has
     * run.
     */
    @Override
    public boolean onFragmentBackPressed() {
        super.onActivityBackPressed();
        return true;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

    }
}
