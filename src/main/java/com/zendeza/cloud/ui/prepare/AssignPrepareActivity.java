/*
 * Hosts a step-by-step flow that builds a prepared assignment from questions and videos. Each step
 * is a fragment found by tag in R.id.container: when the tag is missing, a new instance is added
 * and pushed on the back stack under TAG; otherwise the instance is shown if hidden and resumed
 * through onFragmentResume. Some step changes first pop the top back-stack entry synchronously
 * with popBackStackImmediate, so the lookup that follows sees the state after the pop. The
 * fragments share the activity's state through their callback interfaces: the selected questions
 * and videos in singleMap and videoMap, which getAttachments turns into JSON, and textbook choices
 * saved with CloudUtils local strings under keys built from the user id and stage. currentUser is
 * set in onCreate, and every key-building method reads currentUser.mId.
 */
package com.zendeza.cloud.ui.prepare;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.BookTree;
import com.zendeza.cloud.model.PaperDetail;
import com.zendeza.cloud.model.Single;
import com.zendeza.cloud.model.Subject;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.model.Video;
import com.zendeza.cloud.ui.AssignmentsPreviewFragment;
import com.zendeza.cloud.ui.AssignmentsSinglePreviewFragment;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.ui.HomeWorkPreviewFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.common.util.ListUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity under prepare circumstance
 */
