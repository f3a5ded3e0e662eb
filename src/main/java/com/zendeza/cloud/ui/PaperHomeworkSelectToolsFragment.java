/*
 * Shows a screen for picking how a paper or message homework is answered, and hands every choice
 * and back press to the host activity through the Callback interface it must implement. onAttach
 * captures the activity as the callback. onViewCreated then fills the title and tips, and which
 * text is shown depends on whether the activity's name ends with "MessageHomeworkActivity". Clicks
 * on the pen or photo entry go back to the activity's open* methods, with the choice decided by
 * that same name and by the pen connection state.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.stukid.penwrapper.PenServiceManager;
import com.zendeza.cloud.R;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.BaseApplication;

public class PaperHomeworkSelectToolsFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener {
    public static final String TAG = "PaperHomeworkSelectToolsFragment";

    private TextView titleView;
    private TextView infoView;
    private TextView selectInfoView;

    private RelativeLayout penLayout;
    private RelativeLayout photoLayout;

    /**
     * Host activity cast to Callback in onAttach; onViewCreated, onClick and back handling all
     * rely on it being set first.
     */
    private Callback callback;

    public static PaperHomeworkSelectToolsFragment newInstance() {
        PaperHomeworkSelectToolsFragment fragment = new PaperHomeworkSelectToolsFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here means the cast below cannot throw later, and the rest of the fragment
        // can use callback without null checks.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should implement the PaperHomeworkSelectToolsFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HeadView headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        titleView = (TextView) findView(R.id.title_name);
        infoView = (TextView) findView(R.id.info);
        selectInfoView = (TextView) findView(R.id.select_info);

        penLayout = (RelativeLayout) findView(R.id.pen_layout);
        photoLayout = (RelativeLayout) findView(R.id.photo_layout);

        penLayout.setOnClickListener(this);
        // The pen entry is hidden: only the photo entry is offered.
        penLayout.setVisibility(View.GONE);

        photoLayout.setOnClickListener(this);

        String title = "";
        String info = "";

        // Message flow: the title comes from a string resource, the extra info line is hidden and
        // the second tip is shown.
        if (callback.getActivityName().endsWith("MessageHomeworkActivity")) {
            title = getActivityContext().getString(R.string.message_label);
            infoView.setVisibility(View.GONE);
            selectInfoView.setText(getActivityContext().getString(R.string.paper_homework_select_tools_tip2));
        } else {
            infoView.setVisibility(View.VISIBLE);
            selectInfoView.setText(getActivityContext().getString(R.string.paper_homework_select_tools_tip));

            // For paper homework the section title is split at its first full-width opening
            // parenthesis, e.g. "Unit 2（Part A）" becomes title "Unit 2" and info "Part A"; a title
            // without that character is shown whole with empty info.
            title = callback.getCurrentSection().title;

            String value = "（";
            int sp = title.indexOf(value);
            if (sp != -1) {
                try {
                    String prefix = title.substring(0, sp);
                    try {
                        // Takes the text from just after the first opening parenthesis up to the
                        // last closing one, so nested or repeated brackets stay inside the info
                        // text.
                        info = title.substring(sp + 1, title.lastIndexOf("）"));
                    } catch (Exception e) {
                        // no closing bracket: info stays empty
                    }
                    title = prefix;
                } catch (Exception e) {
                    title = "";
                }
            }
        }

        titleView.setText(title);
        infoView.setText(info);
    }

    @Override
    public void onClick(View view) {
        // A connected pen opens the pen flow for the current homework type, and an unconnected one
        // opens pen setup; an activity name matching neither suffix does nothing.
        if (view == penLayout) {
            PenServiceManager penManager = PenServiceManager.getInstance(BaseApplication.getInstance().getApplicationContext());
            if (callback.getActivityName().endsWith("MessageHomeworkActivity")) {
                if (penManager.isConnected()) {
                    callback.openMessagePen(this);
                } else {
                    callback.openPenSetup(this);
                }
            } else if (callback.getActivityName().endsWith("PaperHomeworkActivity")) {
                if (penManager.isConnected()) {
                    callback.openPenPaper(this);
                } else {
                    callback.openPenSetup(this);
                }
            }
        } else if (view == photoLayout) {
            // The message flow sets the camera mode before openMessagePen so the opened screen can
            // read it; paper homework opens the photo flow directly.
            if (callback.getActivityName().endsWith("MessageHomeworkActivity")) {
                callback.setCameraMode(2);
                callback.openMessagePen(this);
            } else {
                callback.openPhotoPaper(this);
            }
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Compares the full activity name, not a suffix; returning true marks the back press as
        // handled either way.
        if (callback.getActivityName().equals("PaperHomeworkActivity")) {
            callback.onBackToList(this);
        } else {
            onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onLeftViewClick(TextView textView) {
        onFragmentBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_homework_select_tools, container, false);
    }

    /**
     * Implemented by the host activity, which performs all navigation; each open method receives
     * this fragment so the activity knows which screen asked.
     */
    public interface Callback {
        void onBackToList(PaperHomeworkSelectToolsFragment fragment);

        void openPenSetup(PaperHomeworkSelectToolsFragment fragment);

        void openPenPaper(PaperHomeworkSelectToolsFragment fragment);

        void openMessagePen(PaperHomeworkSelectToolsFragment fragment);

        void openPhotoPaper(PaperHomeworkSelectToolsFragment fragment);

        PaperHomeworkPreviewFragment.SectionGroup getCurrentSection();

        String getActivityName();

        void setCameraMode(int mode);
    }
}
