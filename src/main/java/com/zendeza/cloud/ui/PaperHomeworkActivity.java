/*
 * Runs a paper-homework flow inside a single container, swapping fragments as the user moves
 * between the section preview list, item preview, pen connection, tool choice, photo and answer
 * pages. On create it reads the user, exercise id and assignment id from the intent. If there is
 * an exercise but no assignment, it first asks the server for one and only shows the preview list
 * after a successful reply. Fragments reach shared state through the callback interfaces it
 * implements: setters store section groups, the current section and question, a paper id and
 * timing values, and getters hand them back to other fragments. gotoNextSection and
 * gotoPrevSection move the current section within the group list and report a step code to the
 * registered PageNavigationListener, while most page switches pop the top back-stack entry and
 * then show or add a fragment found by its class-name tag.
 */
package com.zendeza.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.example.stukid.penwrapper.PenCallbacks;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.view.CloudToast;

import java.util.List;

import org.json.JSONObject;

/**
 * Every callback interface listed here is served by this one activity, so all hosted fragments
 * read and write the same section, timing and id fields below through their host instead of
 * through each other.
 */
public class PaperHomeworkActivity extends CloudPenActivity implements PaperHomeworkFragment.HomeworkHost, PenConnectionFragment.Callback, PaperHomeworkPreviewFragment.Callback, PaperHomeworkReportFragment.PaperHomeworkReportCallback, PaperHomeworkItemPreviewFragment.PaperHomeworkItemPreviewCallback, HomeworkItemFragment.PaperHostCallback, PaperHomeworkSelectToolsFragment.Callback, PaperHomeworkPhotoFragment.PaperHomeworkPhotoCallback {

    /**
     * Returned by getActivityName.
     */
    public static final String TAG5 = "PaperHomeworkActivity";
    public static final int STATE_NONE = 0;
    /**
     * Section navigation reports this value when it does not move: at either end of the list, for
     * a single-section list, or when the current section is not in the list.
     */
    public static final int STATE_FIRST = 1;
    public static final int STATE_LAST = 2;
    /**
     * Step codes passed to the PageNavigationListener. STEP_SKIP is the default for a move between
     * sections of the same kind, STEP_FINISH for leaving a type 1 or 3 section for another type,
     * and STEP_NEXT for entering a type 1 or 3 section from another type.
     */
    public static final int STEP_PREVIOUS = 1;
    public static final int STEP_NEXT = 2;
    public static final int STEP_FINISH = 3;
    public static final int STEP_SKIP = 4;
    /**
     * Read from the "exerciseID" extra, sent in the server request and returned by getClassId.
     */
    private String exerciseId;
    /**
     * Comes from the "assignmentID" extra, or from the "aid" field of a successful server reply;
     * returned by getSessionId.
     */
    private String assignmentId;
    /**
     * Starts true so isReadyToLoad reports true until a fragment calls
     * setNavigationEnabled(false).
     */
    private boolean canNavigate = true;
    /**
     * The last server request sent. It is cancelled before a new one is sent and on pause, so at
     * most one reply can update assignmentId.
     */
    private Request request;
    /**
     * Holds whatever setCameraMode stored; getCameraMode returns it unchanged.
     */
    private int pageCount;
    /**
     * Index of the question inside the current section. Section navigation sets it to 0 when
     * moving forward and to the last question when moving back.
     */
    private int currentStep;
    private String tag;
    /**
     * Section groups supplied by a fragment through setGroups. Section navigation and
     * isFromLastSection find positions in it with indexOf, so they rely on currentItem being an
     * element of this list.
     */
    private List<PaperHomeworkPreviewFragment.SectionGroup> items;
    private PaperHomeworkPreviewFragment.SectionGroup currentItem;
    private boolean submitting;
    /**
     * Position of currentItem in items. setGroupIndex, setGroups and section navigation keep the
     * two in step.
     */
    private int itemIndex;
    /**
     * Set by setTimeLeft and returned by getTotalTime.
     */
    private long startTime;
    /**
     * Set by saveElapsed and returned by getStartTime.
     */
    private long endTime;
    /**
     * Set by setPaperName and returned by getPaperTitle.
     */
    private String currentPageId;
    private PageNavigationListener pageListener;
    /**
     * Set by setQuestionId and returned by getStudentId.
     */
    private String sourceId;
    /**
     * True from the moment a request is sent until a reply or error arrives. onPause reads it to
     * tell whether a cancelled request still needs to be sent again.
     */
    private boolean requestInFlight;
    /**
     * Set on pause when a request was cut off before replying; onResume clears it and sends the
     * request again.
     */
    private boolean resendOnResume;

