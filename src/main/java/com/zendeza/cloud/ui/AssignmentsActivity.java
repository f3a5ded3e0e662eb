/*
 * Hosts a multi-step flow for building assignments inside one container view, where each step is a
 * fragment and this activity implements the callback interfaces those fragments call. Forward
 * callbacks hide the calling fragment, then either add the next fragment under its class-name tag
 * on the back stack or show and resume an instance that already exists. Backward callbacks first
 * pop the top back-stack entry and then show the target step the same way. The activity also holds
 * the state the steps share: chosen questions and videos keyed by id, grade, stage, semester and
 * subject codes, paper data, and per-user textbook choices kept as CloudUtils local strings.
 * onCreate must run first, because it sets currentUser, which the local-string keys read, and it
 * picks the first step from intent extras.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.util.ListUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many interface methods here are one-line getters and setters whose names differ from the fields
 * they touch, so the field comments below record which methods write and read each field.
 */
public class AssignmentsActivity extends CloudActivity implements AssignmentsTextbookFragment.TextbookHost, AssignmentsChooseFragment.Callback, AssignmentsStyleFragment.StyleCallback, AssignmentsPreviewFragment.PreviewHost, HomeWorkPreviewFragment.QuestionHost, AssignmentsPublishFragment.Callback, AssignmentsMessageFragment.Callback, AssignmentsPaperFragment.Callback, AssignmentsPreviewPaperFragment.Callback, AssignmentsPublishPaperFragment.PublishPaperCallback, CollectionFragment.CollectionCallback, AssignmentsSinglePreviewFragment.Callback {
    /**
     * Every back-stack entry added by the navigation callbacks uses this one name.
     */
    public static final String TAG = "AssignmentsActivity";
    /**
     * refreshTextbookInfo uses this as a substring fallback when no book name equals
     * PEP_VERSION_NAME exactly.
     */
    public static final String PEP_PUBLISHER = "人教";
    /**
     * refreshTextbookInfo takes a book whose name equals this exactly and stops searching.
     */
    public static final String PEP_VERSION_NAME = "人教版";
    public static final String QUERY = "query";
    public static final String PAGE = "page";
    public static final String TYPE = "type";
    public static final String PARENT_CODE = "parent_code";
    public static final String IS_POINT = "isPoint";
    public static final String EXERCISE = "exercise";
    /**
     * getAttachments appends "s" to this to form the "videos" array key.
     */
    public static final String VIDEO = "video";
    /**
     * getAttachments uses this as the key of each question entry.
     */
    public static final String ID = "id";
    public static final String COUNT = "count";
    /**
     * This and the next three keys name the fields of each video entry in getAttachments.
     */
    public static final String HTML = "html";
    public static final String THUMBNAIL = "thumbnail";
    public static final String TITLE = "title";
    public static final String SITE = "site";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_CHECK = "check";
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    /**
     * Seq value that setSelectedBook accepts for grade seqs 13 and 14, and the reverse.
     */
    public static final int TYPE_GRADE_START = 19;
    /**
     * Seq value that setSelectedBook pairs with grade seqs 15 and 16, both ways.
     */
    public static final int TYPE_GRADE_MID = 20;
    /**
     * Seq value that setSelectedBook pairs with grade seqs 17 and 18, both ways.
     */
    public static final int LAST_GRADE_SEQ = 21;
    /**
     * Written by setGrade. Read by getGradeLevel and by setSelectedBook to compute the wanted seq.
     */
    private int grade;
    /**
     * Written by setSubjectCode2 and returned by getGradeId. Its decimal digits form the tail of
     * subject.
     */
    private int semester;
    /**
     * Derived from grade in setGrade and stays 0 until then. It is part of every local-string key,
     * so each stage keeps its own textbook choices.
     */
    private int stage;
    /**
     * Either the digits of stage and semester joined together, or a value set directly through
     * setSubjectCode. Whichever call came last wins.
     */
    private int subject;
    private String exerciseName;
    private String paperTitle;
    /**
     * Written by setScore and returned by getDefaultScore.
     */
    private int questionTotal;
    /**
     * Holds the paper id from savePaperId and is returned by getPaperId.
     */
    private String remark;
    /**
     * Serialized JSON from setPlanObject, returned as getSourceTag.
     */
    private String paperJson;
    /**
     * Written by trackAction and returned by getMode.
     */
    private String textbookVersionName;
    /**
     * Written by setClassNumbers and returned by getToken.
     */
    private String textbookTitle;
    /**
     * Written by removeSingleAt and returned by getPosition. Nothing else in this class changes
     * it.
     */
    private int position;
    /**
     * Set from the "collectionCount" intent extra, which defaults to 0, and returned by
     * getSelectedTab.
     */
    private int collectionCount;
    /**
     * Zero means no duration has been set yet. getTestMinutes then replaces it with 60.
     */
    private int duration = 0;
    /**
     * Written by setQuestions and read by getPaperDetails. It starts as ListUtils.emptyList()
     * instead of null.
     */
    private List<PaperDetail> paperDetails = ListUtils.emptyList();
    /**
     * Written by updateQuestions and read by getSelectedPapers.
     */
    private List<PaperDetail> previewPapers = ListUtils.emptyList();
    /**
     * Chosen questions keyed by Single.mId. These feed hasMixedSources and the "questions" array
     * in getAttachments.
     */
    private Map<String, Single> singleMap;
    /**
     * Chosen videos keyed by Video.mID. These feed hasMixedSources and the "videos" array in
     * getAttachments.
     */
    private Map<String, Video> videoMap;
    /**
     * Set from the "isCollection" extra, where it chooses the first fragment, and later through
     * setBottomBarVisible. Read by isFilterActive.
     */
    private boolean isCollection = false;
    /**
     * Set from the "isReadOnly" extra and later through setSearchMode. Returned by isReadOnly.
     */
    private boolean isReadOnly = false;
    /**
     * Written by setSheetVisible and returned by needsRefresh. It starts true.
     */
    private boolean canProceed = true;
    /**
     * Written by setDeleteMode and returned by isWebDetail.
     */
    private boolean isConfirmed = false;
    /**
     * The JSON object passed to onPaperSelected, returned by getLocalPaper. It stays null until
     * then.
     */
    private JSONObject extraJson = null;
    /**
     * Set by setBookTree. refreshTextbookInfo reads it through getBookTree.
     */
    private BookTree bookTree;
    /**
     * Replaced by setSingles only when the new list is not null.
     */
    private List<Single> singles = ListUtils.emptyList();
    /**
     * Stays -1 until setChapterId stores a value, which getSelectedVersionIndex returns.
     */
    private int selectedIndex = -1;

