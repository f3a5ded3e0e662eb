/*
 * Shows a paper's questions grouped into titled parts, each drawn as a grid of answer cards, and
 * drives the upload, save and finish steps that submit a correction. Loading takes two requests in
 * sequence. loadPaperInfo fetches the assignment stats and a flat question list, then
 * loadPaperDetail sorts those questions into parts using groupTitleList and questionTable. It also
 * builds reportList and reportMap for the host activity, which must implement Callback and
 * supplies the user, role, ids and stored CorrectionInfo data. Submitting runs uploadImage for
 * each cached correction image, then saveCorrects, then finishExercise; the saveFailed and
 * submitFailed flags let a later submit resume at the step that failed.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PaperCorrectPart;
import com.zendeza.cloud.model.StudentsPaperReportEntity.Done;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.PaperCorrectionFragment.CorrectionInfo;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter;
import com.zendeza.cloud.ui.adapters.AnswerCardAdapter.AnswerItem;
import com.zendeza.cloud.util.ClearCacheTask;
import com.zendeza.cloud.util.ImageUploader;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.widgets.NoScrollGridView;
import com.zendeza.common.util.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces so that the head view's left button, the submit button and
 * every part's AnswerCardAdapter all report back to this one instance.
 */
public class PaperCorrectionStyleFragment extends CloudFragment implements HeadView.LeftViewClickListener, View.OnClickListener,
		AnswerCardAdapter.OnAnswerSelectedListener {
	public static final String TAG = "PaperCorrectionStyleFragment";
	/**
	 * Margins used by PartAdapter.getView: 8dp on both sides of a part title, or 84dp on the right
	 * when the status icon is shown beside it.
	 */
	public static final int MARGIN_DP = 8;
	public static final int MARGIN_WITH_STATUS_DP = 84;

	private ContentView contentView;
	private View bottomMenu;
	private TextView submitButton;
	private ListView listView;

	/**
	 * Flat staging list filled by loadPaperInfo; loadPaperDetail removes each item as it is
	 * matched to a part and clears whatever is left, so it is empty after a detail load.
	 */
	private List<AnswerCardAdapter.AnswerItem> questions;
	/**
	 * One entry per non-empty group title that received at least one question; a position in this
	 * list is the paperIndex that AnswerCardAdapter passes back to onAnswerSelected.
	 */
	private List<PaperCorrectPart> parts = ListUtils.newArrayList();
	private Callback callback;
	/**
	 * Kept so that each new call cancels the previous request of the same kind, and so that
	 * onFragmentPause can cancel all of them.
	 */
	private Request paperRequest, detailRequest, submitRequest, saveRequest;
	private String exerciseId, subjectCode, examId;
	private CloudDialog loadingDialog;
	/**
	 * Set after each detail load; when true, isAllCorrected and isNoneCorrected both return true
	 * and submitCorrection goes straight to finishExercise.
	 */
	private boolean allPartsDone = false;
	private PartAdapter partAdapter;

	// Views in header container
	private TextView deadlineText, paperTitleText;
	// Views in report header
	private TextView scoreTimeText, timeText, errorCountText, correctNumText,
			mainTitleText, secondTitleText;
	private LinearLayout unfinishContainer;
	private RelativeLayout finishContainer;

	/**
	 * Items from every part except those with sectionCode 1 or 3, in part order; the list is
	 * handed to the host, and the map (keyed by questionId) tells isAllCorrected which
	 * CorrectionInfo entries count.
	 */
	private List<AnswerCardAdapter.AnswerItem> reportList;
	private HashMap<String, AnswerCardAdapter.AnswerItem> reportMap;
	/**
	 * Per-question correction state, set only in onFragmentResume for role 3; with roleType 5 it
	 * is reset to null before reloading.
	 */
	private List<CorrectionInfo> correctionInfos;
	private List<String> imagePaths;

	/**
	 * Sums over all questions, computed in loadPaperInfo for the report header only.
	 */
	private int maxScore = 0, usedTime = 0, totalScore = 0;
	/**
	 * Filled by each upload pass in submitCorrection; skippedCount counts infos that need no
	 * upload, so correctionInfos.size() - skippedCount is the number of uploads the callbacks wait
	 * for.
	 */
	private int correctedCount;
	private int skippedCount;
	/**
	 * Atomic because upload callbacks update these counters. uploadSuccessCount counts finished
	 * uploads, and uploadFinishCount counts only failed or errored ones.
	 */
	private AtomicInteger uploadSuccessCount = new AtomicInteger(0);
	private AtomicInteger uploadFinishCount = new AtomicInteger(0);
	private boolean submitFailed = false, saveFailed = false;
	private CloudDialog successDialog;
	/**
	 * True until loadPaperInfo gets a code 1 or 2 response; onFragmentResume reloads only when it
	 * is false, so the first resume does not repeat the load that onViewCreated has just started.
	 */
	private boolean needsLoad = true;

	@Override
	public void onAttach(Activity activity) {
		// Every later use of callback has no null check, so a host that does not implement
		// Callback is rejected here at attach time.
		super.onAttach(activity);
		if (!(activity instanceof PaperCorrectionStyleFragment.Callback)) {
			throw new IllegalArgumentException(
					"The container activity should implement the PaperCorrectionStyleFragment#Callback.");
		}
		callback = (PaperCorrectionStyleFragment.Callback) activity;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled. When every correctable question is done it submits;
		// otherwise it jumps to the first uncorrected question.
		if (v == submitButton) {
			if (isAllCorrected()) {
				submitCorrection();
			} else {
				correctFirstUnfinished();
			}
		}
	}

	@Override
	public void onAnswerSelected(String paperIndex, int index) {
		// When CloudUtils.checkUserLevel returns true for level 1, the tap is ignored.
		if(CloudUtils.checkUserLevel(getActivityContext(), callback.getCloudUser(), 1, true)){
			return;
		}
		
		// Integer.valueOf throws NumberFormatException for a non-numeric paperIndex; a numeric
		// index outside parts is silently ignored, while a bad item index below throws.
		int intPaperIndex = Integer.valueOf(paperIndex);
		if (intPaperIndex < 0 || intPaperIndex >= parts.size()) {
			return;
		}

		List<AnswerItem> reportList = parts.get(intPaperIndex).getReports();
		if (index < 0 || index >= reportList.size()) {
			throw new IllegalArgumentException("index is illegal");
		}
		AnswerItem item = reportList.get(index);
		callback.setCurrentQid(item.questionId);
		callback.setCorrectList(this.reportList);
		callback.setReportMap(this.reportMap);
		// Position of the tapped item in the filtered flat list; this is -1 for items with
		// sectionCode 1 or 3, since loadPaperDetail leaves those out of reportList.
		callback.setCurrentIndex(this.reportList.indexOf(item));
		callback.openCorrection(this);
	}

	@Override
	protected void refreshContent() {
		super.refreshContent();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		successDialog = new CloudDialog(getActivityContext(),
				CloudDialog.ButtonStyle.TITLE_ICON,
				getString(R.string.assignment_message_success), null, null,
				new CloudDialog.ClickListener() {
					@Override
					public void onPositiveClick() {
						if (callback.getSourceName().equals(
								"PaperCorrectionActivity")) {
							callback.returnToList(PaperCorrectionStyleFragment.this);
						}
					}

					@Override
					public void onNegativeClick() {
					}
				});
		successDialog.setCanceledOnTouchOutside(false);
		successDialog.show();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_paper_correction_style,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((HeadView) findView(R.id.head_view)).setLeftClickListener(this);

		submitButton = ((TextView) findView(R.id.submit));
		submitButton.setOnClickListener(this);

		contentView = (ContentView) findView(R.id.content);
		listView = (ListView) findView(R.id.list_view);
		bottomMenu = findView(R.id.bottom_menu);

		needsLoad = true;

		// Only this branch sets deadlineText and paperTitleText from the correction header; the
		// else branch binds them inside initReportHeader, and loadPaperInfo writes to both either
		// way.
		if (callback.getCloudUser().mRole == 3
				&& callback.getRoleType() == 3) {
			View headerView = LayoutInflater.from(getActivityContext()).inflate(
					R.layout.view_paper_correction_style_header, listView,
					false);
			deadlineText = (TextView) headerView.findViewById(R.id.done_time);
			deadlineText.setVisibility(View.GONE);
			paperTitleText = (TextView) headerView
					.findViewById(R.id.paper_title);
			listView.addHeaderView(headerView);

			bottomMenu.setVisibility(View.VISIBLE);
		} else {
			// Otherwise add the report header and hide the submit button.
			initReportHeader();
		}

		// Role 3 loads by the done report's id; every other role uses the student id from the host
		// as the exercise id.
		if (callback.getCloudUser().mRole == 3) {
			exerciseId = callback.getDoneReport().id;
		} else {
			exerciseId = callback.getStudentId();
		}

		// A tap on the error view retries the whole two-step load; loadPaperInfo's error handler
		// later replaces this listener with one that has the same effect.
		contentView.setContentListener(new ContentView.ErrorClickListener() {
			@Override
			public void onErrorClick(View v) {
				loadData();
			}
		});
		loadData();
	}

	@Override
	public void onFragmentPause() {
		if (detailRequest != null) {
			detailRequest.cancel();
		}
		if (paperRequest != null) {
			paperRequest.cancel();
		}
		if (submitRequest != null) {
			submitRequest.cancel();
		}
		if (saveRequest != null) {
			saveRequest.cancel();
		}
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Always returns true so the back press counts as consumed after the activity-level
		// handling runs.
		super.onActivityBackPressed();
		return true;
	}

	@Override
	public void onLeftViewClick(TextView leftView) {
		if (callback.getCloudUser().mRole == 3) {
			callback.returnToList(this);
		} else {
			onFragmentBackPressed();
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (callback.getCloudUser().mRole == 3) {
			if (callback.getRoleType() == 3) {
				correctionInfos = callback.getCorrectionInfos(
						callback.getPaperId(), callback.getStudentUserId());
				if (correctionInfos == null) {
					correctionInfos = CloudUtils.loadCorrectionInfos(
							callback.getPaperId(), callback.getStudentUserId());
				}
				if (!needsLoad) {
					loadData();
				}
			} else if (callback.getRoleType() == 5) {
				correctionInfos = null;
				loadData();
			}
		}
	}

	/**
	 * Contract the host activity must fulfil: it supplies ids, the user and role, and stored
	 * correction data, and it receives navigation requests and the correctable item list.
	 * getCorrectionInfos may return null, and callers then fall back to
	 * CloudUtils.loadCorrectionInfos.
	 */
	public interface Callback {
		public int getRoleType();

		public String getClassId();

		boolean isTeacher();

		public User getCloudUser();

		public void setCurrentIndex(int index);

		public void setCurrentQid(String qid);

		public void returnToList(PaperCorrectionStyleFragment who);

		public void openCorrectionPage(PaperCorrectionStyleFragment who,
				String paperId, String paperId2, String studentName);

		public void openCorrection(PaperCorrectionStyleFragment who);

		public Done getDoneReport();

		public void setSubjectCode(String subjectCode);

		public void setExamDetailId(String examDetailId);

		public List<CorrectionInfo> getCorrectionInfos(String paperId,
				String paperId2);

		public String getStudentUserId();

		public String getPaperId();

		public String getSourceName();

		public String getStudentName();

		public String getStudentId();

		public void setCorrectList(
				List<AnswerCardAdapter.AnswerItem> correctList);

		public void setReportMap(
				HashMap<String, AnswerCardAdapter.AnswerItem> reportMap);

	}

	/**
	 * Walks the parts in order and opens the first uncorrected item of the first part that is not
	 * fully corrected. A firstUnCorrectIndex of -1 means the part has no correctable item left, so
	 * the search moves on; if no part qualifies, nothing happens.
	 */
	private void correctFirstUnfinished() {
		for (int i = 0; i < parts.size(); i++) {
			PaperCorrectPart part = parts.get(i);
			if (part.isAllCorrected()) {
				continue;
			}
			int index = part.getFirstUnCorrectIndex();
			if (index >= 0) {
				onAnswerSelected(String.valueOf(i), index);
				return;
			}
		}
	}

	/**
	 * Resumes at the step that last failed: a failed save is retried without uploading again, and
	 * a failed status change is retried on its own. Example of a fresh pass over 4 infos: one is
	 * uncorrected, one is corrected with an imgUrl already set, and two are corrected with cached
	 * images. That gives skippedCount 2 and correctedCount 3, so the callbacks wait for 4 - 2 = 2
	 * uploads.
	 */
	private void submitCorrection() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		loadingDialog = new CloudDialog(getActivityContext(),
				CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
				getString(R.string.on_submiting), null, null);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		if (allPartsDone) {
			finishExercise();
		} else if (saveFailed) {
			saveCorrects();
		} else if (submitFailed) {
			finishExercise();
		} else {
			// Upload image. Ignore already uploaded corrects.
			uploadSuccessCount.set(0);
			uploadFinishCount.set(0);
			correctedCount = 0;
			skippedCount = 0;
			imagePaths = new ArrayList<String>();
			for (int i = 0; i < correctionInfos.size(); i++) {
				CorrectionInfo correctionInfo = correctionInfos.get(i);
				if (!correctionInfo.isCorrected) {
					// Not corrected yet.
					skippedCount++;
					continue;
				} else {
					correctedCount++;
				}
				// Cached images are named paperId_studentUserId_qid.jpg; finishExercise clears
				// files with the same paperId_studentUserId prefix after a successful status
				// change.
				String fileName = callback.getPaperId() + "_"
						+ callback.getStudentUserId() + "_" + correctionInfo.qid
						+ ".jpg";
				File img = new File(CloudUtils.getPaperCorrectionCacheDir(),
						fileName);
				if (!img.exists()) {
					// no correction image.
					skippedCount++;
					continue;
				}
				String path = img.getAbsolutePath();
				if (TextUtils.isEmpty(path)) {
					skippedCount++;
					continue;
				}
				// A non-empty imgUrl was set by an earlier successful upload, so that image is
				// skipped rather than sent again when a partly failed pass is retried.
				if (correctionInfo.imgUrl != null
						&& !correctionInfo.imgUrl.equals("")) {
					skippedCount++;
					continue;
				} else {
					uploadImage(i, path, fileName);
				}
			}

			// When no upload was started, nothing will call saveCorrects from a callback, so the
			// save is sent here.
			if (correctionInfos.size() == skippedCount) {
				saveCorrects();
			}

			// When no info is corrected, every info was skipped, so the save above has already
			// been queued; this only closes the dialog and tells the user there was nothing to
			// commit.
			if (correctedCount == 0 && loadingDialog != null) {
				loadingDialog.cancel();
				CloudToast.makeText(
						getActivityContext(),
						getString(R.string.homework_nothing_to_commit), 3500)
						.show();
			}
		}
	}

	/**
	 * Always starts with the paper info, because loadPaperDetail needs the examId and subjectCode
	 * that the first response provides.
	 */
	private void loadData() {
		loadPaperInfo();
	}

	private void loadPaperDetail() {
		// The detail request needs subjectCode and examId from loadPaperInfo, and it consumes the
		// questions list that method filled, so it is only started from there.
		if (detailRequest != null) {
			detailRequest.cancel();
		}

		String classId = String.valueOf(callback.getClassId());
		detailRequest = ApiRequestFactory.getInstance().getExamDetail(classId, subjectCode, examId, new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				// Codes 1 and 2 both count as success, and 2 also shows the server message; any
				// other code shows the message if it has one and takes the error path. The other
				// three responses in this class use the same check.
				int returnCode = data.optInt("code");
				if (returnCode == 1 || returnCode == 2) {
					if (returnCode == 2) {
						String msg = data.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
				} else {
					String msg = data.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
					return;
				}

				JSONObject result = data.optJSONObject("detail");
				if (result == null) {
					onErrorResponse(null);
					return;
				}

				callback.setExamDetailId(result.optString("id"));
				JSONObject questionTable = result.optJSONObject("questionTable");
				if (questionTable == null) {
					onErrorResponse(null);
					return;
				}

				// The order of groupTitleList sets the order of the parts, and empty titles are
				// dropped before any questions are matched.
				JSONArray partTileList = result.optJSONArray("groupTitleList");
				if (partTileList == null) {
					onErrorResponse(null);
					return;
				}

				if (parts != null) {
					parts.clear();
				} else {
					parts = ListUtils.newArrayList();
				}
				for (int i = 0; i < partTileList.length(); i++) {
					String tile = partTileList.optString(i);
					if (!TextUtils.isEmpty(tile)) {
						PaperCorrectPart part = new PaperCorrectPart();
						part.setTitle(tile);
						parts.add(part);
					}
				}

				// Set answer item for each part.
				for (int i = 0; i < parts.size(); i++) {
					PaperCorrectPart part = parts.get(i);
					JSONArray array = questionTable.optJSONArray(part.getTitle());
					List<AnswerItem> answerItems = ListUtils.newArrayList();
					// array is null when questionTable has no entry for the title; the part then
					// gets no items.
					for (int j = 0; array != null && j < array.length(); j++) {
						JSONObject eqidObject = array.optJSONObject(j);
						if (eqidObject != null) {
							String qid = eqidObject.optString("id");
							// Linear search in the staging list; a matched item is removed, so a
							// question joins at most one part, and a qid listed again later finds
							// no match.
							for (int k = 0; k < questions.size(); k++) {
								AnswerItem reportItem = questions.get(k);
								if (reportItem != null && qid.equals(reportItem.questionId)) {
									// The part type ends up as the highest sectionCode among its
									// items: with codes 1, 4, 3 the first item sets 1, then 4
									// replaces it, and 3 does not, giving 4.
									if (answerItems.size() == 0 || part.getType() < reportItem.sectionCode) {
										part.setType(reportItem.sectionCode);
									}
									// Overlays the stored correction state on the item; if several
									// infos share a qid, the last one wins.
									if (correctionInfos != null) {
										for (int l = 0; l < correctionInfos.size(); l++) {
											CorrectionInfo info = correctionInfos.get(l);
											if (info.qid.equals(reportItem.questionId)) {
												reportItem.score = info.score;
												reportItem.corrected = info.isCorrected;
											}
										}
									}
									answerItems.add(reportItem);
									questions.remove(k);
									break;
								}
							}
						}
					}
					if (answerItems.size() == 0) {
						// A part with no matched items is dropped, and i is decremented so the
						// next part, which has shifted into slot i, is not skipped.
						parts.remove(i--);
					} else {
						// Counts items still needing correction, leaving out corrected ones and
						// those with sectionCode 1 or 3. For items [code 1, code 2 corrected, code
						// 2, code 4], the count is 2 and firstUncorrect is 2.
						int correctCount = 0;
						int firstUncorrect = -1;
						for (int k = 0; k < answerItems.size(); k++) {
							AnswerItem item = answerItems.get(k);
							if (item.corrected
									|| item.sectionCode == 1
									|| item.sectionCode == 3) {
								continue;
							} else {
								correctCount++;
								if (firstUncorrect < 0) {
									firstUncorrect = k;
								}
							}
						}
						part.setUnCorrectedCount(correctCount);
						part.setFirstUnCorrectIndex(firstUncorrect);
						part.setAdapter(new AnswerCardAdapter(answerItems,
								callback.getRoleType(), callback.isTeacher())
								.setPaperStyle(true));
					}
				}
				// Questions that no part claimed are discarded here.
				questions.clear();
				contentView.showContent();
				partAdapter = new PartAdapter();
				listView.setAdapter(partAdapter);

				// 整理list和map
				reportList = new ArrayList<AnswerItem>();
				reportMap = new HashMap<String, AnswerItem>();
				for (PaperCorrectPart part : parts) {
					List<AnswerItem> itemList = part.getReports();
					for (int i = 0; i < itemList.size(); i++) {
						AnswerItem item = itemList.get(i);
						if (item.sectionCode == 1
								|| item.sectionCode == 3) {
							continue;
						}
						reportMap.put(item.questionId, item);
						reportList.add(item);
					}
				}
				callback.setCorrectList(reportList);

				allPartsDone = isAllPartsDone();

				if (callback.getCloudUser().mRole == 3
						&& callback.getRoleType() == 3) {

					// Status 5 is the same value finishExercise sends to changeExerciseStatus; in
					// that case the submit menu is hidden.
					if (callback.getDoneReport().status == 5) {
						bottomMenu.setVisibility(View.GONE);
					} else {
						bottomMenu.setVisibility(View.VISIBLE);
						// The label reflects progress: finish when every correctable item is done,
						// start when none is, and continue otherwise.
						if (isAllCorrected()) {
							submitButton
									.setText(getString(R.string.action_finish_correct));
						} else if (isNoneCorrected()) {
							submitButton
									.setText(getString(R.string.action_start_correct));
						} else {
							submitButton
									.setText(getString(R.string.action_continue_correct));
						}
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				contentView.showError();
				detailRequest.cancel();
				handleAuthError(volleyError, getActivity(),
						LoginActivity.class);
			}
		});
		ApiRequestFactory.add(detailRequest);
	}

	private void loadPaperInfo() {
		if (paperRequest != null) {
			paperRequest.cancel();
		}
		contentView.showLoading();
		// The stats request is keyed by the current user's id and the exerciseId chosen in
		// onViewCreated.
		paperRequest = ApiRequestFactory.getInstance().getAssignmentStats(String.valueOf(callback.getCloudUser().mId), exerciseId, new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				int returnCode = data.optInt("code");
				if (returnCode == 1 || returnCode == 2) {
					if (returnCode == 2) {
						String msg = data.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
				} else {
					String msg = data.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
					return;
				}

				// Set as soon as the code check passes, even if the question list below turns out
				// to be missing or empty.
				needsLoad = false;

				examId = data.optString("examId");
				subjectCode = data.optString("subjectCode");
				callback.setSubjectCode(subjectCode);
				paperTitleText.setText(data.optString("name"));

				JSONArray array = data.optJSONArray("questions");
				if (array == null) {
					onErrorResponse(null);
					return;
				}
				if (questions != null) {
					questions.clear();
				} else {
					questions = ListUtils.newArrayList();
				}
				// Questions whose index is -1 are left out, and an element that is not a JSON
				// object is logged and skipped.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = null;
					try {
						object = array.getJSONObject(i);
						int index = object.optInt("index");
						if (index != -1) {
							questions.add(new AnswerItem(object));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// With no usable questions the error view is shown and the detail request is never
				// sent.
				if (questions.size() == 0) {
					contentView.showError();
					return;
				}
				if (callback.getCloudUser().mRole == 3
						&& callback.getRoleType() == 3) {
					deadlineText.setText(getString(R.string.paper_correction_deadline, CloudUtils.formatShortDateTime(data.optLong("dueTime"))));
				} else {
					// Sums are restarted on each load. Example: points 5, 5, 10 give maxScore 20;
					// scores 5, 0, 8 give totalScore 13; seconds 30, 45, 60 give usedTime 135.
					maxScore = 0;
					usedTime = 0;
					totalScore = 0;
					errorCountText.setText(getApplicationContext().getString(R.string.report_fragment_correct_err,
																					data.optInt("wrongCount"),
																					data.optInt("quesCount")));
					deadlineText.setText(getApplicationContext().getString(R.string.paper_correction_deadline, CloudUtils.formatShortDateTime(data.optLong("dueTime"))));
					for (AnswerItem item : questions) {
						int score = item.points;
						int currentScore = item.score;
						int time = item.seconds;
						maxScore += score;
						totalScore += currentScore;
						usedTime += time;
					}
					timeText.setText(CloudUtils.formatDuration(usedTime, true));
					correctNumText.setText(getApplicationContext()
								.getString(R.string.report_fragment_usescore,
											totalScore));
				scoreTimeText
									.setText(getApplicationContext().getString(R.string.report_fragment_maxscore_usetime,
																					maxScore,
																					CloudUtils.formatDuration(usedTime, false)));
				}

				// The detail request is chained here so that it starts only after examId,
				// subjectCode and questions are set.
				loadPaperDetail();
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Cleared so that the retry listener set below starts a fresh request without
				// cancelling this one.
				paperRequest = null;
				contentView.showError();
				contentView.setContentListener(new ContentView.ErrorClickListener() {
					@Override
					public void onErrorClick(View v) {
						loadPaperInfo();
					}
				});
				handleAuthError(volleyError, getActivity(),
						LoginActivity.class);
			}

		});
		ApiRequestFactory.add(paperRequest);
	}

	private void finishExercise() {
		// Reuses a loading dialog that is already showing, which happens when called from
		// submitCorrection or after a save; otherwise it opens its own.
		if (submitRequest != null) {
			submitRequest.cancel();
		}
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new CloudDialog(getActivityContext(),
					CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
					getString(R.string.on_submiting), null, null);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
		// Sets the exercise of the done report's user to status 5, passing the current user's id.
		submitRequest = ApiRequestFactory.getInstance().changeExerciseStatus(callback.getDoneReport().userID, callback.getDoneReport().exerciseID, 5, String.valueOf(callback.getCloudUser().mId),			new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				int returnCode = data.optInt("code");
				if (returnCode == 1 || returnCode == 2) {
					if (returnCode == 2) {
						String msg = data.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
				} else {
					String msg = data.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
					return;
				}

				// On success, calls pickUpBonusPoint with the current user id, 7 and the paper id,
				// then clears this student's cached correction images.
				pickUpBonusPoint(callback.getCloudUser().mId + "", 7,
						callback.getPaperId(), null);

				new ClearCacheTask(getApplicationContext())
						.execute(CloudUtils.getPaperCorrectionCacheDir(),
								callback.getPaperId() + "_"
										+ callback.getStudentUserId());
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Marks only this step as failed, so the next submit retries the status change
				// without uploading or saving again.
				submitFailed = true;
				submitRequest.cancel();
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				handleAuthError(volleyError, getActivity(),
						LoginActivity.class);
			}

		});
		ApiRequestFactory.add(submitRequest);
	}

	private void initReportHeader() {
		// Binds the report header's views, then sets the title and the visible container from the
		// roleType and the user's role. For role and roleType pairs not listed below, the layout's
		// default visibility stays as it is.
		View headerView = LayoutInflater.from(getActivityContext()).inflate(
				R.layout.view_paper_correction_report_header, listView, false);
		paperTitleText = (TextView) headerView.findViewById(R.id.exercise_name);
		deadlineText = (TextView) headerView.findViewById(R.id.finish_time);
		unfinishContainer = (LinearLayout) headerView
				.findViewById(R.id.unfinish_uncorrect_container);
		finishContainer = (RelativeLayout) headerView
				.findViewById(R.id.finish_correct_container);

		scoreTimeText = (TextView) headerView.findViewById(R.id.tv_score_usetime);
		timeText = (TextView) headerView.findViewById(R.id.time);
		correctNumText = (TextView) headerView.findViewById(R.id.correct_num);
		errorCountText = (TextView) headerView.findViewById(R.id.tv_error_count);
		mainTitleText = (TextView) headerView.findViewById(R.id.main_title);
		secondTitleText = (TextView) headerView.findViewById(R.id.second_title);

		listView.addHeaderView(headerView);

		// roleType 3 shows the uncorrected message, and role 2 hides its second line.
		if (callback.getRoleType() == 3) {
			if (callback.getCloudUser().mRole == 2) {
				secondTitleText.setVisibility(View.GONE);
			}
			mainTitleText.setText(getApplicationContext().getString(R.string.report_fragment_uncorrect));
			secondTitleText.setText(getApplicationContext().getString(R.string.report_fragment_uncorrect_tip));
			unfinishContainer.setVisibility(View.VISIBLE);
			finishContainer.setVisibility(View.GONE);
		} else if (callback.getRoleType() == 5) {
			unfinishContainer.setVisibility(View.GONE);
			finishContainer.setVisibility(View.VISIBLE);
		} else if (callback.getRoleType() == 4) {

			if (callback.getCloudUser().mRole == 5) {
				unfinishContainer.setVisibility(View.VISIBLE);
				finishContainer.setVisibility(View.GONE);
				scoreTimeText.setVisibility(View.GONE);
				mainTitleText.setText(getApplicationContext().getString(R.string.report_fragment_expired));
				secondTitleText.setText(getApplicationContext().getString(R.string.report_fragment_expired_parent_tips,
																callback.getStudentName()));
			} else if (callback.getCloudUser().mRole == 2) {
				unfinishContainer.setVisibility(View.VISIBLE);
				finishContainer.setVisibility(View.GONE);
				scoreTimeText.setVisibility(View.GONE);
				mainTitleText
						.setText(getApplicationContext().getString(R.string.report_fragment_expired,
											callback.getCloudUser().mNickName));
				secondTitleText.setVisibility(View.GONE);
			}

		} else {// 未提交
			//家长显示未提交
			if (callback.getCloudUser().mRole == 5) {
				unfinishContainer.setVisibility(View.VISIBLE);
				finishContainer.setVisibility(View.GONE);
				scoreTimeText.setVisibility(View.GONE);
				mainTitleText.setText(getApplicationContext().getString(R.string.report_fragment_unsubmit, callback.getStudentName()));
				secondTitleText.setText(getApplicationContext().getString(R.string.report_fragment_unsubmit_tip));
			}else if (callback.getCloudUser().mRole == 2) {
				unfinishContainer.setVisibility(View.VISIBLE);
				finishContainer.setVisibility(View.GONE);
				scoreTimeText.setVisibility(View.GONE);
				mainTitleText.setText(getApplicationContext().getString(R.string.report_fragment_unsubmit, callback.getCloudUser().mNickName));
				secondTitleText.setText(getApplicationContext().getString(R.string.homefragment_schedule_unfinish));
			}

		}
		// The submit menu stays hidden in report mode, so the submit path is reachable only
		// through the correction header.
		bottomMenu.setVisibility(View.GONE);
	}

	/**
	 * Builds corrects json needed by correction api.
	 * 
	 * Returns the formatted json string.
	 */
	private String buildCorrectsJson() {
		// Only corrected infos are written; a null imgUrl becomes an empty string and comment is
		// always empty. count is correctedCount as a string, taken from the last upload pass, not
		// from the number of entries built here; after a successful save it is 0.
		JSONObject root = new JSONObject();
		JSONArray list = new JSONArray();
		for (int i = 0; i < correctionInfos.size(); i++) {
			CorrectionInfo info = correctionInfos.get(i);
			if (info.isCorrected) {
				JSONObject item = new JSONObject();
				try {
					item.put("eqid", info.eqid);
					item.put("qid", info.qid);
					item.put("score", info.score);
					item.put("imgUrl", info.imgUrl == null ? "" : info.imgUrl);
					item.put("comment", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.put(item);
			}
		}

		try {
			root.put("corrects", list);
			root.put("count", String.valueOf(correctedCount));
		} catch (JSONException e) {
		}
		return root.toString();
	}

	/**
	 * True when every part's type is 1 or 3, and also when there are no parts. Because the type is
	 * the highest sectionCode in the part, one item with a higher code makes the result false.
	 */
	private boolean isAllPartsDone() {
		for (int i = 0; i < parts.size(); i++) {
			PaperCorrectPart part = parts.get(i);
			if (part.type == 1
					|| part.type == 3) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Infos whose qid is not in reportMap are ignored, so only correctable questions decide the
	 * result. Returns false until reportMap is built by loadPaperDetail.
	 */
	private boolean isAllCorrected() {
		if (allPartsDone) {
			return true;
		}
		// Reads the infos from the host on every call instead of using the field, so the result
		// reflects the host's current state.
		List<CorrectionInfo> correctionInfos = callback.getCorrectionInfos(
				callback.getPaperId(), callback.getStudentUserId());
		if (correctionInfos == null) {
			correctionInfos = CloudUtils.loadCorrectionInfos(
					callback.getPaperId(), callback.getStudentUserId());
		}
		if (correctionInfos == null || correctionInfos.size() == 0 || reportMap == null) {
			return false;
		}
		for (CorrectionInfo correctionInfo : correctionInfos) {
			String qid = correctionInfo.qid;
			AnswerItem item = reportMap.get(qid);
			if (item == null) {
				continue;
			}
			if (!correctionInfo.isCorrected) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when there are no infos or none is corrected. Unlike isAllCorrected, it does not filter
	 * by reportMap, so a corrected info for any qid makes it false.
	 */
	private boolean isNoneCorrected() {
		if (allPartsDone) {
			return true;
		}
		List<CorrectionInfo> correctionInfos = callback.getCorrectionInfos(
				callback.getPaperId(), callback.getStudentUserId());
		if (correctionInfos == null) {
			correctionInfos = CloudUtils.loadCorrectionInfos(
					callback.getPaperId(), callback.getStudentUserId());
		}
		if (correctionInfos == null || correctionInfos.size() == 0) {
			return true;
		}
		for (CorrectionInfo correctionInfo : correctionInfos) {
			if (correctionInfo.isCorrected == true) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Posts the corrections JSON with the "save" action. On success it clears saveFailed, zeroes
	 * correctedCount and moves on to finishExercise. On failure it sets saveFailed so the next
	 * submit retries the save alone.
	 */
	private void saveCorrects() {
		if (saveRequest != null) {
			saveRequest.cancel();
		}
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new CloudDialog(getActivityContext(),
					CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
					getString(R.string.on_submiting), null, null);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}
		String conrrectInfosJson = buildCorrectsJson();
		saveRequest = ApiRequestFactory.getInstance().correctExam(callback.getClassId(), callback.getPaperId(), callback.getStudentUserId(), conrrectInfosJson,
								"save", new Response.ResponseListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject data) {
				int returnCode = data.optInt("code");
				if (returnCode == 1 || returnCode == 2) {
					if (returnCode == 2) {
						String msg = data.optString("msg");
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
				} else {
					String msg = data.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						CloudToast.makeText(getActivityContext(), msg, 3500).show();
					}
					onErrorResponse(null);
					return;
				}

				saveFailed = false;
				correctedCount = 0;
				finishExercise();

			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				CloudToast.makeText(getActivityContext(), getString(R.string.assignment_message_failed), 3500).show();
				saveFailed = true;
				saveRequest.cancel();
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				handleAuthError(volleyError, getActivity(),
						LoginActivity.class);
			}
		});
		ApiRequestFactory.add(saveRequest);
	}

	/**
	 * One list row per part, with the row position used as the item id. Each row shows the part
	 * title, an optional status icon and a grid that uses the part's own AnswerCardAdapter.
	 */
	class PartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return parts.size();
		}

		@Override
		public Object getItem(int position) {
			return parts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PaperCorrectPart part = parts.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivityContext())
						.inflate(R.layout.item_paper_correction_style, parent,
								false);
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.correction_status);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.circleGrid = (NoScrollGridView) convertView
						.findViewById(R.id.circle_container);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The listener and paperIndex are set on every bind, so a tap always reports the
			// part's current position in parts, even after earlier parts were removed.
			AnswerCardAdapter adapter = part.getAdapter();
			adapter.setOnAnswerSelectedListener(PaperCorrectionStyleFragment.this);
			adapter.setPaperIndex(position);

			// In adapter mode 3 or 5 the status icon is shown and the title's right margin widens
			// to leave room for it. Margins are set in both branches because a recycled row may
			// still carry the other branch's layout params.
			if (adapter.getMode() == 3
					|| adapter.getMode() == 5) {
				LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) viewHolder.titleView
						.getLayoutParams());
				params.setMargins(CloudUtils.dpToPx(getActivityContext(),
						MARGIN_DP), 0, CloudUtils.dpToPx(getActivityContext(),
						MARGIN_WITH_STATUS_DP), 0);
				viewHolder.titleView.setLayoutParams(params);

				viewHolder.statusIcon.setVisibility(View.VISIBLE);
				if (part.isAllCorrected()) {
					viewHolder.statusIcon
							.setBackgroundResource(R.drawable.ic_corrected);
				} else {
					viewHolder.statusIcon
							.setBackgroundResource(R.drawable.ic_un_correction);
				}
			} else {
				LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) viewHolder.titleView
						.getLayoutParams());
				params.setMargins(CloudUtils.dpToPx(getActivityContext(),
						MARGIN_DP), 0, CloudUtils.dpToPx(getActivityContext(),
						MARGIN_DP), 0);
				viewHolder.titleView.setLayoutParams(params);

				viewHolder.statusIcon.setVisibility(View.GONE);
			}

			viewHolder.titleView.setText(part.getTitle());
			viewHolder.circleGrid.setAdapter(adapter);

			return convertView;
		}
	}

	/**
	 * i indexes correctionInfos so that a successful upload can store its imgUrl there for later
	 * passes. Example with 3 expected uploads where one fails: if the failure comes first, the
	 * third callback is a success that sees success 2 and total 3, so it closes the dialog. If the
	 * failure comes last, onFailure closes it.
	 */
	private void uploadImage(final int i, String path, String name) {
		ImageUploader.getInstance().upload(path, name, false,
				new ImageUploader.UploadCallback() {
					@Override
					public void onFailure() {
						// Callbacks can arrive after the fragment has detached; they then return
						// without counting, so the dialog-closing checks are not reached.
						if(getActivity() == null){
							return;
						}
						uploadFinishCount.incrementAndGet();
						if (uploadFinishCount.get() + uploadSuccessCount.get() == correctionInfos
								.size() - skippedCount && loadingDialog != null) {
							loadingDialog.cancel();
						}
						CloudToast.makeText(getActivity(),
								getString(R.string.assignment_message_failed),
								3500).show();
					}

					@Override
					public void onError() {
						// Handled the same way as onFailure: counted as a finished, unsuccessful
						// upload.
						if(getActivity() == null){
							return;
						}
						uploadFinishCount.incrementAndGet();
						if (uploadFinishCount.get() + uploadSuccessCount.get() == correctionInfos
								.size() - skippedCount && loadingDialog != null) {
							loadingDialog.cancel();
						}
						CloudToast.makeText(getActivity(),
								getString(R.string.assignment_message_failed),
								3500).show();
					}

					@Override
					public void onSuccess(JSONObject data) {
						if(getActivity() == null){
							return;
						}
						uploadSuccessCount.incrementAndGet();
						correctionInfos.get(i).imgUrl = "http://images.example/"
								+ data.optString("key");
						// Saves only when every expected upload succeeded; a mix of results ends
						// with the dialog closed and no save, and the next submit re-uploads only
						// the images without an imgUrl.
						if (uploadSuccessCount.get() == correctionInfos.size()
								- skippedCount) {
							saveCorrects();
						} else if (uploadFinishCount.get()
								+ uploadSuccessCount.get() == correctionInfos
								.size() - skippedCount) {
							if (loadingDialog != null) {
								loadingDialog.cancel();
							}
							CloudToast
									.makeText(getActivity(),
											getString(R.string.assignment_message_failed),
											3500).show();
						}
					}
				});
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView titleView;
		ImageView statusIcon;
		NoScrollGridView circleGrid;
	}

	/**
	 * Takes no arguments; every input comes from the host through Callback once the fragment is
	 * attached.
	 */
	public static PaperCorrectionStyleFragment newInstance() {
		PaperCorrectionStyleFragment fragment = new PaperCorrectionStyleFragment();
		return fragment;
	}
}
