/*
 * Shows the homework items chosen in the host activity as an expandable list, lets the user delete
 * some of them, and writes what is left back to the host. On each resume, loadPreviewItems copies
 * the host's video and single maps into homeworkGroups: one group of videos, then one group of
 * singles. Edits act on homeworkGroups through the adapter. refreshSelectionLists then turns the
 * groups back into singleList and videoList, which go to the host through setItems before the
 * fragment confirms, cancels or leaves. selectedCount mirrors how many rows are checked and drives
 * the delete label and button.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PreviewHomeworkInfo;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.ui.adapters.AssignmentsPreviewAdapter;
import com.zendeza.cloud.view.CheckedLinearLayout;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ListUtils;

import java.util.List;
import java.util.Map;

/**
 * The hosting activity must implement PreviewHost; onAttach enforces this, so host is set before
 * onViewCreated and every later callback uses it.
 */
public class AssignmentsPreviewFragment extends CloudFragment implements View.OnClickListener,
        HeadView.LeftViewClickListener, HeadView.RightViewClickListener,
        ContentView.ErrorClickListener {

    public static final String TAG = "AssignmentsPreviewFragment";

    private PreviewHost host;

    private HeadView headView;
    private ContentView contentView;
    private ExpandableListView contentList;

    private LinearLayout sureCancelLayout;
    private LinearLayout editLayout;

    private TextView positiveButton;
    private TextView negativeButton;

    private CheckedTextView checkAll;
    private CheckedTextView checkDelete;
    private CheckedLinearLayout deleteLayout;

    private AssignmentsPreviewAdapter adapter;

    /**
     * Rebuilt from homeworkGroups by refreshSelectionLists; these lists are what setItems hands to
     * the host.
     */
    private List<Single> singleList;
    private List<Video> videoList;

    /**
     * Each inner list holds items of one type when built by loadPreviewItems: the videos first if
     * there are any, then the singles.
     */
    private List<List<PreviewHomeworkInfo>> homeworkGroups;

    /**
     * Incremented and decremented by the adapter's check-count callbacks, set to a full total by
     * select-all, and set to zero by resetSelection.
     */
    private int selectedCount;

    /**
     * Set through setPrepareMode before the fragment resumes; only onFragmentResume reads it.
     */
    private boolean prepareMode;

    /**
     * The lists start non-null, so the adapter built in onViewCreated can be handed homeworkGroups
     * right away.
     */
    public AssignmentsPreviewFragment() {
        singleList = ListUtils.newArrayList();
        videoList = ListUtils.newArrayList();
        homeworkGroups = ListUtils.newArrayList();
        selectedCount = 0;
    }

    public static AssignmentsPreviewFragment newInstance() {
        return new AssignmentsPreviewFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing fast here means later calls on host cannot hit a missing cast.
        if (!(activity instanceof PreviewHost)) {
            throw new IllegalArgumentException();
        }
        host = (PreviewHost) activity;
    }

    @Override
    public void onClick(View v) {
        // Confirm: the current groups are flattened and pushed to the host (singles with true,
        // videos with false) before the host opens the next preview step.
        if (v == positiveButton) {
            if (host != null) {
                refreshSelectionLists();
                host.setItems(singleList, true);
                host.setItems(videoList, false);
                host.openPreview(this);
            }
        } else if (v == negativeButton) {
            // Cancel pushes the current lists back just like the back arrow, then leaves.
            refreshSelectionLists();
            host.setItems(singleList, true);
            host.setItems(videoList, false);
            onFragmentBackPressed();
        } else if (v == checkAll) {
            // The count is rebuilt from zero in both branches, so drift from earlier per-item
            // callbacks is discarded.
            selectedCount = 0;
            // The check state flips: if it was checked, everything is unchecked and the count
            // stays 0.
            if (checkAll.isChecked()) {
                checkAll.setChecked(false);
                checkAll.setText(getActivityContext().getString(R.string.select_all));
                adapter.setData(homeworkGroups, false);
            } else {
                checkAll.setText(getActivityContext().getString(R.string.deselect_all));
                checkAll.setChecked(true);
                adapter.setData(homeworkGroups, true);
                for (List<PreviewHomeworkInfo> list : homeworkGroups) {
                    selectedCount += list.size();
                }
            }

            checkDelete.setText(getActivityContext().getString(R.string.delete_count, selectedCount));
            // Deleting only makes sense when at least one row is checked.
            if (selectedCount > 0) {
                deleteLayout.setEnabled(true);
            } else {
                deleteLayout.setEnabled(false);
            }

        } else if (v == deleteLayout) {
            onManageDeleteClick();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignments_preview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().stop();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Returns true so the press counts as handled once the activity-level back action has run.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Image loading is paused while the fragment is hidden and resumed in onFragmentResume.
        ImageLoader.getInstance().pause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Every resume reloads the items from the host with nothing checked, so the label shows
        // zero and delete is disabled to match.
        checkDelete.setText(getActivityContext().getString(R.string.delete_count, 0));
        loadPreviewItems();
        deleteLayout.setEnabled(false);
        ImageLoader.getInstance().resume();

        // In prepare mode, the confirm button and the header title are replaced with fixed texts.
        if (prepareMode) {
            positiveButton.setText(getActivityContext().getString(R.string.assignment_preview_prepare_sure));
            headView.setTitle("习题预览");
        }
    }

    @Override
    public void onLeftViewClick(TextView textView) {
        // The back arrow syncs the host with the current groups before leaving, the same as the
        // cancel button.
        refreshSelectionLists();
        host.setItems(singleList, true);
        host.setItems(videoList, false);
        onFragmentBackPressed();
    }

    public void onManageDeleteClick() {

        // The dialog has no title; only the positive button changes anything, and the negative
        // callback is left empty.
        new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL, getString(R.string.confirm_to_delete_qustions), null, getString(R.string.sure),
                new CloudDialog.ClickListener() {

                    @Override
                    public void onPositiveClick() {
                        // This undoes what onRightViewClick did when edit mode was entered: the
                        // left view comes back, the right text reads edit again, and the
                        // confirm/cancel bar returns.
                        headView.toggleLeftVisibility();
                        headView.setRightText(R.string.edit);
                        sureCancelLayout.setVisibility(View.VISIBLE);
                        editLayout.setVisibility(View.GONE);
                        // The groups are replaced by the adapter's unchecked items, which is how
                        // the checked rows get removed.
                        homeworkGroups = adapter.getUncheckedHomework();

                        // resetSelection hands the new groups to the adapter and clears the count;
                        // the flattened lists are then rebuilt from them and synced to the host.
                        resetSelection();
                        refreshSelectionLists();

                        host.setItems(singleList, true);
                        host.setItems(videoList, false);

                        adapter.notifyDataSetChanged();

                        // Once nothing is left, the fragment goes back and the confirm button is
                        // disabled.
                        if (null == homeworkGroups || homeworkGroups.size() <= 0) {
                            onFragmentBackPressed();

                            positiveButton.setEnabled(false);
                        } else {
                            // The type of a group is read from its first item; confirm is enabled
                            // as soon as a group of singles is found.
                            for (int i = 0; i < homeworkGroups.size(); i++) {
                                if (homeworkGroups.get(i).get(0).mType.equals("single")) {
                                    positiveButton.setEnabled(true);
                                    break;
                                }
                            }
                        }

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }).show();
    }

    @Override
    public void onRightViewClick(TextView textView) {
        // The right header text tells which mode is active: edit means the list is in normal mode,
        // and the click enters edit mode; any other text leaves edit mode.
        if (getString(R.string.edit).equals(headView.getRightText())) {
            headView.setRightText(R.string.cancel);
            headView.toggleLeftVisibility();
            sureCancelLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);

        } else {
            headView.toggleLeftVisibility();
            headView.setRightText(R.string.edit);
            sureCancelLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }

        // Switching mode in either direction drops all checks and sets the count to zero.
        resetSelection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        headView.setRightClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        sureCancelLayout = (LinearLayout) findView(R.id.sure_cancel_layout);
        editLayout = (LinearLayout) findView(R.id.edit_layout);

        positiveButton = (TextView) findView(R.id.positive);
        negativeButton = (TextView) findView(R.id.negative);

        checkAll = (CheckedTextView) findView(R.id.check_all);
        checkDelete = (CheckedTextView) findView(R.id.check_delete);
        deleteLayout = (CheckedLinearLayout) findView(R.id.cll_delete);

        checkAll.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        contentList = (ExpandableListView) findView(R.id.content_content);
        // The adapter starts with the same list object as homeworkGroups; loadPreviewItems and
        // resetSelection later pass it data again through setData.
        adapter = new AssignmentsPreviewAdapter(this, homeworkGroups, headView);
        contentList.setAdapter(adapter);
        // Each callback reports how many rows changed, not a total; for example, checking a 3-item
        // group adds 3 to selectedCount.
        adapter.setCheckCountListener(new AssignmentsPreviewAdapter.CheckCountListener() {
            @Override
            public void onCheckedCountIncreased(int count) {
                selectedCount += count;
                checkDelete.setText(getActivityContext().getString(R.string.delete_count, selectedCount));
                if (selectedCount > 0) {
                    deleteLayout.setEnabled(true);
                } else {
                    deleteLayout.setEnabled(false);
                }
            }

            @Override
            public void onCheckedCountReduced(int count) {
                // Unchecking anything also clears the select-all state, so the next select-all
                // click checks everything again.
                selectedCount -= count;
                checkDelete.setText(getActivityContext().getString(R.string.delete_count, selectedCount));
                if (selectedCount > 0) {
                    deleteLayout.setEnabled(true);
                } else {
                    deleteLayout.setEnabled(false);
                }
                checkAll.setChecked(false);
                checkAll.setText(getActivityContext().getString(R.string.select_all));
            }
        });

        // With neither singles nor videos in the host there is nothing to show, so the fragment
        // leaves at once.
        if(host.getSingleMap().size() == 0 && host.getVideoMap().size() == 0) {
            onFragmentBackPressed();
        }
    }

    @Override
    public void onErrorClick(View view) {
    }

    /**
     * position indexes singleList after it has been rebuilt from the current groups; a position at
     * or past its size does nothing.
     */
    public void deleteSingle(int position) {
        refreshSelectionLists();

        // After the host removes the item, it is told to leave delete mode, receives the single
        // list, and is asked to refresh this preview.
        if (singleList != null && position < singleList.size()) {
            host.removeSingleAt(position);
            host.trackAction("delete");
            host.setDeleteMode(false);
            host.setSingles(singleList);
            host.onPreviewUpdated(this);

        }
    }

    /**
     * The existing list objects are cleared and refilled instead of replaced, and a list is
     * created only if it is null.
     */
    private void refreshSelectionLists() {
        if (singleList != null) {
            singleList.clear();
        } else {
            singleList = ListUtils.newArrayList();
        }
        if (videoList != null) {
            videoList.clear();
        } else {
            videoList = ListUtils.newArrayList();
        }

        // Items are flattened in group order; a type other than single or video is skipped.
        for (int i = 0; i < homeworkGroups.size(); i++) {
            for (int j = 0; j < homeworkGroups.get(i).size(); j++) {
                PreviewHomeworkInfo info = homeworkGroups.get(i).get(j);
                // Each item becomes a new Single or Video object carrying its id, title, source
                // and check flag.
                if (info.mType.equals("single")) {
                    Single single = new Single(info.mId, info.mTitle, info.mContent, info.mDifficulty, info.mOptions, info.mParent, info.mIsCheck);
                    single.setFrom(info.mFrom);
                    singleList.add(single);
                } else if (info.mType.equals("video")) {
                    Video video = new Video();
                    video.mHtml = info.mHtml;
                    video.mVideo = info.mVideo;
                    video.mTitle = info.mTitle;
                    video.mThumbnail = info.mThumbnail;
                    video.mSite = info.mSite;
                    video.mID = info.mId;
                    video.mIsCheck = info.mIsCheck;
                    video.mFrom = info.mFrom;
                    videoList.add(video);
                }

            }
        }
    }

    /**
     * The groups are rebuilt from the host's maps, so any deletions made earlier are visible only
     * if they reached the host through setItems.
     */
    private void loadPreviewItems() {
        if (homeworkGroups != null) {
            homeworkGroups.clear();
        } else {
            homeworkGroups = ListUtils.newArrayList();
        }


        // The video group is added first, so when both kinds exist, the videos are group 0 and the
        // singles group 1; order inside a group follows the maps' value iteration.
        if (host.getVideoMap().size() > 0) {
            List<PreviewHomeworkInfo> list = ListUtils.newArrayList();

            for (Video video : host.getVideoMap().values()) {
                PreviewHomeworkInfo info = new PreviewHomeworkInfo();
                info.mHtml = video.mHtml;
                info.mTitle = video.mTitle;
                info.mThumbnail = video.mThumbnail;
                info.mSite = video.mSite;
                info.mId = video.mID;
                info.mIsCheck = video.mIsCheck;
                info.mType = "video";
                info.mVideo = video.mVideo;
                info.mFrom = video.getFrom();
                list.add(info);
            }

            homeworkGroups.add(list);
        }

        if (host.getSingleMap().size() > 0) {

            List<PreviewHomeworkInfo> list = ListUtils.newArrayList();

            for (Single single : host.getSingleMap().values()) {
                PreviewHomeworkInfo info = new PreviewHomeworkInfo();
                info.mParent = single.mParent;
                info.mId = single.mId;
                info.mTitle = single.mTitle;
                info.mContent = single.mContent;
                info.mDifficulty = single.mDifficulty;
                info.mOptions = single.mOptions;
                info.mIsCheck = single.mIsCheck;
                info.mType = "single";
                info.mFrom = single.getFrom();
                list.add(info);
            }
            homeworkGroups.add(list);

        }

        //实现列表的全部展开

        for (int i = 0, length = adapter.getGroupCount(); i < length; i++) {
            contentList.expandGroup(i);
        }

        // Groups are expanded up to the adapter's current group count, which is read before this
        // setData hands it the rebuilt groups with nothing checked.
        adapter.setData(homeworkGroups, false);
    }

    /**
     * Clears every check in the adapter and sets the select-all control, the count and the delete
     * label back to their initial state.
     */
    private void resetSelection() {
        checkAll.setChecked(false);
        checkAll.setText(getActivityContext().getString(R.string.select_all));
        selectedCount = 0;
        adapter.setData(homeworkGroups, false);
        checkDelete.setText(getActivityContext().getString(R.string.delete_count, selectedCount));
    }

    /**
     * Only read in onFragmentResume, so it takes effect when set before the next resume.
     */
    public void setPrepareMode(boolean mode) {
        prepareMode = mode;
    }

    /**
     * The contract the host activity fulfils: it owns the selected singles and videos (keyed by
     * string) and receives updates and navigation requests from the preview.
     */
    public interface PreviewHost {
        public <T> void addItem(T selected);
        public <T> void removeItem(T selected);
        /**
         * In this fragment, allSingle is true when the list holds Single items and false for Video
         * items.
         */
        public <T> void setItems(List<T> selected, boolean allSingle);
        public void openPreview(AssignmentsPreviewFragment assignmentsPreviewFragment);
        public void onPreviewAttached(AssignmentsPreviewFragment assignmentsPreviewFragment);
        public void onPreviewDetached(AssignmentsPreviewFragment assignmentsPreviewFragment);
        public void onPreviewUpdated(AssignmentsPreviewFragment assignmentsPreviewFragment);
        public Map<String, Single> getSingleMap();
        public Map<String, Video> getVideoMap();
        public int getSubject();
        public void trackAction(String action);
        public String getSourceTag();
        public void removeSingleAt(int index);
        public void setDeleteMode(boolean mode);

        public void setSingles(List<Single> singles);
    }
}