    { // init
        // The maps are built in the instance initializer, so they exist before any callback runs.
        // LinkedHashMap keeps the order of first insertion, and getAttachments writes entries in
        // that order.
        singleMap = new LinkedHashMap<>();
        videoMap = new LinkedHashMap<>();
        // onCreate overwrites this with the intent extra.
        collectionCount = 0;
    }

    /**
     * 混合检查．
     * @return true for mixed found, otherwise return false.
     */
    private boolean hasMixedSources() {
        // The flags build up across both maps together. A book video plus a web question counts as
        // mixed: a video with mFrom 0 sets foundBook, then a single with mFrom 1 sets foundWeb and
        // the method returns true. An mFrom other than 0 or 1 sets neither flag.
        boolean foundBook = false, foundWeb = false;
        if (videoMap != null) {
            for (Video video : videoMap.values()) {
                foundBook |= (video.mFrom == 0);
                foundWeb |= (video.mFrom == 1);
                // Returns as soon as both sources have been seen, without scanning the rest.
                if (foundBook & foundWeb) return true;
            }
        }
        if (singleMap != null) {
            for (Single single : singleMap.values()) {
                foundBook |= (single.mFrom == 0);
                foundWeb |= (single.mFrom == 1);
                if (foundBook & foundWeb) return true;
            }
        }
        return foundBook & foundWeb;
    }

    @Override
    public String getPaperName() {
        // An empty or null title is replaced by the default string and stored in paperTitle, so a
        // later savePaperName("") also reverts to the default on the next read.
        return TextUtils.isEmpty(paperTitle) ? (paperTitle = getString(R.string.assignment_paper_middletitle)) : paperTitle;
    }

    @Override
    public boolean needsRefresh() {
        return canProceed;
    }

    @Override
    public boolean isWebDetail() {
        return isConfirmed;
    }

    @Override
    public String getEditionName() {
        // The key follows the pattern userId-stage-N-suffix. For user 42 in stage 2 it is
        // "42-stage-2-text-book-name", the key that setVersionName writes.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-name");
    }

    @Override
    public String getMode() {
        return textbookVersionName;
    }

    @Override
    public String getToken() {
        return textbookTitle;
    }

    @Override
    public Map<String, Video> getVideoMap() {
        return videoMap;
    }

    @Override
    public List<PaperDetail> getPaperDetails() {
        return paperDetails;
    }

