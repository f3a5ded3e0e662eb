/*
 * Hosts a study flow in which fragments take turns inside one container, with this activity acting
 * as the callback for each of them. On creation it reads a subject code from the intent and
 * requests the book catalog, and it keeps the parsed tree in memory for fragments to read back
 * through getCachedBookTree. When the response arrives, the first screen is chosen from per-user
 * values in local storage: chapter selection when both a book and a grade value are stored,
 * otherwise the section tree. Each navigation callback hides the calling fragment, then shows or
 * adds the next one by its tag, so an existing instance is reused instead of rebuilt. The setters
 * persist choices under keys prefixed with the current user's id, and some setters and getters
 * share a key, so one call can change what another getter returns.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Implements every fragment callback interface itself, so all screen changes and stored choices
 * pass through this one class. The ContentView error listener lets a tap on the error state retry
 * the catalog load.
 */
public class StudyActivity extends CloudActivity implements
        SelfStudySingleTestReportFragment.Callback,
        SelfStudyTestReportFragment.Callback,
        SelfStudySelectExerciseFragment.SelectExerciseListener,
        StudySectionTreeFragment.SectionTreeCallback,
        StudyBookVersionFragment.BookVersionListener,
        StudyGradeFragment.StudyGradeCallback,
        StudyCardFragment.StudyCardCallback,
        SelfStudySelectChapterFragment.ChapterCallback,
        SelfStudyWebViewFragment.ActivityCallback,
        ContentView.ErrorClickListener {
    /**
     * Also used as the name of every back-stack entry this activity adds.
     */
    public static final String TAG = "StudyActivity";

    /**
     * The value stored under this extra must be a numeric string, because loadBookTree passes it
     * to Integer.parseInt.
     */
    public static final String SUBJECT_CODE_KEY = "subjectCode";

    /**
     * Switches between loading, content and error states for the catalog request.
     */
    private ContentView contentView;

    private String subjectCode;

    /**
     * Null until the catalog response parses or a fragment calls setBookTree; autoSelectBook
     * returns early while it is null.
     */
    private BookTree bookTree;

    /**
     * Holds the last title passed to setTitle; the same value is also persisted under the
     * book-version key.
     */
    private String bookVersion;

    /**
     * Kept so a new catalog load can cancel the previous request before starting another one.
     */
    private Request bookRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        contentView = (ContentView) findTypedView(R.id.content);
        // Registered before loadBookTree runs, so that a failed first load can already be retried
        // from the error view.
        contentView.setContentListener(this);
        subjectCode = getIntent().getStringExtra(SUBJECT_CODE_KEY);
        // Runs before loadBookTree because the response handler and every key getter dereference
        // currentUser.mId.
        loadCurrentUser();
        loadBookTree();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onContinueTestClick(SelfStudySingleTestReportFragment fragment) {
        // Shared navigation pattern: hide the caller, look the target up by tag, and add it only
        // if absent. Hiding rather than removing keeps the caller's state alive for when the back
        // stack is popped.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudySelectExerciseFragment target = (SelfStudySelectExerciseFragment) getFragmentByTag("SelfStudySelectExerciseFragment");
        if (target == null) {
            target = SelfStudySelectExerciseFragment.newInstance();
            // Custom animations and a back-stack entry apply only when the fragment is newly
            // added, so pressing back reverses the add and shows the hidden caller again.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySelectExerciseFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            // A reused instance is not recreated and so gets no fresh lifecycle start;
            // onFragmentResume is called so it can refresh its content.
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onErrorClick(View errorView) {
        // Retries the whole catalog load; loadBookTree cancels any request still pending first.
        loadBookTree();
    }

    @Override
    public void onAnalysisClick(SelfStudySingleTestReportFragment fragment) {
        // Leads from the single-test report to the full report. It shares that report's tag with
        // onCreateClick, so both paths reach the same instance.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudyTestReportFragment target = (SelfStudyTestReportFragment) getFragmentByTag("SelfStudyTestReportFragment");
        if (target == null) {
            target = SelfStudyTestReportFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudyTestReportFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onChapterSelected(SelfStudySelectChapterFragment fragment) {
        // A chapter selection opens the study card screen.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudyCardFragment target = (StudyCardFragment) getFragmentByTag(StudyCardFragment.TAG);
        if (target == null) {
            target = StudyCardFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudyCardFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onChapterConfirmed(SelfStudySelectChapterFragment fragment) {
        // Confirming a chapter opens grade selection instead, which is the same target that
        // switchToFragment uses.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudyGradeFragment target = (StudyGradeFragment) getFragmentByTag(StudyGradeFragment.TAG);
        if (target == null) {
            target = StudyGradeFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudyGradeFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onCreateClick(StudyCardFragment fragment) {
        // Leads from the study card to the full report, reusing the instance that onAnalysisClick
        // may have added.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudyTestReportFragment target = (SelfStudyTestReportFragment) getFragmentByTag("SelfStudyTestReportFragment");
        if (target == null) {
            target = SelfStudyTestReportFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudyTestReportFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onChapterClick(StudyCardFragment fragment) {
        // Leads from the study card to the single-test report. The same tag is used by
        // showSingleTestReportFromExercise.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudySingleTestReportFragment target = (SelfStudySingleTestReportFragment) getFragmentByTag("SelfStudySingleTestReportFragment");
        if (target == null) {
            target = SelfStudySingleTestReportFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySingleTestReportFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setBookTree(BookTree tree) {
        bookTree = tree;
    }

    @Override
    public String getSavedBookName() {
        // Reads the key written by setBookName.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-text-student-book-name");//book name
    }

    @Override
    public void setTitle(String title) {
        // Writes the same key as setUnitId, so whichever of the two is called last decides what
        // getBookId and getBookName return.
        bookVersion = title;
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-text-student-book-version", bookVersion);
    }

    @Override
    public void switchToFragment(StudySectionTreeFragment fragment) {
        // Leads from the section tree to grade selection.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudyGradeFragment target = (StudyGradeFragment) getFragmentByTag(StudyGradeFragment.TAG);
        if (target == null) {
            target = StudyGradeFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudyGradeFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setBookId(String id) {
        // Stores the book's name under the version-name key; no getter in this class reads that
        // key.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-text-student-book-version-name", id);//version name
    }

    @Override
    public void setUnitId(String unitId) {
        // Writes the key that getBookId and getBookName read. It is one of the two values
        // loadBookTree checks to pick its first screen.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-text-student-book-version", unitId);
    }

    @Override
    public String getBookName() {
        // Reads the same key as getBookId.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-text-student-book-version");// book version
    }

    @Override
    public void onTitleClicked(StudySectionTreeFragment fragment) {
        // Tapping the section tree title opens book version selection.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudyBookVersionFragment target = (StudyBookVersionFragment) getFragmentByTag(StudyBookVersionFragment.TAG);
        if (target == null) {
            target = StudyBookVersionFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudyBookVersionFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public BookTree getCachedBookTree() {
        // Returns null before the catalog has loaded.
        return bookTree;
    }

    @Override
    public long getStudentId() {
        return currentUser.mId;
    }

    @Override
    public String getAssignmentId() {
        // Returns the subject code from the intent, the same value used for the catalog request.
        return subjectCode;
    }

    @Override
    public String getChapterId() {
        // Reads the key written by setGradeId.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-text-student-book");
    }

    @Override
    public String getBookId() {
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-text-student-book-version");
    }

    private void loadBookTree() {
        contentView.showLoading();
        // Cancelling the earlier request keeps a retry from letting two responses both replace the
        // container.
        if (bookRequest != null) {
            bookRequest.cancel();
        }
        // Integer.parseInt throws NumberFormatException on a null or non-numeric subject code.
        // That happens before any request is created or queued.
        bookRequest = ApiRequestFactory.getInstance().getBookCatalog(Integer.parseInt(subjectCode),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int code = response.optInt("code");
                        // Codes 1 and 2 both count as success; code 2 also carries a message,
                        // which is shown before parsing.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            try {
                                // Any exception from parsing or from the fragment transaction
                                // below lands in the catch, which shows a toast and leaves
                                // bookTree as it was.
                                bookTree = (BookTree) CloudUtils.fromJson(response.toString(), BookTree.class);
                                // Example: after autoSelectBook has stored a unit id and a grade
                                // id, both keys are non-empty, so the user goes straight to
                                // chapter selection.
                                if (!TextUtils.isEmpty(getBookId()) && !TextUtils.isEmpty(getChapterId())) {
                                    SelfStudySelectChapterFragment fragment = SelfStudySelectChapterFragment.newInstance();
                                    // replace with no back-stack entry makes this the root screen,
                                    // so back from it leaves the activity instead of returning to
                                    // an empty container.
                                    beginFragmentTransaction().replace(R.id.container, fragment, "SelfStudySelectChapterFragment").commit();
                                } else {
                                    StudySectionTreeFragment fragment = StudySectionTreeFragment.newInstance();
                                    beginFragmentTransaction().replace(R.id.container, fragment, StudySectionTreeFragment.TAG).commit();
                                }
                            } catch (Exception e) {
                                // Guards the toast, since the response can arrive after the
                                // context is gone.
                                if (getActivityContext() != null) {
                                    String msg = getString(R.string.get_textbook_failed);
                                    // Only against the test server does the toast include the
                                    // exception message.
                                    if (ApiRequestFactory.useTestServer) {
                                        msg += " " + e.getMessage();
                                    }
                                    CloudToast.makeText(getActivityContext(), msg, 3500).show();
                                }
                            }
                            // Content is shown even after a parse failure, so the loading
                            // indicator never stays up on a success code.
                            contentView.showContent();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // Any other code reuses the error path with a null error after showing
                            // the server message, if there is one.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cancels the request through the field, then switches to the error view,
                        // whose tap calls onErrorClick.
                        bookRequest.cancel();
                        contentView.showError();
                        showError(error, StudyActivity.this, LoginActivity.class);
                    }
                });
        ApiRequestFactory.add(bookRequest);
    }

    @Override
    public void showSectionTreeFromVersion(StudyBookVersionFragment fragment) {
        // Leads from book version selection back to the section tree.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudySectionTreeFragment target = (StudySectionTreeFragment) getFragmentByTag(StudySectionTreeFragment.TAG);
        if (target == null) {
            target = StudySectionTreeFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudySectionTreeFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setGradeId(String id) {
        // Stores the grade id under the key that getChapterId reads. So selecting a grade also
        // satisfies one of the two checks in loadBookTree.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-text-student-book", id);
    }

    @Override
    public void onBackClick(StudyGradeFragment fragment) {
        // Pops the top entry synchronously, so the transaction that showed the grade screen is
        // reversed before the lookup below. The grade fragment is therefore not hidden explicitly.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        StudySectionTreeFragment target = (StudySectionTreeFragment) getFragmentByTag(StudySectionTreeFragment.TAG);
        // If the section tree is not in the manager, for example because the chapter screen was
        // the root, it is added as a new back-stack entry.
        if (target == null) {
            target = StudySectionTreeFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudySectionTreeFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackClick(StudyCardFragment fragment) {
        // The study card itself is hidden, not removed, so returning to it later reuses the same
        // instance.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        // Back from the study card returns to chapter selection.
        SelfStudySelectChapterFragment target = (SelfStudySelectChapterFragment) getFragmentByTag("SelfStudySelectChapterFragment");
        if (target == null) {
            target = SelfStudySelectChapterFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySelectChapterFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    /**
     * Picks a default book and grade without user input, persisting them through setUnitId,
     * setBookId and selectGradeVersion.
     */
    public void autoSelectBook() {
        try {
            BookTree tree = getCachedBookTree();
            // With no tree or no books, nothing is stored and the stored keys keep their previous
            // values.
            if (tree == null || tree.books == null || tree.books.size() == 0) {
                return;
            }
            BookTree.Book sp = null;
            // An exact name match stops the loop at once. A partial match is only remembered and
            // may be overwritten by a later one. Example: for partial matches at indexes 1 and 3
            // and no exact match, index 3 is chosen.
            for (BookTree.Book b : tree.books) {
                if (b.name.equals("人教版")) {//exact match wins
                    sp = b;
                    break;
                }
                if (b.name.contains("人教")) {//otherwise take the last partial match
                    sp = b;
                }
            }
            // With no match of either kind, the first book is used.
            if (sp == null) {
                sp = tree.books.get(0);
            }
            if (sp != null) {
                // The id goes to the key read by getBookId and the name to the version-name key.
                setUnitId(sp.id);
                setBookId(sp.name);
            }
            // Chooses a grade within the chosen book, which fills the key getChapterId reads.
            selectGradeVersion(sp);
        } catch (Exception e) {
            // A book with a null name makes the equals call throw; the exception is only printed,
            // so any values stored before it stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Chooses which grade entry of a book matches the user's grade and the current term, then
     * stores that entry's ID and Name.
     */
    public void selectGradeVersion(BookTree.Book book) {
        if (book == null) {
            return;
        }
        if (book.grades == null || book.grades.size() == 0) {
            return;
        }
        // Read from the device clock at call time, so the same user can get a different entry in a
        // different month.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        boolean fullMatch = false;
        int sp = 0;
        // Calendar.MONTH is zero-based (0 = January, 7 = August); from September to February the
        // term is 1 and aim is grade*2-1, otherwise the term is 2 and aim is grade*2. Example:
        // mGrade 3 in autumn gives aim (3-1)*2+1 = 5.
        int aim = ((currentUser.mGrade - 1) * 2) + ((month > 7 || month < 2) ? 1 : 2);
        // The first entry that matches wins, even if a later entry would also match.
        for (int i = 0; i < book.grades.size(); i++) {
            BookTree.BookVersion tmp = book.grades.get(i);
            // Besides an exact Seq match, Seq 19 is accepted for aims 13 or 14 and Seq 20 for 15
            // or 16. Seq 21 is accepted for 17 or 18, and the reverse pairs also match. Example:
            // aim 14 matches an entry with Seq 19.
            if (tmp.Seq == aim || (tmp.Seq == 19 && (aim == 13 || aim == 14)) || (tmp.Seq == 20 && (aim == 15 || aim == 16))
                    || (tmp.Seq == 21 && (aim == 17 || aim == 18)) || ((tmp.Seq == 13 || tmp.Seq == 14) && aim == 19)
                    || ((tmp.Seq == 15 || tmp.Seq == 16) && aim == 20) || ((tmp.Seq == 17 || tmp.Seq == 18) && aim == 21)) {
                sp = i;
                fullMatch = true;
                break;
            }
        }
        // Without a match, the first grade entry is stored, so a book with grades always leaves a
        // grade id behind.
        if (fullMatch) {
            setGradeId(book.grades.get(sp).ID);
            setBookName(book.grades.get(sp).Name);
        } else {
            setGradeId(book.grades.get(0).ID);
            setBookName(book.grades.get(0).Name);
        }
    }

    @Override
    public void setBookName(String bookName) {
        // Writes the key that getSavedBookName reads.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-text-student-book-name", bookName);
    }

    @Override
    public void onGradeSelected(StudyGradeFragment fragment) {
        // Choosing a grade opens chapter selection, the same target that back from the study card
        // returns to.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudySelectChapterFragment target = (SelfStudySelectChapterFragment) getFragmentByTag("SelfStudySelectChapterFragment");
        if (target == null) {
            target = SelfStudySelectChapterFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySelectChapterFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onNextClick(StudyGradeFragment fragment) {
        // Next from grade selection opens the study card, the same target a chapter selection
        // reaches.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        StudyCardFragment target = (StudyCardFragment) getFragmentByTag(StudyCardFragment.TAG);
        if (target == null) {
            target = StudyCardFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, StudyCardFragment.TAG)
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onRetryClick(StudyCardFragment fragment) {
        // Retry from the study card opens exercise selection, the same target as continue on the
        // single-test report.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudySelectExerciseFragment target = (SelfStudySelectExerciseFragment) getFragmentByTag("SelfStudySelectExerciseFragment");
        if (target == null) {
            target = SelfStudySelectExerciseFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySelectExerciseFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void showSingleTestReportFromExercise(SelfStudySelectExerciseFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudySingleTestReportFragment target = (SelfStudySingleTestReportFragment) getFragmentByTag("SelfStudySingleTestReportFragment");
        if (target == null) {
            target = SelfStudySingleTestReportFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudySingleTestReportFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void showWebView(SelfStudySelectExerciseFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        SelfStudyWebViewFragment target = (SelfStudyWebViewFragment) getFragmentByTag("SelfStudyWebViewFragment");
        if (target == null) {
            target = SelfStudyWebViewFragment.newInstance();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right)
                    .add(R.id.container, target, "SelfStudyWebViewFragment")
                    .addToBackStack(TAG);
        } else {
            if (target.isHidden()) {
                transaction.show(target);
            }
            target.onFragmentResume();
        }
        transaction.commit();
    }
}
