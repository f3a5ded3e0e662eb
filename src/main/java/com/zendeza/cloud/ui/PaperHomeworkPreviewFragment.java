/*
 * Shows a preview of a paper homework and runs its submission. loadData fetches the paper and
 * groups its questions into sections using groupTitleList and questionTable. It marks each
 * section's progress from server answers and cached picture files, then sets the confirm button to
 * start, continue or submit. Submitting runs startPhotoUpload, whose PhotoMergeTask merges each
 * question's cached pictures into one JPEG and uploads it; when every upload has succeeded,
 * submitAnswers posts the picture URLs and then submitHomework(3) closes the homework. The host
 * Activity must implement Callback, and onFragmentResume reloads pictureInfos before calling
 * loadData, so both the progress marks and the uploads work from that map.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.adapters.PreviewAdapter;
import com.zendeza.cloud.util.ClearCacheTask;
import com.zendeza.cloud.util.ImageUploader;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the head view's back button, the confirm button, the error
 * view's retry and clicks on list rows, so every user action enters through the overrides below.
 */
public class PaperHomeworkPreviewFragment extends CloudFragment
        implements HeadView.LeftViewClickListener, View.OnClickListener,
        ContentView.ErrorClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "PaperHomeworkPreviewFragment";
    /**
     * STATE_START opens the first group, STATE_CONTINUE opens firstUnfinishedGroup and
     * STATE_SUBMIT shows the confirm dialog; loadData picks the value and onClick switches on it.
     */
    public static final int STATE_START = 1;
    public static final int STATE_CONTINUE = 2;
    public static final int STATE_SUBMIT = 3;

    private ContentView contentView;
    private ListView listView;
    private TextView paperTitleView;
    private TextView paperInfoView;
    private TextView confirmButton;
    private PreviewAdapter adapter;

    /**
     * Set in onAttach from the host Activity, which must implement Callback; nearly every method
     * reads session, class and camera settings through it.
     */
    private Callback callback;
    private Request loadRequest;
    private Request submitRequest;
    private int state;
    /**
     * Built by loadData and handed both to PreviewAdapter and to callback.setGroups. Because the
     * same list object is shared, later reloads clear and refill it in place instead of replacing
     * it.
     */
    private List<SectionGroup>  groups;
    private CloudDialog resultDialog;
    private CloudDialog loadingDialog;

    /**
     * Smallest list position of a group that still has an unfinished question, or -1 when none
     * does. This decides whether the submit dialog warns and where "continue" jumps.
     */
    private int firstUnfinishedGroup = -1;

    /**
     * The upload callbacks count results here. The sum is compared with pictureInfos.size() -
     * skippedCount to tell when every started upload has reported back.
     */
    private AtomicInteger uploadSuccessCount = new AtomicInteger(0);
    private AtomicInteger uploadFailCount = new AtomicInteger(0);
    /**
     * Questions in pictureInfos that PhotoMergeTask did not upload: no cached pictures, a failed
     * merge or save, or a picUrl set by an earlier attempt.
     */
    private int skippedCount;
    private PhotoMergeTask photoTask;
    /**
     * Set when submitAnswers fails. The next startPhotoUpload then skips merging and uploading and
     * only posts the answers again.
     */
    private boolean loadFailed;
    /**
     * Set when submitHomework fails. The next startPhotoUpload goes straight to submitHomework(3),
     * unless loadFailed is also set, which is checked first.
     */
    private boolean submitFailed;
    private Request answerRequest;

    /**
     * Keyed by question id. Each value carries the locally measured costTime and the picUrl filled
     * in by a successful upload. onFragmentResume reloads the map from
     * CloudUtils.loadPaperHomeworkInfoMap.
     */
    private ArrayMap<String, PaperHomeworkFragment.PaperHomeworkInfo> pictureInfos;
    /**
     * Both flags are raised in loadData when cached answer pictures exist, "_0.jpg" for normal and
     * "_0_photo.jpg" for camera. Together they choose the camera mode passed to the host.
     */
    private boolean hasNormalPhoto = false;
    private boolean hasCameraPhoto = false;


    /**
     * One question entry from the paper response. The opt* readers yield an empty string or 0 for
     * missing keys, so a partial entry still builds.
     */
    class QuestionInfo {
        public String  questionId;
        public String  answerId;
        public int     score;
        public int     sectionCode;
        public int     costSeconds;
        public String  answer;

        QuestionInfo(JSONObject json) {
            this.questionId = json.optString("questionID");
            // The answer id is later parsed with Integer.parseInt when a group's questions are
            // arranged, so it must be numeric.
            this.answerId   = json.optString("id");
            this.score      = json.optInt("score");
            this.sectionCode= json.optInt("sectionCode");
            this.costSeconds = json.optInt("seconds");
            this.answer     = json.optString("answer");
        }
    }

    /**
     * Takes no arguments; all paper context comes from the host through Callback.
     */
    public static PaperHomeworkPreviewFragment newInstance() {
        PaperHomeworkPreviewFragment fragment = new PaperHomeworkPreviewFragment();
        return fragment;
    }

    // group holds question element.
    public class SectionGroup {
        /**
         * Types 1 and 3 are handled as camera groups. They are left out of the submit JSON, a
         * question in them without an answer always counts as unfinished, and isAllCameraGroups
         * tests for them.
         */
        public int                     groupType;
        public String                  title;
        public List<String>            questionIds;
        /**
         * Maps question id to answer id. buildSubmitJson uses it to decide which pictures belong
         * to this section and sends the answer id as "qid".
         */
        public ArrayMap<String,String> questionAnswerMap;
        /**
         * Position of the first unfinished question within questionIds, or -1. openQuestion falls
         * back to position 0 when it is -1.
         */
        public int                     firstUnfinishedIndex;
        public int                     unfinishedCount;
        public String                  statusText;
        public String                  costText;

        public SectionGroup() {
            this.firstUnfinishedIndex = -1;
            this.unfinishedCount = 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("The container activity should implement the PaperHomeworkPreviewFragment#Callback." );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paper_homework_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the views. Error-view clicks come back through onErrorClick, which reloads the
        // paper.
        super.onViewCreated(view, savedInstanceState);
        ((HeadView) findView(R.id.head_view)).setLeftViewClickListener(this);
        contentView  = (ContentView) findView(R.id.content);
        contentView.setContentListener(this);

        listView     = (ListView) findView(R.id.list_view);
        paperTitleView = (TextView) findView(R.id.paper_title);
        paperInfoView  = (TextView) findView(R.id.paper_info);
        confirmButton= (TextView) findView(R.id.confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Builds {"sections":[{"code":type,"questions":[...]}]} from the adapter's groups. Each
     * question entry carries id = question id, seconds, answer = uploaded picture URL, qid =
     * answer id and isCameraPic. It needs the adapter set by loadData. A JSONException from put is
     * swallowed, so a failing entry is left out rather than aborting the submit.
     */
    private String buildSubmitJson() {
        JSONObject result = new JSONObject();
        JSONArray  sections= new JSONArray();
        boolean isCameraPic = false;
        for (int i = 0 ; i < adapter.getCount(); i++ ) {
            SectionGroup item = (SectionGroup)adapter.getItem(i);
            // Camera groups (types 1 and 3) add no section at all.
            if ( item.groupType == 1
                || item.groupType == 3 ) {
                continue;
            }

            JSONObject section = new JSONObject();
            JSONArray  questions = new JSONArray();
            try {section.put("code", item.groupType); } catch(JSONException e) {}

            // uploaded photo info.
            Iterator it = pictureInfos.entrySet().iterator();
            // The whole picture map is scanned again for every section. Only questions of this
            // section that already have a non-empty picUrl are kept, so pictures that failed to
            // upload are absent from the payload.
            while(it.hasNext()) {
                JSONObject question = new JSONObject();
                Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo> kv = (Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo>) it.next();
                String qid = kv.getKey();
                if (!item.questionAnswerMap.containsKey(qid)) continue;  // not this one.
                PaperHomeworkFragment.PaperHomeworkInfo info = kv.getValue();
                if (TextUtils.isEmpty(info.picUrl)) continue;

                try {
                    question.put("id", qid);
                    question.put("seconds", info.costTime);
                    question.put("answer", info.picUrl);
                    question.put("qid", item.questionAnswerMap.get(qid));
                    // The flag sits outside both loops, so once camera mode 2 sets it, it stays
                    // true for every later entry and section.
                    if (callback.getCameraMode() == 2) isCameraPic = true;
                    question.put("isCameraPic", isCameraPic);
                    questions.put(question);
                } catch(JSONException  e) {
                }
            }

            try {
                section.put("questions", questions);
                sections.put(section);
            }catch(JSONException e){}
        }

        try {
            result.put("sections", sections);
        } catch(JSONException e) {}
        return result.toString();
    }

    /**
     * True when every group is of type 1 or 3, and also for an empty list.
     */
    private boolean isAllCameraGroups() {
        for (int i = 0 ; i < groups.size(); i++) {
            SectionGroup group = groups.get(i);
            if (group.groupType != 1 && group.groupType != 3 ) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some camera group has at least one finished question. For example, 4 questions
     * with 3 unfinished gives true, and 0 unfinished also gives true, but 4 unfinished gives
     * false.
     */
    private boolean hasPartialCameraGroup() {
        for (int i = 0; i < groups.size(); i++) {
            SectionGroup group = groups.get(i);
            if (group.groupType != 1 && group.groupType != 3 )  {
                continue;
            }

            if (group.questionIds != null && group.unfinishedCount != group.questionIds.size()) {
                return true;
            }
        }
        return false;
    }

    private void submitAnswers() {
        // Drops any earlier answer request so only one answer post is in flight.
        if (answerRequest != null) answerRequest.cancel();

        String answerstring = buildSubmitJson();
        // Keeps the loading dialog that startPhotoUpload already shows and only creates one when
        // none is visible.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE,
                    null, getString(R.string.on_submiting), null, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        answerRequest = ApiRequestFactory.getInstance().submitPaperAnswers(callback.getSessionId(), callback.getCloudTaskId(), answerstring,
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        int code = json.optInt("code");
                        // Codes 1 and 2 both count as success; code 2 also shows the server
                        // message. The final homework submit then reuses the same loading dialog.
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = json.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 2000).show();
                            }

                            // submit home work.
                            submitHomework(3);
                        }  else {
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // An unexpected code goes through the same failure path with a null
                            // error, setting loadFailed so a retry posts the answers again without
                            // re-uploading.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadFailed = true;
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        String msg = getString(R.string.assignment_message_failed);
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();

                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });
        ApiRequestFactory.addRequest(answerRequest);
    }

    private void startPhotoUpload() {
        // Always replaces the loading dialog with a fresh one, covering all three paths below.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new CloudDialog(getActivityContext(),
                CloudDialog.ButtonStyle.PUSH_MESSAGE, null,
                getString(R.string.on_submiting), null, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // A retry resumes at the step that failed. A failed answer post is redone before a failed
        // final submit, and neither path merges or uploads pictures again.
        if (loadFailed) {
            submitAnswers();
            return;
        } else if (submitFailed) {
            submitHomework(3);
            return;
        }

        // Resets the counters before a new round so results left from an earlier attempt cannot
        // meet the completion test in uploadPhoto.
        uploadSuccessCount.set(0);
        uploadFailCount.set(0);
        skippedCount = 0;

        // merge the answer pictures in the background, then upload them
        photoTask = new PhotoMergeTask();
        photoTask.execute();
    }
    /**
     * For each question key in pictureInfos it counts the cached pictures under "<session>_<key>".
     * It then decodes "<session>_<key>_<i>.jpg", or "<session>_<key>_<i>_photo.jpg" in camera mode
     * 2. The pictures are merged, fitted to width in mode 2 and concatenated otherwise, and saved
     * as one JPEG named "<session>_<key>". For example, session s, key q7, two pictures in mode 2
     * reads s_q7_0_photo.jpg and s_q7_1_photo.jpg.
     */
    class PhotoMergeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... maps) {

            // This runs on a background thread but reads callback and pictureInfos and calls
            // submitHomework, which builds dialogs and requests. pictureInfos must not be replaced
            // by onFragmentResume while it runs.
            // The uploads start once every picture is counted, so an upload that ends early is
            // checked against the final skipped total.
            List<String[]> uploads = new ArrayList<String[]>();
            Iterator it = pictureInfos.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo> kv = (Map.Entry<String, PaperHomeworkFragment.PaperHomeworkInfo>) it.next();
                String key = kv.getKey();
                int count = PictureUtil.countPictures(callback.getSessionId() + "_" + key);

                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (int i = 0 ;i < count; i++) {
                    Bitmap bitmap;
                    String filename ;
                    if (callback.getCameraMode() == 2) {
                        filename = callback.getSessionId() +
                                "_" + key + "_" + i + "_photo.jpg";
                    } else {
                        filename = callback.getSessionId() +
                                "_" + key + "_" + i + ".jpg";
                    }
                    bitmap = BitmapFactory.decodeFile(new File(CloudUtils.getPaperHomeworkCacheDir(), filename).getAbsolutePath());

                    // A file that fails to decode still adds a null entry, so the list size always
                    // equals count.
                    bitmaps.add(bitmap);
                }
                // The list is empty only when countPictures found nothing, and such a question
                // counts as skipped.
                if (bitmaps.size() == 0) {
                    skippedCount++;
                    continue;
                }
                Bitmap merge;
                if (callback.getCameraMode() == 2) {
                    merge = PictureUtil.mergeBitmapsFitWidth(bitmaps);
                } else {
                    merge = CloudUtils.concatBitmaps(bitmaps);
                }

                if (merge == null) {
                    skippedCount++;
                    continue;
                }

                String filename = callback.getSessionId() + "_" + key;
                //存储操作
                String path = PictureUtil.saveJpeg(CloudUtils.getPaperHomeworkCacheDir(), filename, merge);
                if (TextUtils.isEmpty(path)) {
                    skippedCount++;
                    continue;
                }

                // A question with a picUrl from an earlier attempt is not uploaded again. The
                // merge and save above still ran for it.
                if (kv.getValue().picUrl != null && !kv.getValue().picUrl.equals("")) {
                    skippedCount++;
                    continue;
                }
                // The upload name is the file name after the last "/", for example ".../s_q7.jpg"
                // gives "s_q7.jpg".
                String name = path.substring(path.lastIndexOf("/") + 1);
                uploads.add(new String[] {key, path, name});
            }
            for (String[] upload : uploads) {
                uploadPhoto(upload[0], upload[1], upload[2]);
            }
            // When every question was skipped no upload callback will fire, so the homework is
            // closed here directly, without a separate answer post.
            if(skippedCount==pictureInfos.size()){
                submitHomework(3);
            }

            return null;
        }
    }

    /**
     * Cancels any earlier load and then requests the paper. On success it fills the title and
     * info, builds the section groups, works out each group's progress and time, and picks the
     * button state and camera mode. It then decides whether to start submitting on its own.
     */
    private void loadData() {
        if (loadRequest != null) loadRequest.cancel();
        contentView.showLoading();
        loadRequest = ApiRequestFactory.getInstance().getPaperHomework(callback.getClassId(), callback.getSessionId(),
                new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                // Codes 1 and 2 are both treated as success; code 2 also shows the server message.
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }

                    String title = json.optString("name");
                    paperTitleView.setText(title);
                    callback.setPaperName(title);

                    String count = json.optString("count");
                    List<QuestionInfo> questions = new ArrayList<PaperHomeworkPreviewFragment.QuestionInfo>();
                    int score = 0;

                    // collect the questions listed under the section types 1, 2, 3 and 9
                    Iterator<String> it = json.keys();
                    // Only the keys "1", "2", "3" and "9" hold question arrays. Every question in
                    // them adds its score to the total and joins the pool that the groups are
                    // matched against.
                    while (it.hasNext()){
                        String type = it.next();
                        if(!String.valueOf(1).equals(type) &&
                                !String.valueOf(2).equals(type) &&
                                !String.valueOf(3).equals(type) &&
                                !String.valueOf(9).equals(type)){
                            continue;
                        }
                        JSONArray questionList = (JSONArray) json.opt(type);
                        if(questionList!=null&&questionList.length()>0){
                            for(int j = 0 ; j< questionList.length();j++){
                                JSONObject question= questionList.optJSONObject(j);
                                if(question==null){
                                    continue;
                                }
                                score+=question.optInt("score");
                                //取得其各大题的id、答案id 总分 秒数 等信息
                                QuestionInfo qi = new QuestionInfo(question);
                                questions.add(qi);
                            }
                        }
                    }

                    // Reuses the existing list object because the adapter and the host may still
                    // hold it.
                    if (groups == null) {
                        groups = new ArrayList<SectionGroup>();
                    } else {
                        groups.clear();
                    }
                    // The response must carry an array under the key "10000" with the paper object
                    // first. optJSONArray gives null when it is absent, and the chained call then
                    // throws.
                    JSONObject paper = json.optJSONArray(String.valueOf(10000)).optJSONObject(0);
                    callback.setPaperId(paper.optString("id"));
                    long totalTime = paper.optLong("seconds");
                    // Minutes use integer division, so 1500 seconds shows "25" and 1550 seconds
                    // also shows "25".
                    paperInfoView.setText(getString(R.string.paper_homework_preview_info,
                            score,count,String.valueOf(totalTime/60)));

                    JSONArray areas = paper.optJSONArray("groupTitleList");
                    // Without group titles the method returns here, leaving the loading view and
                    // the previous state unchanged.
                    if ( areas == null || areas.length() <= 0 ) {
                        return;
                    }
                    // Each non-empty title becomes one group, in the order the server lists them.
                    for (int i = 0 ; i < areas.length(); i++) {
                        String area = areas.optString(i);
                        if (!TextUtils.isEmpty(area)) {
                            SectionGroup item = new SectionGroup();
                            item.title = area;
                            groups.add(item);
                        }
                    }

                    /**
                     * 然后进行各个分组和题型的信息配置:
                     * 每个SectionGroup 即画面上的每个大组
                     */
                    int finishedSection = 0,partDoneSection = 0,finishedCost = 0;
                    JSONObject questionTable = paper.optJSONObject("questionTable");
                    firstUnfinishedGroup = -1;
                    boolean hasDrawQuestion = false;
                    // Each group looks up its question array in questionTable by its title and
                    // matches every id against the collected pool. Matched questions leave the
                    // pool, so a question is assigned to one group at most.
                    for (int i = 0 ; i < groups.size(); i++) {
                        SectionGroup item = groups.get(i);
                        // questionTable must exist; a group title without an array in it has no
                        // questions.
                        JSONArray _questions = questionTable.optJSONArray(item.title);
                        List<QuestionInfo> correlates = new ArrayList<PaperHomeworkPreviewFragment.QuestionInfo>();
                        List<String> questionIds = new ArrayList<String>();
                        ArrayMap<String, String> questionAnswerMap = new ArrayMap<String, String>();
                        int cost = 0;
                        int unFinished = 0;
                        int firstUnfinishedQuestion = -1;

                        // match every question of this group with the collected question info
                        for ( int j = 0; _questions != null && j < _questions.length(); j++ ) {
                            JSONObject Q = _questions.optJSONObject(j);
                            if (Q == null) continue;
                            String qid = Q.optString("id");
                            for ( int k = 0; k < questions.size(); k++) {
                                QuestionInfo qi = questions.get(k);
                                if ( qi != null && qid.equals(qi.questionId)) {
                                    questionAnswerMap.put(qi.questionId, qi.answerId);
                                    questionIds.add(qi.questionId);
                                    // The server's seconds are added first. If the local info has
                                    // a costTime, it replaces qi.costSeconds and is added as well,
                                    // so server 30 and local "45" add 75 to cost. Integer.parseInt
                                    // throws if costTime is not numeric.
                                    cost += qi.costSeconds;
                                    if(pictureInfos!=null){
                                        PaperHomeworkFragment.PaperHomeworkInfo info = pictureInfos.get(qid);
                                        if(info!=null){
                                            String time = info.costTime;
                                            if(time!=null){
                                                qi.costSeconds = Integer.parseInt(time);
                                                cost +=qi.costSeconds;
                                            }
                                        }

                                    }

                                    //查找未完成题目
                                    boolean unfinishedQuestion;
                                    int groupType = item.groupType;
                                    // A server answer always marks the question finished. Without
                                    // one, a camera-type question stays unfinished, and any other
                                    // question counts as finished once either cached picture file
                                    // exists and is non-empty.
                                    if (!TextUtils.isEmpty(qi.answer)) {
                                        unfinishedQuestion = false;
                                    } else {
                                        // check whether a picture has been saved already.
                                        if (groupType == 1 || groupType == 3) {
                                            unfinishedQuestion = true;
                                            hasDrawQuestion = true;
                                        } else {
                                            File uploadedTest = new File(CloudUtils.getPaperHomeworkCacheDir(),
                                                    callback.getSessionId() + "_" + qi.questionId + "_0.jpg");
                                            File uploadedPhoto = new File(CloudUtils.getPaperHomeworkCacheDir(),
                                                    callback.getSessionId() + "_" + qi.questionId + "_0_photo.jpg");

                                            unfinishedQuestion = !((uploadedTest.exists() && uploadedTest.length() != 0) ||
                                                    (uploadedPhoto.exists() && uploadedPhoto.length() != 0));
                                            // The camera-mode flags depend only on whether the
                                            // files exist, not on their length.
                                            if (uploadedPhoto.exists()) {
                                                hasCameraPhoto = true;
                                            }
                                            if (uploadedTest.exists()) {
                                                hasNormalPhoto = true;
                                            }

                                        }
                                    }

                                    if (unfinishedQuestion) {
                                        unFinished++;
                                        // The index is taken before the add below, so it is the
                                        // question's own position in correlates.
                                        if (firstUnfinishedQuestion < 0)
                                            firstUnfinishedQuestion = correlates.size();

                                        // Empty groups are removed before the loop moves past
                                        // them, so i is already the final list position that the
                                        // adapter and openQuestion use.
                                        if (firstUnfinishedGroup == -1) {
                                            firstUnfinishedGroup = i;
                                        } else {
                                            if (i < firstUnfinishedGroup) {
                                                firstUnfinishedGroup = i;
                                            }
                                        }
                                    }
                                    correlates.add(qi);
                                    // Removing inside the loop is fine because of the immediate
                                    // break.
                                    questions.remove(k);
                                    break;
                                }
                            }
                        }

                        // Stepping i back makes the group that shifts into this slot get processed
                        // instead of being skipped.
                        if (correlates.size() == 0) {
                            groups.remove(i);
                            i--;
                        } else {
                            // Rebuilds questionIds by looking up each answer id in sortMap in the
                            // order the keys were added. With distinct answer ids the order comes
                            // out unchanged; when two questions share an answer id, both positions
                            // get the id that was put last.
                            List<Integer> keys = new ArrayList<Integer>();
                            SimpleArrayMap<Integer,String> sortMap = new ArrayMap<Integer, String>();
                            for(int k = 0;k<questionIds.size();k++){
                                String id = questionIds.get(k);
                                int key = Integer.parseInt(questionAnswerMap.get(id));
                                keys.add(key);
                                sortMap.put(key,id);
                            }
                            questionIds.clear();
                            for(int k = 0;k<keys.size();k++){
                                questionIds.add(sortMap.get(keys.get(k).intValue()));
                            }
                            item.questionIds = questionIds;
                            item.questionAnswerMap = questionAnswerMap;
                            item.unfinishedCount = unFinished;
                            item.firstUnfinishedIndex = firstUnfinishedQuestion;
                            // For example, 5 questions with 2 unfinished is "part done" with the
                            // text "3/5". 0 unfinished counts toward finishedSection, and 5
                            // unfinished is "not started".
                            if (unFinished == questionIds.size()) {
                                // completely undone
                                item.statusText = getString(R.string.paper_homework_not_start);
                            } else if (unFinished == 0) {
                                // all done for now.
                                finishedSection++;
                                item.statusText = getString(R.string.paper_homework_all_done);
                            } else {
                                // part done for now.
                                partDoneSection++;
                                item.statusText = getString(R.string.paper_homework_part_done,
                                        (questionIds.size()-unFinished)+"/"+questionIds.size());
                            }

                            // Rounds seconds to whole minutes half-up, so 90 s gives 2 and 29 s
                            // gives 0. Any positive cost below half a minute is raised to 1 so it
                            // never shows as 0; for example, 20 s shows 1.
                            int roundCost = new BigDecimal(cost/60.0F).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                            if (roundCost <= 0 && cost > 0) {
                                roundCost = 1;
                            }
                            item.costText = getString(R.string.paper_homework_cost_time,roundCost);

                            // The total over all groups is subtracted from the paper's time limit
                            // further down to get the time left.
                            finishedCost += cost;
                        }
                    }

                    // judge status.
                    final Set<String> fromLast = getPreferences().getStringSet("PaperHomeworkFromLast", null);

                    // When every group is a camera type, a partially done group or a session id
                    // recorded under PaperHomeworkFromLast leads to submit. The second branch
                    // tests the same condition as the first, so it can never be reached, and such
                    // papers fall through to continue.
                    if (isAllCameraGroups()) {
                        if (hasPartialCameraGroup()
                                || (fromLast != null && fromLast.contains(callback.getSessionId()) )) {
                            // show submit.
                            state = STATE_SUBMIT;
                            confirmButton.setText(R.string.paper_homework_submit);
                        } else if (hasPartialCameraGroup()
                                || (fromLast != null && fromLast.contains(callback.getSessionId()))) {
                            state = STATE_START;
                            confirmButton.setText(R.string.paper_homework_not_start_yet);
                        } else {
                            state = STATE_CONTINUE;
                            confirmButton.setText(R.string.paper_homework_continue);
                        }

                    } else {
                        // For papers that are not all camera groups: submit when every group is
                        // done, start when nothing is done or part done, and continue otherwise.
                        if (finishedSection == groups.size()
                                || (fromLast != null && fromLast.contains(callback.getSessionId()) ) ) {
                            state = STATE_SUBMIT;
                            confirmButton.setText(R.string.paper_homework_submit);
                        } else if (partDoneSection == 0
                                && finishedSection == 0) {
                            state = STATE_START;
                            confirmButton.setText(R.string.paper_homework_not_start_yet);
                        } else {
                            state = STATE_CONTINUE;
                            confirmButton.setText(R.string.paper_homework_continue);
                        }

                        // Also switches to submit when all groups but one are done and a camera
                        // question exists. For example, 4 groups with 3 finished and
                        // hasDrawQuestion true gives submit.
                        if ((finishedSection == groups.size() - 1
                                && hasDrawQuestion)
                                || (finishedSection == groups.size()
                                && !hasDrawQuestion)
                                || (fromLast != null && fromLast.contains(callback.getSessionId()))) {
                            state = STATE_SUBMIT;
                            confirmButton.setText(R.string.paper_homework_submit);
                        }
                    }

                    if (groups != null && groups.size() > 0) {
                        // A new adapter is made on every successful load. List row positions equal
                        // group indexes, which onItemClick passes on to openQuestion.
                        adapter = new PreviewAdapter(getActivityContext(), groups);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(PaperHomeworkPreviewFragment.this);
                        callback.setGroups(groups);

                        // Only normal picture files gives mode 1 and only camera picture files
                        // gives mode 2; both or neither gives 0. Mode 2 later selects the "_photo"
                        // file names, the fit-width merge and isCameraPic.
                        if (hasNormalPhoto && !hasCameraPhoto) {
                            callback.setCameraMode(1);
                        } else if (!hasNormalPhoto && hasCameraPhoto) {
                            callback.setCameraMode(2);
                        } else {
                            // both exists or none exists.
                            callback.setCameraMode(0);
                        }

                        contentView.showContent();
                        // When time has run out, the upload starts on its own. For example, a 1800
                        // s limit with 1900 s spent gives timeLeft -100, which starts the upload
                        // and reports 0. With time left, it uploads only if the host says a submit
                        // is pending.
                        long timeLeft = totalTime - finishedCost;
                        if (timeLeft <= 0) {

                            startPhotoUpload();
                            callback.setTimeLeft(0);
                            callback.saveElapsed(0);
                        } else {
                            if (callback.isSubmitPending()) {
                                startPhotoUpload();
                            }
                            callback.setTimeLeft(timeLeft);
                            callback.saveElapsed(0);
                        }
                    } else {
                        // A paper with no matched groups is shown as a load error.
                        onErrorResponse(null);
                    }
                } else {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error view's retry click calls onErrorClick, which runs loadData again.
                contentView.showError();
                loadRequest.cancel();

                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.addRequest(loadRequest);
    }

    /**
     * Uploads one merged picture and tracks the result. The expected total is pictureInfos.size()
     * - skippedCount; for example, 5 infos with 2 skipped expects 3. Inside this method the local
     * named callback hides the host field of the same name.
     */
    private void uploadPhoto(final String questionId, String path, String name) {
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                // Results that arrive while no Activity is attached are not counted.
                if (getActivity() != null) {
                    uploadFailCount.incrementAndGet();

                    // Only the last outstanding result closes the loading dialog, but a failure
                    // toast is shown for every failed upload.
                    if (uploadFailCount.get() + uploadSuccessCount.get() == pictureInfos.size() - skippedCount) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                    CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed),
                            3500).show();
                }
            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    uploadFailCount.incrementAndGet();

                    if (uploadFailCount.get() + uploadSuccessCount.get() == pictureInfos.size() - skippedCount) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }
                    CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed),
                            3500).show();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (getActivity() != null) {
                    uploadSuccessCount.incrementAndGet();
                    String.valueOf(uploadFailCount.intValue());
                    // Storing the URL lets buildSubmitJson include this picture and lets a later
                    // PhotoMergeTask run skip re-uploading it.
                    pictureInfos.get(questionId).picUrl = "http://files.example/" + response.optString("key");

                    // The answer post starts only when every expected upload succeeded. If the
                    // last result arrives with some failures, the dialog closes and the flow stops
                    // until the user submits again.
                    if (uploadSuccessCount.get() == pictureInfos.size() - skippedCount) {
                        submitAnswers();
                    } else if (uploadFailCount.get() + uploadSuccessCount.get() == pictureInfos.size() - skippedCount) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        CloudToast.makeText(getActivity(), getString(R.string.assignment_message_failed),
                                3500).show();
                    }
                }
            }
        };

        ImageUploader i = ImageUploader.getInstance();
        i.upload(path, name, false, callback);
    }

    /**
     * Negative indexes are ignored, which covers firstUnfinishedGroup being -1. It throws before
     * loadData has set the adapter. The host is given the question, group and question id before
     * the answer page opens, and a group with no unfinished question opens at its first question.
     */
    private void openQuestion(int index) {
        if (index >= 0) {
            if (adapter == null) {
                throw new IllegalArgumentException("The adapter can not be null");
            }

            SectionGroup item = (SectionGroup)adapter.getItem(index);
            // get first unfinished question
            int selectedQuestion = groups.get(index).firstUnfinishedIndex;
            selectedQuestion = selectedQuestion == -1 ? 0 : selectedQuestion;

            callback.selectQuestion(selectedQuestion);
            callback.setGroupIndex(index);
            callback.setQuestionId(item.questionIds.get(selectedQuestion));
            callback.openAnswerPage(this);
        }
    }

    /**
     * The title depends on whether everything is done. Confirming on an all-camera paper closes it
     * with status 5 and skips picture upload. Otherwise the merge-upload-answer chain starts, and
     * cancelling an incomplete paper jumps to its first unfinished group.
     */
    private void showSubmitDialog(final boolean allDone) {
        resultDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.OK_CANCEL,
                getString(allDone ?
                        R.string.homework_sure_dialog_title :
                        R.string.paper_homework_not_done_title),
                null, null,
                new CloudDialog.ClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if ( isAllCameraGroups() ) {
                            submitHomework(5);
                        } else {
                            startPhotoUpload();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        if (!allDone) openQuestion(firstUnfinishedGroup);
                    }
                });
        resultDialog.setPositiveText(R.string.paper_homework_sure_commit);
        resultDialog.setNegativeText(R.string.assignment_textbook_cannotmatch_cancel);
        resultDialog.show();
    }

    /**
     * Closes the homework with the given status: 3 after the picture and answer path, 5 for
     * all-camera papers. It reuses a visible loading dialog.
     */
    private void submitHomework(int status) {
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new CloudDialog(getActivityContext(), CloudDialog.ButtonStyle.PUSH_MESSAGE,
                    null, getString(R.string.on_submiting), null, null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        submitRequest = ApiRequestFactory.getInstance().submitPaperHomework(callback.getSessionId(), callback.getClassId(),
                status,  null, new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                int code = json.optInt("code");
                if (code == 1 || code == 2) {
                    if (code == 2) {
                        String msg = json.optString("msg");
                        CloudToast.makeText(getActivityContext(),msg,3500).show();
                    }

                    // On success it shows a success dialog that cannot be dismissed and whose
                    // confirm opens MainActivity. The session's cached picture files are deleted
                    // by ClearCacheTask in the background.
                    if(loadingDialog!=null){
                        loadingDialog.cancel();
                    }
                    resultDialog = new CloudDialog(getActivityContext(),
                            CloudDialog.ButtonStyle.TITLE_ICON, getString(R.string.assignment_message_success),
                            null, null,
                            new CloudDialog.ClickListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(getActivityContext(), MainActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                    resultDialog.setCanceledOnTouchOutside(false);
                    resultDialog.setCancelable(false);
                    resultDialog.show();
                    new ClearCacheTask(getApplicationContext()).execute(
                            CloudUtils.getPaperHomeworkCacheDir(), callback.getSessionId() );
                    return;
                }  else {
                    String msg = json.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        CloudToast.makeText(getActivityContext(), msg, 3500).show();
                    }
                    onErrorResponse(null);
                    return;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Marks the failure so the next startPhotoUpload retries only this step, and shows
                // the error view.
                submitFailed = true;
                contentView.showError();
                if( loadingDialog!=null){
                    loadingDialog.cancel();
                }

                handleAuthError(error, getActivity(), LoginActivity.class);
            }
        });
        ApiRequestFactory.addRequest(submitRequest);
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The button acts on the state chosen by the last successful loadData.
            switch (state) {
                case STATE_START:
                    openQuestion(0);
                    break;
                case STATE_CONTINUE:
                    openQuestion(firstUnfinishedGroup);
                    break;
                case STATE_SUBMIT:
                    // -1 means no unfinished question was found, so the dialog is shown in its
                    // "all done" form.
                    if ( firstUnfinishedGroup != -1 ) {
                        showSubmitDialog(false);
                    } else {
                        showSubmitDialog(true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onErrorClick(View v) {
        loadData();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Always reports the back press as handled after handing it to the base class.
        super.onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Stops the load, answer and submit requests and the merge task, and closes the loading
        // dialog, so no progress UI stays open while the fragment is not in front.
        if (loadRequest != null) loadRequest.cancel();
        if (submitRequest != null) submitRequest.cancel();
        if (photoTask != null) {
            photoTask.cancel(true);
            photoTask = null;
        }
        if (answerRequest != null) answerRequest.cancel();

        if (loadingDialog != null) loadingDialog.cancel();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        // The map is reloaded on every resume, so pictures and times saved on the answer pages are
        // reflected in the next loadData.
        if (pictureInfos != null)
            pictureInfos.clear();
        pictureInfos = CloudUtils.loadPaperHomeworkInfoMap(callback.getSessionId());
        if (callback.isReadyToLoad()) loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are group indexes in the shared list.
        openQuestion(position);
    }

    /**
     * The host contract. It supplies the session, class and task ids and the camera mode and
     * timing, stores the groups and the selected question, and opens the other homework pages.
     */
    public interface Callback {
        String getSessionId();
        boolean isReadyToLoad();
        String getCloudTaskId();
        void openResultPage(PaperHomeworkPreviewFragment fragment);
        void openAnswerPage(PaperHomeworkPreviewFragment fragment);
        void openPhotoPage(PaperHomeworkPreviewFragment fragment);
        void openReviewPage(PaperHomeworkPreviewFragment fragment);
        void selectQuestion(int index);
        void openHomeworkPage(PaperHomeworkPreviewFragment fragment);
        void setGroups(List<SectionGroup> sectionGroups);
        long getTotalTime();
        long getStartTime();
        boolean isSubmitPending();
        String getClassId();

        void setTimeLeft(long timeLeft);
        void saveElapsed(long elapsed);

        void setPaperId(String id);
        void setGroupIndex(int gIndex);
        void setQuestionId(String qid);
        void setPaperName(String title);
        void setCameraMode(int mode);
        int getCameraMode();
    }

}