    @Override
    public int getDefaultScore() {
        return questionTotal;
    }

    @Override
    public int getSelectedTab() {
        // Returns the collectionCount passed in the intent, not a tab index tracked here.
        return collectionCount;
    }

    @Override
    public JSONObject getLocalPaper() {
        return extraJson;
    }

    @Override
    public long getEndTime() {
        // Example: at 14:25:37.123 on the 30th of a 31-day month, this gives the 2nd of the next
        // month at 08:00:37.123. Calendar.add rolls the month over, and only the hour and minute
        // are reset.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime().getTime();
    }

    @Override
    public int getTestMinutes() {
        // Zero is treated as unset, so setTestMinutes(0) is reported as 60 on the next read, and
        // 60 is stored.
        if (duration == 0) {
            duration = 60;
        }
        return duration;
    }

    @Override
    public String getAttachments() {

        // Produces
        // {"questions":[{"id":...}],"videos":[{"html","rawUrl","thumbnail","title","site","ID"}]},
        // with entries in map insertion order. Empty maps give empty arrays.
        JSONObject json = new JSONObject();
        try {
            JSONArray questions = new JSONArray();
            // Only each question's id is sent. The video entries below carry their full display
            // fields.
            for (Single single : singleMap.values()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put(AssignmentsActivity.ID, single.mId);
                questions.put(jsonObject1);
            }
            json.put("questions", questions);

            JSONArray videos = new JSONArray();
            for (Video video : videoMap.values()) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put(AssignmentsActivity.HTML, video.mHtml);
                jsonObject2.put("rawUrl", video.mVideo);
                jsonObject2.put(AssignmentsActivity.THUMBNAIL, video.mThumbnail);
                jsonObject2.put(AssignmentsActivity.TITLE, video.mTitle);
                jsonObject2.put(AssignmentsActivity.SITE, video.mSite);
                jsonObject2.put("ID", video.mID);
                videos.put(jsonObject2);
            }
            json.put(AssignmentsActivity.VIDEO + "s", videos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getSeriesName() {
        // Reads "-text-book-version-name", the key that setEditionName writes.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version-name");
    }

    @Override
    public List<PaperDetail> getSelectedPapers() {
        return previewPapers;
    }

    @Override
    public void setPlanObject(JSONObject jsonObject) {
        // A null object is ignored, and the previous paperJson is kept.
        if (jsonObject != null) {
            paperJson = jsonObject.toString();
        }
    }

    @Override
    public void setVersionName(String name) {
        // Writes "-text-book-name". getEditionName reads this key.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-name", name);
    }

    @Override
    public void setVersionId(String versionId) {
        // Writes the bare "-text-book" key. getPublisher reads it.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book", versionId);
    }

    @Override
    public void setBottomBarVisible(boolean visable) {
        isCollection = visable;
    }

    @Override
    public long getStartTime() {
        return Calendar.getInstance().getTime().getTime();
    }

    @Override
    public void setEditionName(String seriesName) {
        // Writes "-text-book-version-name". getSeriesName reads it, despite the different method
        // name.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version-name", seriesName);
    }

    @Override
    public void setSeriesName(String editionName) {
        // Writes "-text-book-version". getVersion reads it.
        CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version", editionName);
    }

    @Override
    public void setSubjectCode2(int subjectCode2) {
        this.semester = subjectCode2;
        // The digits are joined, not added: stage 2 with semester 1 gives "21" and then 21.
        // semester must not be negative, because "2-1" would make Integer.parseInt throw
        // NumberFormatException.
        subject = Integer.parseInt(String.valueOf(stage) + String.valueOf(semester));
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getSubject() {
        return subject;
    }

    @Override
    public void savePaperName(String name) {
        paperTitle = name;
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    @Override
    public List<Single> getQuestionList() {
        return singles;
    }

    @Override
    public int getGradeLevel() {
        return grade;
    }

    @Override
    public String getTitleText() {
        // Falls back to "" when there is no user or the school name is empty.
        return currentUser != null && !TextUtils.isEmpty(currentUser.mSchool.mName) ? currentUser.mSchool.mName : "";
    }

    @Override
    public void setSearchMode(boolean isSearchMode) {
        this.isReadOnly = isSearchMode;
    }

    @Override
    public int getGradeId() {
        return semester;
    }

    @Override
    public void setScore(int score) {
        this.questionTotal = score;
    }

    @Override
    public void savePaperId(String id) {
        remark = id;
    }

    @Override
    public String getSubtitleText() {
        return currentUser != null && !TextUtils.isEmpty(currentUser.mNickName) ? currentUser.mNickName : "";
    }

    @Override
    public String getPublisher() {
        // Reads the "-text-book" key written by setVersionId.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book");
    }

    @Override
    public boolean isFilterActive() {
        return isCollection;
    }

    @Override
    public void refreshTextbookInfo() {
        try {
            BookTree bookTree = getBookTree();
            // With no tree or no books, nothing is stored and no grade version is chosen.
            if (bookTree == null || bookTree.books == null || bookTree.books.size() == 0) return;

            BookTree.Book book = null;

            // An exact match on PEP_VERSION_NAME ends the search. Otherwise the last book whose
            // name contains PEP_PUBLISHER wins. For books named A, "…人教…", B, the second one is
            // kept.
            for (BookTree.Book book1 : bookTree.books) {
                if (book1.name.equals(PEP_VERSION_NAME)) {
                    book = book1;
                    break;
                } else if (book1.name.contains(PEP_PUBLISHER)) {
                    book = book1;
                }
            }

            // With no matching book, the first book in the tree is used.
            if (book == null) // 当前无人教选择
                book = bookTree.books.get(0);

            if (book != null) {
                // Stores the book id and name under the "-text-book-version" and
                // "-text-book-version-name" keys, which getVersion and getSeriesName read back.
                setSeriesName(book.id);
                setEditionName(book.name);
            }
            // Picks the grade version inside the chosen book, which fills the other two textbook
            // keys.
            setSelectedBook(book);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPaperId() {
        return remark;
    }

    @Override
    public void trackAction(String textbookVersionName) {
        this.textbookVersionName = textbookVersionName;
    }

    @Override
    public String getSourceTag() {
        return paperJson;
    }

    @Override
    public String getVersion() {
        // Reads "-text-book-version", written by setSeriesName.
        return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version");
    }

    @Override
    public Map<String, Single> getSingleMap() {
        return singleMap;
    }

    @Override
    public void setSubjectCode(int subjectCode) {
        this.subject = subjectCode;
    }

    @Override
    public int getSelectedVersionIndex() {
        return selectedIndex;
    }

    @Override
    public void setClassNumbers(String classNumbers) {
        this.textbookTitle = classNumbers;
    }

    @Override
    public BookTree getBookTree() {
        return bookTree;
    }

    @Override
    public String getExerciseName() {
        // Mixed sources override a saved name: once both book and web items are chosen, the
        // combined name is returned even if saveName was called.
        if (hasMixedSources()) {
            return getString(R.string.multi_exercise);
        } else {
            if (TextUtils.isEmpty(exerciseName))
                return getString(R.string.assignment_default_exercise_name);
            else
                return exerciseName;
        }
    }

    @Override
    public void setSelectedBook(BookTree.Book book) {
        if (book == null) {
            return;
        }
        // A book with no grade versions leaves both version keys unchanged.
        List<BookTree.BookVersion> bookVersions = book.grades;
        if (bookVersions == null || bookVersions.size() == 0) {
            return;
        }
        // Calendar.MONTH is zero-based, so 2 is March and 7 is August.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // March through August count as spring. September through February count as the other
        // semester.
        boolean isSpringSemester = month > 7 || month < 2 ? false : true;
        int i = 0;
        // Two seqs per grade. Grade 3 gives 6 for spring and 5 otherwise, and grade 7 spring gives
        // 14.
        int gradeSeq = !isSpringSemester ? (grade - 1) * 2 + 1 : (grade - 1) * 2 + 2;
        // The first version that matches wins. When the loop finishes without a break, i equals
        // the size, and the check below uses that.
        for (; i < book.grades.size(); i++) { // 当且仅当年级和学期都一致
            BookTree.BookVersion version = book.grades.get(i);
            int seq = version.Seq;
            // Example: grade 8 in October gives gradeSeq 7*2+1 = 15. A version with Seq 15 matches
            // directly, and a version with Seq 20 (TYPE_GRADE_MID) matches through the alias.
            if ((seq == gradeSeq) ||
                    (seq == TYPE_GRADE_START && (gradeSeq == 13 || gradeSeq == 14)) ||
                    (seq == TYPE_GRADE_MID && (gradeSeq == 15 || gradeSeq == 16)) ||
                    (seq == LAST_GRADE_SEQ && (gradeSeq == 17 || gradeSeq == 18)) ||
                    ((seq == 13 || seq == 14) && gradeSeq == TYPE_GRADE_START) ||
                    ((seq == 15 || seq == 16) && gradeSeq == TYPE_GRADE_MID) ||
                    ((seq == 17 || seq == 18) && gradeSeq == LAST_GRADE_SEQ)) {
                setVersionId(version.ID);
                setVersionName(version.Name);
                break;
            }
        }
        // With no match, the first version's id and name are stored, so a book with versions
        // always writes both keys.
        if (i >= book.grades.size()) { // 如果没有一致
            setVersionId(book.grades.get(0).ID);
            setVersionName(book.grades.get(0).Name);
        }
    }

    @Override
    public void removeSingleAt(int position) {
        // Only records the index. Neither map is changed.
        this.position = position;
    }

    @Override
    public void onOthersSelected(AssignmentsStyleFragment fragment) {
        // Each forward step follows this pattern: hide the caller, then create and add the next
        // fragment on the back stack under its tag, or show the existing one if hidden and call
        // onFragmentResume. A single commit applies both changes.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        // The lookup by tag keeps one instance per step, so going back to a step reuses its
        // fragment and its state.
        AssignmentsMessageFragment messageFragment = (AssignmentsMessageFragment) getFragmentByTag("AssignmentsMessageFragment");
        if (messageFragment == null) {
            messageFragment = AssignmentsMessageFragment.newInstance();
            transaction.add(R.id.container, messageFragment, "AssignmentsMessageFragment").addToBackStack(TAG);
        } else {
            if (messageFragment.isHidden()) {
                transaction.show(messageFragment);
            }
            messageFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setQuestions(List<PaperDetail> paperDetails) {
        // Stores the caller's list reference as it is.
        this.paperDetails = paperDetails;
    }

    @Override
    public String getBookCode() {
        // Returns "" when there is no user, unlike the other key builders, which read
        // currentUser.mId directly.
        return currentUser != null ? String.valueOf(currentUser.mId) : "";
    }

    /**
     * Puts every Single or Video in the list into its map by calling removeItem, which inserts.
     * Other item types are skipped, and a null list does nothing.
     */
    public <T> void addItems(List<T> list) {
        if (list != null) {
            for (T item : list) {
                removeItem(item);
            }
        }
    }

    @Override
    public void setTestMinutes(int duration) {
        this.duration = duration;
    }

    @Override
    public int getStage() {
        return stage;
    }

    @Override
    public void confirmChoose(AssignmentsChooseFragment fragment) {
        // Moves from the choose step to the style step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsStyleFragment styleFragment = (AssignmentsStyleFragment) getFragmentByTag("AssignmentsStyleFragment");
        if (styleFragment == null) {
            styleFragment = AssignmentsStyleFragment.newInstance();
            transaction.add(R.id.container, styleFragment, "AssignmentsStyleFragment").addToBackStack(TAG);
        } else {
            if (styleFragment.isHidden()) {
                transaction.show(styleFragment);
            }
            styleFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void openPreview(AssignmentsPreviewFragment fragment) {
        // Moves from the preview step to the publish step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPublishFragment publishFragment = (AssignmentsPublishFragment) getFragmentByTag("AssignmentsPublishFragment");
        if (publishFragment == null) {
            publishFragment = AssignmentsPublishFragment.newInstance();
            transaction.add(R.id.container, publishFragment, "AssignmentsPublishFragment").addToBackStack(TAG);
        } else {
            if (publishFragment.isHidden()) {
                transaction.show(publishFragment);
            }
            publishFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void updateQuestions(List<PaperDetail> paperDetails) {
        // Stores the list for getSelectedPapers. It is separate from paperDetails, which
        // setQuestions sets.
        this.previewPapers = paperDetails;
    }

    /**
     * Deletes each Single or Video in the list from its map by calling addItem, which removes by
     * id.
     */
    public <T> void removeItems(List<T> list) {
        if (list != null) {
            for (T item : list) {
                addItem(item);
            }
        }
    }

    @Override
    public void setGrade(int grade) {
        this.grade = grade;
        // Grades 1–6 give stage 1, 7–10 give stage 2, and 11 or above give stage 3. A grade of 0
        // or less leaves the previous stage in place.
        if (grade > 0) {
            if (grade >= 1 && grade < 7) {
                stage = 1;
            } else if (grade >= 7 && grade <= 10) {
                stage = 2;
            } else {
                stage = 3;
            }
        }
        // subject is rebuilt from the possibly unchanged stage and the current semester, following
        // the same digit rule as setSubjectCode2.
        subject = Integer.parseInt(String.valueOf(stage) + String.valueOf(semester));
        // Changing grade discards every chosen question and video, so selections never carry
        // across grades.
        singleMap.clear();
        videoMap.clear();
    }

    @Override
    public void onPreviewDetached(AssignmentsPreviewFragment fragment) {
        // Pops the top back-stack entry synchronously, so the tag lookup below sees the fragment
        // state after the pop.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        AssignmentsTextbookFragment textbookFragment = (AssignmentsTextbookFragment) getFragmentByTag("AssignmentsTextbookFragment");
        if (textbookFragment == null) {
            textbookFragment = AssignmentsTextbookFragment.newInstance();
            transaction.add(R.id.container, textbookFragment, "AssignmentsTextbookFragment").addToBackStack(TAG);
        } else {
            if (textbookFragment.isHidden()) {
                transaction.show(textbookFragment);
            }
            textbookFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setDeleteMode(boolean isAction) {
        this.isConfirmed = isAction;
    }

    @Override
    public void setSheetVisible(boolean isPrepareMode) {
        this.canProceed = isPrepareMode;
    }

    @Override
    public void onPagerSelected(AssignmentsStyleFragment fragment) {
        // Moves from the style step to the paper step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPaperFragment paperFragment = (AssignmentsPaperFragment) getFragmentByTag("AssignmentsPaperFragment");
        if (paperFragment == null) {
            paperFragment = AssignmentsPaperFragment.newInstance();
            transaction.add(R.id.container, paperFragment, "AssignmentsPaperFragment").addToBackStack(TAG);
        } else {
            if (paperFragment.isHidden()) {
                transaction.show(paperFragment);
            }
            paperFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onModeChanged(AssignmentsTextbookFragment fragment, boolean isVideoMode) {
        // Opens the single-preview step and passes whether it came from video mode.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsSinglePreviewFragment previewFragment = (AssignmentsSinglePreviewFragment) getFragmentByTag("AssignmentsSinglePreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsSinglePreviewFragment.newInstance();
            // The flag is set in both branches, because a reused fragment may have been opened in
            // the other mode before.
            previewFragment.setFromVideo(isVideoMode);
            // The slide and fade animations are set only when the fragment is first added. Showing
            // an existing one uses the default transition.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.slide_out_right);
            transaction.add(R.id.container, previewFragment, "AssignmentsSinglePreviewFragment").addToBackStack(TAG);
        } else {
            previewFragment.setFromVideo(isVideoMode);
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void confirmSelection(AssignmentsSinglePreviewFragment fragment) {
        // Moves from the single preview to the assignment preview.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPreviewFragment previewFragment = (AssignmentsPreviewFragment) getFragmentByTag("AssignmentsPreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsPreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onPreviewAttached(AssignmentsPreviewFragment fragment) {
        // Pops one entry, then returns to the single-preview step.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        AssignmentsSinglePreviewFragment previewFragment = (AssignmentsSinglePreviewFragment) getFragmentByTag("AssignmentsSinglePreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsSinglePreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsSinglePreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void bindChooseFragment(AssignmentsChooseFragment fragment) {
        // Moves from the choose step to the textbook step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsTextbookFragment textbookFragment = (AssignmentsTextbookFragment) getFragmentByTag("AssignmentsTextbookFragment");
        if (textbookFragment == null) {
            textbookFragment = AssignmentsTextbookFragment.newInstance();
            transaction.add(R.id.container, textbookFragment, "AssignmentsTextbookFragment").addToBackStack(TAG);
        } else {
            if (textbookFragment.isHidden()) {
                transaction.show(textbookFragment);
            }
            textbookFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public long getCloudUserId() {
        // Reads currentUser without a null check, so this needs a user to be loaded first.
        return currentUser.mId;
    }

    @Override
    public void closePreview(AssignmentsSinglePreviewFragment fragment) {
        // Pops one entry and returns to the textbook step.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        AssignmentsTextbookFragment textbookFragment = (AssignmentsTextbookFragment) getFragmentByTag("AssignmentsTextbookFragment");
        if (textbookFragment == null) {
            textbookFragment = AssignmentsTextbookFragment.newInstance();
            transaction.add(R.id.container, textbookFragment, "AssignmentsTextbookFragment").addToBackStack(TAG);
        } else {
            if (textbookFragment.isHidden()) {
                transaction.show(textbookFragment);
            }
            textbookFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setChapterId(int chapterId) {
        // Stored as selectedIndex and returned by getSelectedVersionIndex.
        selectedIndex = chapterId;
    }

    @Override
    public void onHomeworkSelected(AssignmentsStyleFragment fragment) {
        // Moves from the style step to the textbook step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsTextbookFragment textbookFragment = (AssignmentsTextbookFragment) getFragmentByTag("AssignmentsTextbookFragment");
        if (textbookFragment == null) {
            textbookFragment = AssignmentsTextbookFragment.newInstance();
            transaction.add(R.id.container, textbookFragment, "AssignmentsTextbookFragment").addToBackStack(TAG);
        } else {
            if (textbookFragment.isHidden()) {
                transaction.show(textbookFragment);
            }
            textbookFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public <T> void setItems(List<T> list, boolean isSingle) {
        // Only the map named by isSingle is cleared, but addItems inserts every Single and Video
        // in the list, whichever flag was passed.
        if (isSingle) {
            singleMap.clear();
        } else {
            videoMap.clear();
        }
        addItems(list);
    }

    @Override
    public void closeForCheck(HomeWorkPreviewFragment fragment) {
        // Pops one entry and returns to the single-preview step.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        AssignmentsSinglePreviewFragment previewFragment = (AssignmentsSinglePreviewFragment) getFragmentByTag("AssignmentsSinglePreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsSinglePreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsSinglePreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public <T> void addItem(T item) {
        try {
            // Removes by id. An item that is not in the map, or is neither a Single nor a Video,
            // leaves both maps unchanged.
            if (item instanceof Single) {
                Single single = (Single) item;
                singleMap.remove(single.mId);
            } else if (item instanceof Video) {
                Video video = (Video) item;
                videoMap.remove(video.mID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachTextbook(AssignmentsTextbookFragment fragment) {
        // The textbook fragment gets its pause hook before it is hidden. The other forward steps
        // do not call this.
        fragment.onFragmentPause();
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPreviewFragment previewFragment = (AssignmentsPreviewFragment) getFragmentByTag("AssignmentsPreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsPreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();

    }

    @Override
    public void onPaperSearch(AssignmentsPaperFragment fragment) {
        // Moves from the paper step to the collection step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        CollectionFragment collectionFragment = (CollectionFragment) getFragmentByTag("CollectionFragment");
        if (collectionFragment == null) {
            collectionFragment = CollectionFragment.newInstance();
            // The active flag is set on both paths. For a new instance it is set before the
            // fragment is added.
            collectionFragment.setActive(true);
            transaction.add(R.id.container, collectionFragment, "CollectionFragment").addToBackStack(TAG);
        } else {
            if (collectionFragment.isHidden()) {
                transaction.show(collectionFragment);
            }
            collectionFragment.onFragmentResume();
        }
        collectionFragment.setActive(true);
        transaction.commit();
    }

    @Override
    public void onPreviewUpdated(AssignmentsPreviewFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        // The preview fragment is passed to pauseFragment instead of being hidden in this
        // transaction.
        pauseFragment(fragment);
        HomeWorkPreviewFragment previewFragment = (HomeWorkPreviewFragment) getFragmentByTag("HomeWorkPreviewFragment");
        if (previewFragment == null) {
            previewFragment = HomeWorkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "HomeWorkPreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onPreviewChanged(AssignmentsPreviewPaperFragment fragment) {
        // Pops one entry and returns to the collection step.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        CollectionFragment collectionFragment = (CollectionFragment) getFragmentByTag("CollectionFragment");
        if (collectionFragment == null) {
            collectionFragment = CollectionFragment.newInstance();
            transaction.add(R.id.container, collectionFragment, "CollectionFragment").addToBackStack(TAG);
        } else {
            if (collectionFragment.isHidden()) {
                transaction.show(collectionFragment);
            }
            collectionFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void saveName(CharSequence exerciseName) {
        // Stores the trimmed text. Whitespace only becomes "", and getExerciseName then returns
        // the default name.
        this.exerciseName = exerciseName.toString().trim();
    }

    @Override
    public void setSingles(List<Single> singles) {
        // A null list is ignored, and the previous singles are kept.
        if (singles != null)
            this.singles = singles;
    }

    @Override
    public void openPreview(AssignmentsSinglePreviewFragment fragment) {
        FragmentTransaction transaction = beginFragmentTransaction();
        // As with onPreviewUpdated, the caller goes to pauseFragment instead of being hidden here.
        pauseFragment(fragment);
        HomeWorkPreviewFragment previewFragment = (HomeWorkPreviewFragment) getFragmentByTag("HomeWorkPreviewFragment");
        if (previewFragment == null) {
            previewFragment = HomeWorkPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "HomeWorkPreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onPaperSelected(JSONObject object) {
        // Stored for getLocalPaper. null is accepted and clears it.
        this.extraJson = object;
    }

    @Override
    public void pushFragment(CollectionFragment collectionFragment) {
        // Moves from the collection step to the paper-preview step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(collectionFragment);
        AssignmentsPreviewPaperFragment paperFragment = (AssignmentsPreviewPaperFragment) getFragmentByTag("AssignmentsPreviewPaperFragment");
        if (paperFragment == null) {
            paperFragment = AssignmentsPreviewPaperFragment.newInstance();
            transaction.add(R.id.container, paperFragment, "AssignmentsPreviewPaperFragment").addToBackStack(TAG);
        } else {
            if (paperFragment.isHidden()) {
                transaction.show(paperFragment);
            }
            paperFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void closeForDelete(HomeWorkPreviewFragment fragment) {
        // Pops one entry and returns to the assignment preview.
        getSupportFragmentManager().popBackStackImmediate();
        FragmentTransaction transaction = beginFragmentTransaction();
        AssignmentsPreviewFragment previewFragment = (AssignmentsPreviewFragment) getFragmentByTag("AssignmentsPreviewFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsPreviewFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsPreviewFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public <T> void removeItem(T item) {
        try {
            if (item instanceof Single) {
                Single single = (Single) item;
                // Inserts by id. Re-adding an existing id replaces the value and keeps its
                // original position in the LinkedHashMap.
                singleMap.put(single.mId, single);
            } else if (item instanceof Video) {
                Video video = (Video) item;
                videoMap.put(video.mID, video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaperChosen(AssignmentsPaperFragment fragment) {
        // Moves from the paper step to the paper-preview step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPreviewPaperFragment previewFragment = (AssignmentsPreviewPaperFragment) getFragmentByTag("AssignmentsPreviewPaperFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsPreviewPaperFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsPreviewPaperFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onPublish(AssignmentsPreviewPaperFragment fragment) {
        // Moves from the paper preview to the paper-publish step.
        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.hide(fragment);
        AssignmentsPublishPaperFragment previewFragment = (AssignmentsPublishPaperFragment) getFragmentByTag("AssignmentsPublishPaperFragment");
        if (previewFragment == null) {
            previewFragment = AssignmentsPublishPaperFragment.newInstance();
            transaction.add(R.id.container, previewFragment, "AssignmentsPublishPaperFragment").addToBackStack(TAG);
        } else {
            if (previewFragment.isHidden()) {
                transaction.show(previewFragment);
            }
            previewFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void attachFragment(CollectionFragment collectionFragment) {
        // Pops one entry, then removes the collection fragment outright instead of hiding it, so a
        // later search creates a new instance.
        getSupportFragmentManager().popBackStackImmediate();

        FragmentTransaction transaction = beginFragmentTransaction();
        transaction.remove(collectionFragment);
        AssignmentsPaperFragment paperFragment = (AssignmentsPaperFragment) getFragmentByTag("AssignmentsPaperFragment");
        if (paperFragment == null) {
            paperFragment = AssignmentsPaperFragment.newInstance();
            transaction.add(R.id.container, paperFragment, "AssignmentsPaperFragment").addToBackStack(TAG);
        } else {
            if (paperFragment.isHidden()) {
                transaction.show(paperFragment);
            }
            paperFragment.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void setBookTree(BookTree bookTree) {
        // refreshTextbookInfo only uses a tree after this has been called.
        this.bookTree = bookTree;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignments);
        // currentUser comes from the "extra-args-user" parcelable. The preference-key methods
        // dereference it later.
        currentUser = (User) getIntent().getParcelableExtra("extra-args-user");
        isCollection = getIntent().getBooleanExtra("isCollection", false);
        isReadOnly = getIntent().getBooleanExtra("isReadOnly", false);
        collectionCount = getIntent().getIntExtra("collectionCount", 0);
        // Runs after the extras are read, so the flags above are already set.
        loadCurrentUser();
        if (isCollection) {
            CollectionFragment fragment = CollectionFragment.newInstance();
            // The first fragment is placed with replace and is not added to the back stack, so a
            // back press here leaves the flow instead of returning to an empty container.
            beginFragmentTransaction().replace(R.id.container, fragment, "CollectionFragment").commit();
        } else {
            // Without the collection flag, the flow starts at the choose step, and confirmChoose
            // leads on from there.
            AssignmentsChooseFragment fragment = AssignmentsChooseFragment.newInstance();
            beginFragmentTransaction().replace(R.id.container, fragment, "AssignmentsChooseFragment").commit();
        }

    }

}
