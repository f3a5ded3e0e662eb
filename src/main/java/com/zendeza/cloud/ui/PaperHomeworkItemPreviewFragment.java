/*
 * Shows one paper section before it is answered: the header carries the paper title, and the
 * section title is split into a name and a detail line. All of its data comes from the host
 * activity through PaperHomeworkItemPreviewCallback, which onAttach requires, so the callback is
 * set before onViewCreated reads it. The confirm button hands control back through onConfirm. The
 * header's left button and system back both go through onFragmentBackPressed, which returns to the
 * list only when the host names itself PaperHomeworkActivity.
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
import com.zendeza.cloud.view.HeadView;

public class PaperHomeworkItemPreviewFragment extends CloudFragment
        implements HeadView.LeftViewClickListener, View.OnClickListener {

    public static final String TAG = "PaperHomeworkItemPreviewFragment";

    private PaperHomeworkItemPreviewCallback callback;

    private TextView confirmButton;

    private View placeHolderView; // use to consume touch event


    /**
     * Returns true so the back press counts as handled whichever branch ran; any other host falls
     * back to the activity's own back handling.
     */
    @Override
    public boolean onFragmentBackPressed() {
        // 根据引用页面，决定使用什么控制方式
        if (callback.getActivityName().equals("PaperHomeworkActivity")) {
            callback.onBackToList(this);
        } else {
            super.onActivityBackPressed();
        }
        return true;
    }

    /**
     * Contract the host activity must implement; onAttach throws IllegalArgumentException
     * otherwise, so callback is never null once the fragment is attached.
     */
    public interface PaperHomeworkItemPreviewCallback {
        void onConfirm(PaperHomeworkItemPreviewFragment fragment);
        void onBackToList(PaperHomeworkItemPreviewFragment fragment);
        String getPaperTitle();
        PaperHomeworkPreviewFragment.SectionGroup getCurrentSection();
        String getActivityName();
    }

    public static PaperHomeworkItemPreviewFragment newInstance() {
        return new PaperHomeworkItemPreviewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PaperHomeworkItemPreviewCallback) {
            callback = (PaperHomeworkItemPreviewCallback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the "
                    + "PaperHomeworkItemPreviewFragment#Callback.");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_homework_item_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HeadView headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setTitleText(callback.getPaperTitle());

        confirmButton = (TextView) findTypedView(R.id.confirm);
        confirmButton.setOnClickListener(this);

        TextView name = (TextView) findTypedView(R.id.title_name);
        TextView info = (TextView) findTypedView(R.id.info);

        placeHolderView = findTypedView(R.id.place_holder);
        placeHolderView.setOnClickListener(this);

        // The title is split at the first full-width opening bracket and the last full-width
        // closing bracket: for "A（B）" the name shows "A" and the info shows "B", while a title
        // with no opening bracket is shown whole with an empty info line.
        String title = callback.getCurrentSection().title;
        int left = title.indexOf("（");
        String detail = "";

        if (left != -1) {
            String prefix;
            try {
                prefix = title.substring(0, left);
                // left moves past the bracket so the detail starts at the first character inside
                // it.
                left++;
            } catch (Exception e) {
                name.setText("");
                info.setText(detail);
                return;
            }
            try {
                detail = title.substring(left, title.lastIndexOf("）"));
            } catch (Exception e) {
                // no closing bracket: the detail stays empty
            }
            title = prefix;
        }
        name.setText(title);
        info.setText(detail);
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The place holder also routes its clicks here but matches no branch, so a tap on it does
        // nothing.
        if (view == confirmButton) {
            callback.onConfirm(this);
        }
    }
}