public class AssignPrepareActivity extends CloudActivity
		implements PrepareFragment.Callback, AssignPrepareFragment.Callback,
				   AssignmentsSinglePreviewFragment.Callback, HomeWorkPreviewFragment.QuestionHost,
				   AssignmentsPreviewFragment.PreviewHost, PreparePublishFragment.PublishDataSource {
	
	public static final String TAG = "AssignmentsActivity";
	
	public static final String SCHOOL_SERIES_A = "人教";
	
	public static final String SCHOOL_SERIES_B = "人教版";
	
	public static final String EXERCISE_TYPE = "exercise";
	
	public static final String VIDEO_TYPE = "video";

	public static final int SEQ_ITEM_19 = 19;

	public static final int SEQ_ITEM_20 = 20;

	public static final int SEQ_ITEM_21 = 21;

	public static final String QUERY_KEY = "query";

	public static final String PAGE_KEY = "page";

	public static final String TYPE_KEY = "type";

	public static final String PARENT_CODE_KEY = "parent_code";

	public static final String IS_POINT_KEY = "isPoint";

	public static final String ID_KEY = "id";

	public static final String COUNT_KEY = "count";

	public static final String HTML_KEY = "html";
	
	public static final String THUMBNAIL_KEY = "thumbnail";
	
	public static final String TITLE_KEY = "title";
	
	public static final String SITE_KEY = "site";
	
	public static final String DELETE_ACTION = "delete";
	
	public static final String CHECK_ACTION = "check";

	private int stage;
	
	private String prepareName;
	
	private int gradeLevel;
	
	private BookTree bookTree;
	
	private String bookVersionName;
	
	private Subject subject;
	
	private int semester;
	
	private String sectionName;
	
	private String paperJson;
	
	private int pageIndex = 0;
	
	public static final int VIEW_MODE_1 = 1;
	
	public static final int VIEW_MODE_2 = 2;
	
	public static final int VIEW_MODE_3 = 3;
	
	public static final int VIEW_MODE_4 = 4;
	
	public static final int VIEW_MODE_5 = 5;
	
	private List<PaperDetail> paperDetails = ListUtils.newArrayList();
	
	private List<PaperDetail> selectedPapers = ListUtils.newArrayList();
	
	private String bookNameKey;
	
	private String versionKey;
	
	private boolean flag = false;
	
	private JSONObject extraJson = null;
	
	private boolean editing = false;
	
	private boolean allowSubmit = true;
	
	private boolean previewMode = false;

	private int position;

	private String bookId;
	
	private int requestCode;

	private int state = 0;
	
	/**
	 * Selected questions keyed by mId. A LinkedHashMap keeps selection order, which getAttachments
	 * uses to order the "questions" array; the same id selected twice keeps a single entry.
	 */
	private Map<String, Single> singleMap = new LinkedHashMap<>();
	
	/**
	 * Selected videos keyed by mID, kept in insertion order for the "videos" array of
	 * getAttachments.
	 */
	private Map<String, Video> videoMap = new LinkedHashMap<>();
	
	private List<Single> singleList = ListUtils.newArrayList();

	/**
	 * Stays -1 until setVersionSeq stores a value; getSavedVersionSeq returns it unchanged.
	 */
	private int bookGradeId = -1;
	
	/**
	 * Returns the flag set by setSheetVisible, which starts out true.
	 */
	@Override public boolean isReloadPending() {
		return allowSubmit;
	}
	
	/**
	 * Returns the flag set by setDeleteMode, which starts out false.
	 */
	@Override public boolean isWebDetail() {
		return previewMode;
	}
	
	@Override public String getVersionName() {
		// Reads the value setVersionLabel stores; for user 42 at stage 0 the key is
		// "42-stage-0-text-book-name".
		return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-name");
	}
	
	@Override public void setSubjectName(String sectionName) {
		this.sectionName = sectionName;
	}
	
	@Override public String getMode() {
		return bookVersionName;
	}
	
	@Override public String getPaperId() {
		return bookId;
	}

	@Override public void openPreview(AssignmentsSinglePreviewFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();
		// The single-preview fragment is paused here rather than hidden in this transaction before
		// the homework preview is added or brought back.
		pauseFragment((CloudFragment) fragment);
		HomeWorkPreviewFragment homeWorkPreviewFragment =
				(HomeWorkPreviewFragment) getFragmentByTag("HomeWorkPreviewFragment");
		if (homeWorkPreviewFragment == null) {
			homeWorkPreviewFragment = HomeWorkPreviewFragment.newInstance();
			transaction.add(R.id.container, homeWorkPreviewFragment, "HomeWorkPreviewFragment").addToBackStack(TAG);
		} else {
			if (homeWorkPreviewFragment.isHidden()) {
				transaction.show(homeWorkPreviewFragment);
			}
			homeWorkPreviewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void onPreviewUpdated(AssignmentsPreviewFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();
		pauseFragment((CloudFragment) fragment);
		HomeWorkPreviewFragment homeWorkPreviewFragment = (HomeWorkPreviewFragment)
				getFragmentByTag("HomeWorkPreviewFragment");
		if (homeWorkPreviewFragment == null) {
			homeWorkPreviewFragment = HomeWorkPreviewFragment.newInstance();
			transaction.add(R.id.container, homeWorkPreviewFragment, "HomeWorkPreviewFragment").addToBackStack(TAG);
		} else {
			if (homeWorkPreviewFragment.isHidden()) {
				transaction.show(homeWorkPreviewFragment);
			}
			homeWorkPreviewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void confirmSelection(AssignmentsSinglePreviewFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();
		transaction.hide(fragment);
		AssignmentsPreviewFragment assignmentsPreviewFragment =
				(AssignmentsPreviewFragment) getFragmentByTag("AssignmentsPreviewFragment");
		if (assignmentsPreviewFragment == null) {
			assignmentsPreviewFragment = AssignmentsPreviewFragment.newInstance();
			assignmentsPreviewFragment.setPrepareMode(true);
			transaction.add(R.id.container, assignmentsPreviewFragment, "AssignmentsPreviewFragment").addToBackStack(TAG);
		} else {
			assignmentsPreviewFragment.setPrepareMode(true);
			if (assignmentsPreviewFragment.isHidden()) {
				transaction.show(assignmentsPreviewFragment);
			}
			assignmentsPreviewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void closeForCheck(HomeWorkPreviewFragment fragment) {
		// Pops the top back-stack entry synchronously before the next transaction, so the
		// single-preview lookup below sees the state after the pop.
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction transaction = beginFragmentTransaction();
		
		AssignmentsSinglePreviewFragment assignmentsSinglePreviewFragment = (AssignmentsSinglePreviewFragment)
				getFragmentByTag("AssignmentsSinglePreviewFragment");
		if (assignmentsSinglePreviewFragment == null) {
			assignmentsSinglePreviewFragment = AssignmentsSinglePreviewFragment.newInstance();
			assignmentsSinglePreviewFragment.setSingleSelectMode(true);
			transaction.add(R.id.container, assignmentsSinglePreviewFragment, "AssignmentsSinglePreviewFragment").addToBackStack(TAG);
		} else {
			assignmentsSinglePreviewFragment.setSingleSelectMode(true);
			if (assignmentsSinglePreviewFragment.isHidden()) {
				transaction.show(assignmentsSinglePreviewFragment);
			}
			assignmentsSinglePreviewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void closePreview(AssignmentsSinglePreviewFragment fragment) {
		// As in closeForCheck, the synchronous pop must finish before looking up
		// AssignPrepareFragment.
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction transaction = beginFragmentTransaction();

		AssignPrepareFragment assignPrepareFragment = (AssignPrepareFragment)
				getFragmentByTag("AssignPrepareFragment");
		if (assignPrepareFragment == null) {
			assignPrepareFragment = AssignPrepareFragment.newInstance();
			transaction.add(R.id.container, assignPrepareFragment, "AssignPrepareFragment").addToBackStack(TAG);
		} else {
			if (assignPrepareFragment.isHidden()) {
				transaction.show(assignPrepareFragment);
			}
			assignPrepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void closeForDelete(HomeWorkPreviewFragment fragment) {
		// Pops synchronously first, then returns to the assignments preview with prepare mode
		// switched on again.
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction transaction = beginFragmentTransaction();
		
		AssignmentsPreviewFragment assignmentsPrepareFragment = (AssignmentsPreviewFragment)
				getFragmentByTag("AssignmentsPreviewFragment");
		if (assignmentsPrepareFragment == null) {
			assignmentsPrepareFragment = AssignmentsPreviewFragment.newInstance();
			assignmentsPrepareFragment.setPrepareMode(true);
			transaction.add(R.id.container, assignmentsPrepareFragment, "AssignmentsPreviewFragment").addToBackStack(
					TAG);
		} else {
			assignmentsPrepareFragment.setPrepareMode(true);
			if (assignmentsPrepareFragment.isHidden()) {
				transaction.show(assignmentsPrepareFragment);
			}
			assignmentsPrepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	/**
	 * Items that are neither Single nor Video are ignored. As the SDK's screens call them (and as
	 * AssignmentsActivity answers them), addItem lets an item go and removeItem keeps it.
	 */
	@Override public <T> void addItem(T item) {
		try {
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

	@Override public <T> void removeItem(T item) {
		try {
			if (item instanceof Single) {
				Single single = (Single) item;
				singleMap.put(single.mId, single);
			} else if (item instanceof Video) {
				Video video = (Video) item;
				videoMap.put(video.mID, video);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * record chooses which map is emptied first: true clears singleMap and false clears videoMap.
	 * Each item is then stored through removeItem, which puts Singles into singleMap and Videos
	 * into videoMap. Example: setItems([s1, s2], true) leaves singleMap as {s1.mId: s1, s2.mId:
	 * s2} and videoMap as it was.
	 */
	@Override public <T> void setItems(List<T> item, boolean record) {
		if (record) {
			singleMap.clear();
		} else {
			videoMap.clear();
		}
		for (T t : item) {
			removeItem(t);
		}
	}
	
	@Override public Map<String, Video> getVideoMap() {
		return videoMap;
	}

	@Override public long getStartTime() {
		// The start time is three days from now at 08:00, with seconds and milliseconds left as
		// they are now; at 15:42:17.250 on day D the result is 08:00:17.250 on day D+3, in the
		// device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 3);
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 0);
		Date startDate = calendar.getTime();
		return startDate.getTime();
	}

	@Override public long getDueTime() {
		// Returns the current instant in milliseconds.
		return Calendar.getInstance().getTime().getTime();
	}

	@Override public String getAttachments() {
		// Produces {"questions":[{"id":…}],
		// "videos":[{"html","rawUrl","thumbnail","title","site","ID"}]} in map insertion order. If
		// a JSONException is thrown, whatever was already added is returned.
		JSONObject attachments = new JSONObject();
		try {
			JSONArray exerciseList = new JSONArray();
			Collection<Single> exerciseCollection = singleMap.values();
			for (Single single : exerciseCollection) {
				JSONObject exerciseJson = new JSONObject();
				exerciseJson.put(ID_KEY, single.mId);
				exerciseList.put(exerciseJson);
			}
			attachments.put("questions", exerciseList);

			JSONArray videoList = new JSONArray();
			Collection<Video> videoCollection = videoMap.values();
			for (Video video : videoCollection) {
				JSONObject videoJson = new JSONObject();
				videoJson.put(HTML_KEY, video.mHtml);
				videoJson.put("rawUrl", video.mVideo);
				videoJson.put(THUMBNAIL_KEY, video.mThumbnail);
				videoJson.put(TITLE_KEY, video.mTitle);
				videoJson.put(SITE_KEY, video.mSite);
				videoJson.put("ID", video.mID);
				videoList.put(videoJson);
			}
			attachments.put("videos", videoList);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attachments.toString();
	}

	@Override public void setDeleteMode(boolean deleteMode) {
		previewMode = deleteMode;
	}

	@Override public int getPosition() {
		return position;
	}

	@Override public int getSubject() {
		// subject comes from the "select_subject" intent extra or from onSubjectSelected, so it
		// must be non-null before this is called.
		return subject.mCode;
	}

	@Override public void refreshData() {
		// Replaces the map instead of clearing it, so a map already returned by getSingleMap keeps
		// its entries.
		singleMap = new LinkedHashMap<>();
	}

	/**
	 * Pauses and hides the calling fragment. When the tagged AssignPrepareFragment is that same
	 * instance, the hide has not been committed yet, so isHidden is still false; the == check
	 * makes the same transaction show it again, and it is then resumed.
	 */
	@Override public void startAssign(AssignPrepareFragment fragment) {
		fragment.onFragmentPause();
		FragmentTransaction transaction = beginFragmentTransaction();
		transaction.hide(fragment);
		AssignPrepareFragment assignPrepareFragment = (AssignPrepareFragment)
				getFragmentByTag("AssignPrepareFragment");
		if (assignPrepareFragment == null) {
			assignPrepareFragment = AssignPrepareFragment.newInstance();
			transaction.add(R.id.container, assignPrepareFragment, "AssignPrepareFragment").addToBackStack(TAG);
		} else {
			if (assignPrepareFragment.isHidden() || assignPrepareFragment == fragment) {
				transaction.show(assignPrepareFragment);
			}
			assignPrepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void setSheetVisible(boolean visible) {
		allowSubmit = visible;
	}

	@Override public void openPreview(AssignmentsPreviewFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();
		transaction.hide(fragment);
		
		PreparePublishFragment prepareFragment = (PreparePublishFragment)
				getFragmentByTag("PreparePublishFragment");
		if (prepareFragment == null) {
			prepareFragment = PreparePublishFragment.newInstance();
			transaction.add(R.id.container, prepareFragment, "PreparePublishFragment").addToBackStack(TAG);
		} else {
			if (prepareFragment.isHidden()) {
				transaction.show(prepareFragment);
			}
			prepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public String getCurrentVersionId() {
		// Reads the id setVersionId stores under "<userId>-stage-<stage>-text-book".
		return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book");
	}

	@Override public String getTextbookName() {
		// Reads the value setBookId stores under the "-text-book-version" key, which is a
		// different key from the "-text-book-version-name" key that getBookName reads.
		return CloudUtils.getLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version");
	}

	@Override public void setExtraParams(JSONObject extraParamsJson) {
		// A null argument leaves the previously stored JSON string in place; getSourceTag returns
		// that string.
		if (extraParamsJson != null) {
			paperJson = extraParamsJson.toString();
		}
	}

	@Override public void setSingles(List<Single> singles) {
		// Keeps the caller's list itself, not a copy; a null argument leaves the earlier list in
		// place.
		if (singles != null) {
			singleList = singles;
		}
	}

	@Override public List<Single> getQuestionList() {
		return singleList;
	}

	@Override public void setVersionId(String versionId) {
		CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book", versionId);
	}

	@Override public void setVersionSeq(int year) {
        bookGradeId = year;
	}

	@Override public void removeSingleAt(int position) {
		// Only records the index that getPosition returns; no list is changed here.
		this.position = position;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignments);
		// currentUser and subject are taken from the intent before anything builds a preference
		// key from currentUser.mId.
		currentUser = getIntent().getParcelableExtra("extra-args-user");
		subject = getIntent().getParcelableExtra("select_subject");
		loadCurrentUser();
		PrepareFragment startFragment1 = PrepareFragment.newInstance();
		// The first step uses replace without addToBackStack, so PrepareFragment is the base of
		// the flow; every later step is pushed under TAG.
		beginFragmentTransaction().replace(R.id.container, startFragment1, "PrepareFragment").commit();
	}

	@Override public void setFragmentSelected(AssignPrepareFragment selectFragment, boolean isVideoPreview) {
		FragmentTransaction transaction = beginFragmentTransaction();
		transaction.hide(selectFragment);
		AssignmentsSinglePreviewFragment previewFragment = (AssignmentsSinglePreviewFragment)
				getFragmentByTag("AssignmentsSinglePreviewFragment");
		if (null == previewFragment) {
			previewFragment = AssignmentsSinglePreviewFragment.newInstance();
			previewFragment.setSingleSelectMode(true);
			previewFragment.setFromVideo(isVideoPreview);
			// Custom animations apply only to operations added after they are set, so only a newly
			// created preview slides in; reusing an existing one shows it without them.
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.abc_fade_out, R.anim.abc_fade_in,
					R.anim.slide_out_right);
			transaction.add(R.id.container, previewFragment, "AssignmentsSinglePreviewFragment")
					.addToBackStack(TAG);
		} else {
			previewFragment.setSingleSelectMode(true);
			previewFragment.setFromVideo(isVideoPreview);
			if (previewFragment.isHidden()) {
				transaction.show(previewFragment);
			}
			previewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void onPreviewAttached(AssignmentsPreviewFragment fragment) {
		// Pops synchronously, then returns to the single-preview fragment in single-select mode.
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction transaction = beginFragmentTransaction();
		AssignmentsSinglePreviewFragment previewFragment = (AssignmentsSinglePreviewFragment)
				getFragmentByTag("AssignmentsSinglePreviewFragment");
		if (null == previewFragment) {
			previewFragment = AssignmentsSinglePreviewFragment.newInstance();
			previewFragment.setSingleSelectMode(true);
			transaction.add(R.id.container, previewFragment, "AssignmentsSinglePreviewFragment").addToBackStack(TAG);
		} else {
			previewFragment.setSingleSelectMode(true);
			if (previewFragment.isHidden()) {
				transaction.show(previewFragment);
			}
			previewFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public void onPreviewDetached(AssignmentsPreviewFragment fragment) {
		// Pops synchronously, then returns to the AssignPrepareFragment step.
		getSupportFragmentManager().popBackStackImmediate();
		FragmentTransaction transaction = beginFragmentTransaction();
		
		AssignPrepareFragment assignPrepareFragment = (AssignPrepareFragment)
				getFragmentByTag("AssignPrepareFragment");
		if (assignPrepareFragment == null) {
			assignPrepareFragment = AssignPrepareFragment.newInstance();
			transaction.add(R.id.container, assignPrepareFragment, "AssignPrepareFragment").addToBackStack(TAG);
		} else {
			if (assignPrepareFragment.isHidden()) {
				transaction.show(assignPrepareFragment);
			}
			assignPrepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public User getCloudUser() {
		// When currentUser is still null it is loaded again before returning; unlike
		// getCloudUserId, this path does not dereference the user itself.
		if (currentUser == null) {
			loadCurrentUser();
		}
		return currentUser;
	}

	@Override public Map<String, Single> getSingleMap() {
		return singleMap;
	}

	@Override public BookTree getBookTree() {
		return bookTree;
	}

	@Override public void setBookTree(BookTree bookTree) {
		this.bookTree = bookTree;
	}
	
	@Override public long getCloudUserId() {
		// Dereferences currentUser directly, so it must be non-null here.
		return currentUser.mId;
	}

	@Override public String getBookName() {
		return CloudUtils.getLocalString(getActivityContext(),
				currentUser.mId + "-stage-" + stage + "-text-book-version-name");
	}

	@Override public String getClassId() {
		// Returns an empty string when there is no user, whereas getCloudUserId requires one.
		return currentUser != null ? currentUser.mId + "" : "";
	}

	@Override public void trackAction(String modeName) {
		bookVersionName = modeName;
	}

	@Override public void setVersionLabel(String versionName) {
		CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-name", versionName);
	}

	@Override public void setBookName(String bookName) {
		CloudUtils.putLocalString(getActivityContext(),
				currentUser.mId + "-stage-" + stage + "-text-book-version-name", bookName);
	}

	@Override public void setCurrentBook(BookTree.Book selectedBook) {
		if (selectedBook != null) {
			List<BookTree.BookVersion> versionList = selectedBook.grades;
			if (versionList != null && versionList.size() != 0) {
				// Calendar.MONTH counts from 0, so month > 7 means September to December and month
				// < 2 means January and February; those months give semester 1 and March to August
				// give semester 2.
				int month = Calendar.getInstance().get(Calendar.MONTH);
				int semester = month > 7 || month < 2 ? 1 : 2;
				// Example: gradeLevel 7 in October gives month 9, semester 1 and grade (7 - 1) * 2
				// + 1 = 13.
				int grade = (gradeLevel - 1) * 2 + semester;
				for (int i = 0; i < selectedBook.grades.size(); i++) {
					BookTree.BookVersion bookVersion = selectedBook.grades.get(i);
					// The first version in list order wins if its Seq equals grade, or if one of
					// them is 19, 20 or 21 and the other is in the matching pair 13/14, 15/16 or
					// 17/18. For grade 13 that is Seq 13 or Seq 19.
					if (bookVersion.Seq == grade || (bookVersion.Seq == SEQ_ITEM_19 && (grade == 13 || grade == 14))
							|| (bookVersion.Seq == SEQ_ITEM_20 && (grade == 15 || grade == 16))
							|| (bookVersion.Seq == SEQ_ITEM_21 && (grade == 17 || grade == 18))
							|| ((bookVersion.Seq == 13 || bookVersion.Seq == 14) && grade == SEQ_ITEM_19)
							|| ((bookVersion.Seq == 15 || bookVersion.Seq == 16) && grade == SEQ_ITEM_20)
							|| ((bookVersion.Seq == 17 || bookVersion.Seq == 18) && grade == SEQ_ITEM_21)) {
						setVersionId(bookVersion.ID);
						setVersionLabel(bookVersion.Name);
						return;
					}
				}
				// With no match, the first version is used; a null book or an empty grades list
				// stores nothing.
				setVersionId(selectedBook.grades.get(0).ID);
				setVersionLabel(selectedBook.grades.get(0).Name);
			}
		}
	}

	@Override public String getSourceTag() {
		return paperJson;
	}

	@Override public void setBookId(String versionId) {
		CloudUtils.putLocalString(getActivityContext(), currentUser.mId + "-stage-" + stage + "-text-book-version", versionId);
	}

	@Override public String getDescription() {
		return sectionName;
	}

	@Override public int getSavedVersionSeq() {
		return bookGradeId;
	}

	@Override public void onSubjectSelected(Subject subject) {
		this.subject = subject;
	}

	@Override public void onNextStep(PrepareFragment fragment) {
		FragmentTransaction transaction = beginFragmentTransaction();
		transaction.hide(fragment);
		AssignPrepareFragment assignPrepareFragment = (AssignPrepareFragment)
				getFragmentByTag("AssignPrepareFragment");
		if (assignPrepareFragment == null) {
			assignPrepareFragment = AssignPrepareFragment.newInstance();
			transaction.add(R.id.container, assignPrepareFragment, "AssignPrepareFragment").addToBackStack(TAG);
		} else {
			if (assignPrepareFragment.isHidden()) {
				transaction.show(assignPrepareFragment);
			}
			assignPrepareFragment.onFragmentResume();
		}
		transaction.commit();
	}

	@Override public String getName() {
		// A null or empty name falls back to the default string resource.
		if (TextUtils.isEmpty(prepareName)) {
			return getString(R.string.assignment_default_prepare_name);
		}
		return prepareName;
	}

	@Override public void setAssignmentName(CharSequence name) {
		setNodeTitle(name);
	}

	@Override public void setNodeTitle(CharSequence title) {
		// The title must be non-null; surrounding whitespace is trimmed before getName returns it.
		prepareName = title.toString().trim();
	}
	
}