    /**
     * replace removes every fragment in the container and adds a fresh preview list without a
     * back-stack entry, so the preview list becomes the base page that later pops return to.
     */
    private void resetPenConnection() {
        final PaperHomeworkPreviewFragment previewFragment = PaperHomeworkPreviewFragment.newInstance();
        final FragmentTransaction transaction = beginFragmentTransaction();
        transaction.replace(R.id.container, previewFragment, "PaperHomeworkPreviewFragment");
        transaction.commit();
    }

    /**
     * Cancels any earlier request, then sends one built from the user id and exercise id. A
     * success code stores the returned assignment id and shows the preview list; any other code,
     * or a network error, goes to the base class's auth-error handling.
     */
    private void showConnectionFragment() {
        // Cancelling first keeps an older reply from overwriting assignmentId after a newer
        // request has been sent.
        if (request != null) {
            request.cancel();
        }
        // Set before sending, so a pause that arrives before the reply makes onResume send the
        // request again.
        requestInFlight = true;
        ApiRequestFactory.add(request = ApiRequestFactory.getInstance().addSchool(currentUser.mId, exerciseId,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestInFlight = false;
                        // optInt gives 0 when "code" is missing or not a number, so such a reply
                        // falls into the failure branch.
                        int code = response.optInt("code");
                        // Codes 1 and 2 both succeed; 2 also carries a message to show.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                final String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // optString gives an empty string when "aid" is missing, and the
                            // preview list is still shown in that case.
                            assignmentId = response.optString("aid");
                            resetPenConnection();
                        } else {
                            // On a failure code, the server message is shown only when it is
                            // non-empty. The call then goes through onErrorResponse with a null
                            // error, so the same flag reset, cancel and auth handling run as for a
                            // network error.
                            final String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the in-flight flag first, so a later pause does not schedule a
                        // resend for a request that has already failed.
                        requestInFlight = false;
                        request.cancel();
                        handleAuthError(error, getActivityContext(), LoginActivity.class);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        final Intent intent = getIntent();
        // The user must be read from the "extra-args-user" parcel before the request below, which
        // sends currentUser.mId.
        currentUser = (User) intent.getParcelableExtra("extra-args-user");
        exerciseId = intent.getStringExtra("exerciseID");
        assignmentId = intent.getStringExtra("assignmentID");
        loadCurrentUser();
        // Example: an intent with exerciseID "e1" and no assignmentID sends the request, and the
        // preview list appears after the reply. If an assignmentID is present, or exerciseID is
        // empty, the preview list is shown at once.
        if (TextUtils.isEmpty(assignmentId) && !TextUtils.isEmpty(exerciseId)) {
            showConnectionFragment();
        } else {
            resetPenConnection();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels even a request that has already answered. resendOnResume copies requestInFlight,
        // so only a request cut off before its reply is sent again.
        if (request != null) {
            request.cancel();
            resendOnResume = requestInFlight;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before sending, and showConnectionFragment sets requestInFlight
        // again for the new request.
        if (resendOnResume) {
            resendOnResume = false;
            showConnectionFragment();
        }
    }

    @Override
    public void setTimeLeft(final long time) {
        startTime = time;
    }

    @Override
    public void setCameraMode(int sectionId) {
        this.pageCount = sectionId;
    }

    @Override
    public void setGroupIndex(int index) {
        // Indexes outside the list are ignored, and so is any index given before setGroups has
        // run. Example: with 3 groups, index 3 leaves itemIndex and currentItem unchanged.
        if (items != null && index >= 0 && index < items.size()) {
            itemIndex = index;
            currentItem = items.get(index);
        }
    }

    @Override
    public void selectQuestion(int questionId) {
        currentStep = questionId;
    }

    @Override
    public int getCurrentIndex() {
        return currentStep;
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        canNavigate = enabled;
    }

    @Override
    public void setPaperId(String tag) {
        this.tag = tag;
    }

    public void setSubmitting(boolean submitting) {
        this.submitting = submitting;
    }

    @Override
    public void setGroups(List<PaperHomeworkPreviewFragment.SectionGroup> groups) {
        this.items = groups;
        // Picks the current section again from the new list at the stored itemIndex. If that index
        // is outside the new list, currentItem keeps pointing at the old list's object.
        if (items != null && itemIndex >= 0 && itemIndex < items.size()) {
            currentItem = items.get(itemIndex);
        }
    }

    @Override
    public void setSwipeEnabled(boolean enable) {
        // touchEnabled is the base class's field.
        touchEnabled = enable;
    }

    @Override
    public void saveElapsed(long elapsed) {
        endTime = elapsed;
    }

    @Override
    public long getStartTime() {
        return endTime;
    }

    @Override
    public void setQuestionId(String questionId) {
        sourceId = questionId;
    }

    @Override
    public String getStudentId() {
        return sourceId;
    }

    @Override
    public String getSessionId() {
        return assignmentId;
    }

    @Override
    public String getSubjectId() {
        // Joins the current section's answers in question-id order, separated by commas. Example:
        // ids [q1, q2] mapping to "A" and "C" give "A,C". It returns an empty string when there is
        // no section or when the map or id list is null or empty.
        String content = "";
        if (currentItem != null && currentItem.questionAnswerMap != null && currentItem.questionAnswerMap.size() > 0 && currentItem.questionIds != null && currentItem.questionIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String s : currentItem.questionIds) {
                // A question with no stored answer appends whatever get returns; StringBuilder
                // writes a null as the text "null".
                builder.append(currentItem.questionAnswerMap.get(s));
                builder.append(",");
            }
            // Removes the trailing comma. The guard above ensures at least one id was appended, so
            // the builder is never empty here.
            builder.deleteCharAt(builder.length() - 1);
            content = builder.toString();
        }
        return content;
    }

    @Override
    public String getPaperTitle() {
        return currentPageId;
    }

    @Override
    public void setPaperName(String pageName) {
        this.currentPageId = pageName;
    }

    @Override
    public int getCameraMode() {
        return pageCount;
    }

    @Override
    public long getTotalTime() {
        return startTime;
    }

    @Override
    public String getClassId() {
        return exerciseId;
    }

    @Override
    public String getCloudTaskId() {
        // The user id converted to a string.
        return String.valueOf(currentUser.mId);
    }

    @Override
    public boolean isFromLastSection() {
        // Compares by list position, not itemIndex. Example: with 4 sections and currentItem at
        // index 3 it returns true, and with no groups or no current section it returns false.
        return items != null && currentItem != null && items.indexOf(currentItem) == (items.size() - 1);
    }

    @Override
    public String getHomeworkPaperId() {
        return tag;
    }

    @Override
    public int getSectionType() {
        PaperHomeworkPreviewFragment.SectionGroup section = getCurrentSection();
        // 0 stands in for "no section" when currentItem is null.
        return section == null ? 0 : section.groupType;
    }

    @Override
    public List<PaperHomeworkPreviewFragment.SectionGroup> getSections() {
        return items;
    }

    @Override
    public PenCallbacks.ConnectionListener getPenConfig() {
        return penStateListener;
    }

    @Override
    public PaperHomeworkPreviewFragment.SectionGroup getCurrentSection() {
        return currentItem;
    }

    @Override
    public List<String> getQuestionIds() {
        // Null when no section is selected, not an empty list.
        return currentItem == null ? null : currentItem.questionIds;
    }

    @Override
    public void openPenPaper(PaperHomeworkSelectToolsFragment fragment) {
        // Every page switch below that starts with popBackStackImmediate runs the pop
        // synchronously, so the tag lookup sees the stack with the calling page already off. An
        // existing target is shown if hidden and told to resume directly, because showing it does
        // not run its lifecycle resume. A missing target is added with the shared back-stack name
        // so the next pop removes it.
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkFragment target =
                (PaperHomeworkFragment) getFragmentByTag("PaperHomeworkFragment");
        if (target == null) {
            final PaperHomeworkFragment photoFragment = PaperHomeworkFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PaperHomeworkFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            // Called before commit, so the fragment runs its resume work before the show in this
            // transaction takes effect.
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void openMessagePen(PaperHomeworkSelectToolsFragment fragment) {
    }

    /**
     * Leaves the tool-choice page for the pen connection page, reusing the tagged instance when
     * one exists.
     */
    @Override
    public void openPenSetup(PaperHomeworkSelectToolsFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PenConnectionFragment target =
                (PenConnectionFragment) getFragmentByTag("PenConnectionFragment");
        if (target == null) {
            final PenConnectionFragment connectFragment = PenConnectionFragment.newInstance();
            transaction.add(R.id.container, connectFragment, "PenConnectionFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Leaves the tool-choice page for the photo page.
     */
    @Override
    public void openPhotoPaper(PaperHomeworkSelectToolsFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPhotoFragment target =
                (PaperHomeworkPhotoFragment) getFragmentByTag("PaperHomeworkPhotoFragment");
        if (target == null) {
            final PaperHomeworkPhotoFragment photoFragment = PaperHomeworkPhotoFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PaperHomeworkPhotoFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Opens the item preview without popping anything. The preview list is hidden and its view set
     * to GONE, so it stays in the fragment manager and can be found by tag again later, as
     * onBackToList does.
     */
    @Override
    public void openHomeworkPage(PaperHomeworkPreviewFragment fragment) {
        hideFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkItemPreviewFragment target =
                (PaperHomeworkItemPreviewFragment) getFragmentByTag("PaperHomeworkItemPreviewFragment");
        if (target == null) {
            final PaperHomeworkItemPreviewFragment homeworkFragment =
                    PaperHomeworkItemPreviewFragment.newInstance();
            transaction.add(R.id.container, homeworkFragment, "PaperHomeworkItemPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Hides the preview list the same way and opens the tool-choice page on top of it.
     */
    @Override
    public void openResultPage(PaperHomeworkPreviewFragment fragment) {
        hideFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkSelectToolsFragment target = (PaperHomeworkSelectToolsFragment) getFragmentByTag("PaperHomeworkSelectToolsFragment");
        if (target == null) {
            final PaperHomeworkSelectToolsFragment selectFragment = PaperHomeworkSelectToolsFragment.newInstance();
            transaction.add(R.id.container, selectFragment, "PaperHomeworkSelectToolsFragment").addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /** Hears the main and the second action of the answer page (save and leave, reload, add). */
    public interface ActionListener {
        void onPrimaryAction(int action);

        void onSecondaryAction(int action);
    }

    private ActionListener actionListener;

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Uses the queued popBackStack, not the immediate one. The show transaction below is queued
     * after the pop, so the preview list reappears once the item preview has left.
     */
    @Override
    public void onBackToList(PaperHomeworkItemPreviewFragment fragment) {
        getSupportFragmentManager().popBackStack();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target != null) {
            if (target.isHidden()) {
                beginFragmentTransaction().show(target).commit();
            }
            target.onFragmentResume();
        }
    }

    /**
     * Returns from the tool-choice page to the preview list, creating a new list only if none is
     * registered under its tag.
     */
    @Override
    public void onBackToList(final PaperHomeworkSelectToolsFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment connectFragment = PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, connectFragment, "PaperHomeworkPreviewFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Hides the preview list and opens the photo page.
     */
    @Override
    public void openAnswerPage(PaperHomeworkPreviewFragment fragment) {
        hideFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPhotoFragment target =
                (PaperHomeworkPhotoFragment) getFragmentByTag("PaperHomeworkPhotoFragment");
        if (target == null) {
            final PaperHomeworkPhotoFragment photoFragment = PaperHomeworkPhotoFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PaperHomeworkPhotoFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * After the pop, the photo fragment is also removed in the same transaction that shows the
     * list, so it leaves even if the pop took off a different entry.
     */
    public void openPreviewFromPhoto(PaperHomeworkPhotoFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment previewFragment =
                    PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Goes from the photo page to the homework item page.
     */
    public void openItemFromPhoto(PaperHomeworkPhotoFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        HomeworkItemFragment target =
                (HomeworkItemFragment) getFragmentByTag("HomeworkItemFragment");
        if (target == null) {
            final HomeworkItemFragment photoFragment = HomeworkItemFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "HomeworkItemFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Goes from the homework item page to the paper homework page.
     */
    @Override
    public void exitHomework(HomeworkItemFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkFragment target =
                (PaperHomeworkFragment) getFragmentByTag("PaperHomeworkFragment");
        if (target == null) {
            final PaperHomeworkFragment photoFragment = PaperHomeworkFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PaperHomeworkFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Returns from the homework item page to the preview list.
     */
    @Override
    public void finishPaper(HomeworkItemFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment previewFragment =
                    PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Goes from the homework item page to the tool-choice page.
     */
    @Override
    public void openSubmitPage(HomeworkItemFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkSelectToolsFragment target =
                (PaperHomeworkSelectToolsFragment) getFragmentByTag("PaperHomeworkSelectToolsFragment");
        if (target == null) {
            final PaperHomeworkSelectToolsFragment selectFragment = PaperHomeworkSelectToolsFragment.newInstance();
            transaction.add(R.id.container, selectFragment, "PaperHomeworkSelectToolsFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Goes from the homework item page to the photo page.
     */
    @Override
    public void openReviewPage(HomeworkItemFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPhotoFragment target =
                (PaperHomeworkPhotoFragment) getFragmentByTag("PaperHomeworkPhotoFragment");
        if (target == null) {
            final PaperHomeworkPhotoFragment photoFragment = PaperHomeworkPhotoFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PaperHomeworkPhotoFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Goes from the homework item page to the pen connection page.
     */
    @Override
    public void openAnswerCard(HomeworkItemFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PenConnectionFragment target =
                (PenConnectionFragment) getFragmentByTag("PenConnectionFragment");
        if (target == null) {
            final PenConnectionFragment photoFragment = PenConnectionFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "PenConnectionFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Confirming on the item preview opens the homework item page.
     */
    @Override
    public void onConfirm(PaperHomeworkItemPreviewFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        HomeworkItemFragment target =
                (HomeworkItemFragment) getFragmentByTag("HomeworkItemFragment");
        if (target == null) {
            final HomeworkItemFragment photoFragment = HomeworkItemFragment.newInstance();
            transaction.add(R.id.container, photoFragment, "HomeworkItemFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Returns from the item preview to the preview list, creating one if needed.
     */
    public void openPreviewFromItemPreview(PaperHomeworkItemPreviewFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment previewFragment =
                    PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Like openPreviewFromPhoto: returns to the preview list and removes the given paper homework
     * fragment in the same transaction.
     */
    @Override
    public void removeFragment(PaperHomeworkFragment requestedFragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment previewFragment =
                    PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.remove(requestedFragment);
        transaction.commit();
    }

    @Override
    public void removeFragment(PaperHomeworkPhotoFragment requestedFragment) {
        // As for the answer page: back to the preview list, the photo page removed with it.
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            transaction.add(R.id.container, PaperHomeworkPreviewFragment.newInstance(), "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.remove(requestedFragment);
        transaction.commit();
    }

    /**
     * Opens the homework item page. The argument is not read, so callers may pass null.
     */
    @Override
    public void addFragment(PaperHomeworkFragment paperHomeworkFragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        HomeworkItemFragment target =
                (HomeworkItemFragment) getFragmentByTag("HomeworkItemFragment");
        if (target == null) {
            final HomeworkItemFragment paperFragment = HomeworkItemFragment.newInstance();
            transaction.add(R.id.container, paperFragment, "HomeworkItemFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void addFragment(PaperHomeworkPhotoFragment photoFragment) {
        // The cast selects the PaperHomeworkFragment overload; a bare null would match both
        // overloads and not compile. That overload ignores its argument, so passing null is
        // harmless.
        addFragment((PaperHomeworkFragment) null);
    }

    /**
     * Back from pen connection returns to the preview list.
     */
    @Override
    public void onPenBackPressed(PenConnectionFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkPreviewFragment target =
                (PaperHomeworkPreviewFragment) getFragmentByTag("PaperHomeworkPreviewFragment");
        if (target == null) {
            final PaperHomeworkPreviewFragment previewFragment =
                    PaperHomeworkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "PaperHomeworkPreviewFragment")
                    .addToBackStack("PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onMessageHomeworkPen(PenConnectionFragment fragment) {
    }

    /**
     * Once the pen is ready, the pen connection page is replaced by the paper homework page.
     */
    @Override
    public void onPaperHomeworkPen(PenConnectionFragment fragment) {
        getSupportFragmentManager().popBackStackImmediate();
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkFragment target =
                (PaperHomeworkFragment) getFragmentByTag("PaperHomeworkFragment");
        if (target == null) {
            final PaperHomeworkFragment paperFragment = PaperHomeworkFragment.newInstance();
            transaction.add(R.id.container, paperFragment, "PaperHomeworkFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Hides the preview list and opens the paper homework page.
     */
    @Override
    public void openPhotoPage(PaperHomeworkPreviewFragment fragment) {
        hideFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = beginFragmentTransaction();
        PaperHomeworkFragment target =
                (PaperHomeworkFragment) getFragmentByTag("PaperHomeworkFragment");
        if (target == null) {
            final PaperHomeworkFragment homeworkFragment = PaperHomeworkFragment.newInstance();
            transaction.add(R.id.container, homeworkFragment, "PaperHomeworkFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Hides the preview list and opens the pen connection page.
     */
    @Override
    public void openReviewPage(final PaperHomeworkPreviewFragment fragment) {
        hideFragment(fragment);
        if (fragment.getView() != null) {
            fragment.getView().setVisibility(View.GONE);
        }
        final FragmentTransaction transaction = beginFragmentTransaction();
        PenConnectionFragment target =
                (PenConnectionFragment) getFragmentByTag("PenConnectionFragment");
        if (target == null) {
            final PenConnectionFragment homeworkFragment = PenConnectionFragment.newInstance();
            transaction.add(R.id.container, homeworkFragment, "PenConnectionFragment").addToBackStack(
                    "PaperHomeworkActivity");
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public boolean isSubmitPending() {
        return submitting;
    }

    @Override
    public boolean isReadyToLoad() {
        return canNavigate;
    }

    @Override
    public String getActivityName() {
        return TAG5;
    }

    /**
     * Replaces any earlier listener; passing null stops navigation results from being delivered.
     */
    public void setPageListener(PageNavigationListener listener) {
        pageListener = listener;
    }

    /**
     * items must be set before this is called, since indexOf on a null list throws. Sections count
     * as one kind when their type is 1 or 3. Example with types [2, 1, 3, 4]: from index 0 it
     * moves and reports STEP_NEXT, from 1 STEP_SKIP, from 2 STEP_FINISH, and from 3 it stays and
     * reports STATE_FIRST.
     */
    @Override
    public void gotoNextSection() {
        final int index = items.indexOf(currentItem);
        // If the current section is not in the list, for example after setGroups supplied a new
        // list, nothing moves and the listener gets STATE_FIRST.
        if (index < 0) {
            if (pageListener != null) {
                pageListener.onNext(STATE_FIRST);
            }
            return;
        }
        int ret = STEP_SKIP;
        if (items.size() == 1 || index == items.size() - 1) {
            ret = STATE_FIRST;
        } else {
            PaperHomeworkPreviewFragment.SectionGroup nextItem = items.get(index + 1);
            if (currentItem.groupType == 1 || currentItem.groupType == 3) {
                if (!(nextItem.groupType == 1 || nextItem.groupType == 3)) {
                    ret = STEP_FINISH;
                }
            } else if (nextItem.groupType == 1 || nextItem.groupType == 3) {
                ret = STEP_NEXT;
            }
        }
        // itemIndex is incremented rather than set, so this depends on itemIndex already matching
        // currentItem's position.
        if (index < items.size() - 1 && ret != STATE_FIRST) {
            itemIndex++;
            currentItem = items.get(index + 1);
            // Moving forward always starts at the first question of the new section.
            selectQuestion(0);
        }
        if (pageListener != null) {
            pageListener.onNext(ret);
        }
    }

    /**
     * Mirrors gotoNextSection but compares with the previous section and reports through
     * onPrevious. Example with types [1, 2]: from index 1 it moves back and reports STEP_NEXT, and
     * from index 0 it stays and reports STATE_FIRST.
     */
    @Override
    public void gotoPrevSection() {
        final int index = items.indexOf(currentItem);
        // This not-found case reports through onNext, not onPrevious, so a listener sees it as a
        // forward result.
        if (index < 0) {
            if (pageListener != null) {
                pageListener.onNext(STATE_FIRST);
            }
            return;
        }
        int ret = STEP_SKIP;
        if (items.size() == 1 || index == 0) {
            ret = STATE_FIRST;
        } else {
            PaperHomeworkPreviewFragment.SectionGroup nextItem = items.get(index - 1);
            if (currentItem.groupType == 1 || currentItem.groupType == 3) {
                if (!(nextItem.groupType == 1 || nextItem.groupType == 3)) {
                    ret = STEP_FINISH;
                }
            } else if (nextItem.groupType == 1 || nextItem.groupType == 3) {
                ret = STEP_NEXT;
            }
        }
        // The previous section's questionIds must be non-null. An empty list sets the question
        // index to -1.
        if (index > 0 && ret != STATE_FIRST) {
            itemIndex--;
            currentItem = items.get(index - 1);
            // Land on the last question of the previous section.
            selectQuestion(currentItem.questionIds.size() - 1);
        }
        if (pageListener != null) {
            pageListener.onPrevious(ret);
        }
    }

    /**
     * Receives the step or state codes from section navigation after currentItem and the question
     * index have already been updated.
     */
    public interface PageNavigationListener {

        void onNext(int result);

        void onPrevious(int result);
    }


}
