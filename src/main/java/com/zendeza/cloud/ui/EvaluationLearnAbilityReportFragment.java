/*
 * Shows one learning-ability test report for the evaluation id supplied by the host activity's
 * Callback. A successful response fills the student details, turns each section's 0–100 score into
 * one of five levels with a matching description, builds a summary sentence that groups abilities
 * by level, and draws a radar chart from the same sections. Export captures the title area and the
 * full scroll content as one image, saves it as a JPEG on an AsyncTask, then opens a share intent
 * for that file; later exports reuse the saved path. Pausing cancels an in-flight request, and
 * resuming restarts it while no report has arrived.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.EvaluationDetailReportEntity;
import com.zendeza.cloud.model.EvaluationEntity;
import com.zendeza.cloud.model.SectionEntity;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.PictureUtil;
import com.zendeza.cloud.view.CloudDialog;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.cloud.view.RadarChart01View;
import com.zendeza.common.log.Logger;
import com.zendeza.common.util.ListUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习能力测试报告，显示五项能力结果与雷达图，可导出为图片
 */
public class EvaluationLearnAbilityReportFragment extends CloudFragment implements
        View.OnClickListener,
        HeadView.LeftViewClickListener {

    public static final String TAG = "EvaluationLearnAbilityReportFragment";

    /**
     * Progress dialog shown while an export is being captured and saved;
     * SaveBitmapTask.onPostExecute closes it, and a new export cancels any earlier one first.
     */
    private CloudDialog dialog;
    private HeadView headView;
    private ContentView contentView;
    private ScrollView scrollView;

    private TextView exportButton;

    /**
     * The one pending report request: loadReport cancels the previous one before replacing it, and
     * onFragmentResume checks whether it was cancelled to decide on a reload.
     */
    private Request request;

    /**
     * Null until a successful response is parsed; shareReport reads the student name from it.
     */
    private EvaluationDetailReportEntity report;
    /**
     * Absolute path of the saved export image, empty until the first save finishes; once set, the
     * export button shares this file instead of capturing again.
     */
    private String exportedPath="";

    /**
     * Host activity, bound in onAttach; it supplies the evaluation id for loadReport.
     */
    private Callback callback;
    /**
     * Pending export save; a new export cancels it, and onCancelled clears the field.
     */
    private SaveBitmapTask saveTask;

    TextView nameView;
    TextView ageView;
    TextView timeView;
    TextView phoneView;
    TextView gradeView;
    TextView resultContentView;
    TextView positivityResultView;
    TextView attentionResultView;
    TextView readingResultView;
    TextView memoryResultView;
    TextView logicalResultView;


    //五项能力分项百分等级描述
    private String[] positivityLabels;//积极性
    private String[] attentionLabels;//专注度
    private String[] readingLabels;//语感
    private String[] memoryLabels;//记忆力
    private String[] logicalLabels;//逻辑思维能力

    private RelativeLayout radarChartLayout;
    private RelativeLayout titleLayout;

    /**
     * Each array holds five descriptions indexed by level minus one, so index 0 covers scores 0–20
     * and index 4 covers 81–100, matching getScoreLevel; fillResults indexes these arrays, so they
     * must be filled before any report response is handled.
     */
    private void initScoreLabels() {
        positivityLabels = new String[] {
                getActivityContext().getString(R.string.positivity_score_0up),
                getActivityContext().getString(R.string.positivity_score_21up),
                getActivityContext().getString(R.string.positivity_score_41up),
                getActivityContext().getString(R.string.positivity_score_61up),
                getActivityContext().getString(R.string.positivity_score_81up)
        };
        attentionLabels = new String[] {
                getActivityContext().getString(R.string.attention_score_0up),
                getActivityContext().getString(R.string.attention_score_21up),
                getActivityContext().getString(R.string.attention_score_41up),
                getActivityContext().getString(R.string.attention_score_61up),
                getActivityContext().getString(R.string.attention_score_81up)
        };
        readingLabels = new String[] {
                getActivityContext().getString(R.string.reading_score_0up),
                getActivityContext().getString(R.string.reading_score_21up),
                getActivityContext().getString(R.string.reading_score_41up),
                getActivityContext().getString(R.string.reading_score_61up),
                getActivityContext().getString(R.string.reading_score_81up)
        };
        memoryLabels = new String[] {
                getActivityContext().getString(R.string.memory_score_0up),
                getActivityContext().getString(R.string.memory_score_21up),
                getActivityContext().getString(R.string.memory_score_41up),
                getActivityContext().getString(R.string.memory_score_61up),
                getActivityContext().getString(R.string.memory_score_81up)
        };
        logicalLabels = new String[] {
                getActivityContext().getString(R.string.logical_score_0up),
                getActivityContext().getString(R.string.logical_score_21up),
                getActivityContext().getString(R.string.logical_score_41up),
                getActivityContext().getString(R.string.logical_score_61up),
                getActivityContext().getString(R.string.logical_score_81up)
        };
    }

    /**
     * 加载测试报告
     */
    private void loadReport() {
        // Cancelling first means a retry or a resume replaces the pending request instead of
        // adding a second one.
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance().getEvaluationDetail(
                callback.getEvaluationId(),
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt gives 0 when "code" is absent, and that falls through to the
                        // failure branch.
                        final int code = response.optInt("code");
                        //1、2 均视为成功，2 时附带提示信息
                        if (code == 1 || code == 2) {
                            if (code == 2) {
                                String msg = response.optString("msg");
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }

                            // The evaluation and sections fields of the parsed entity drive every
                            // view filled below.
                            report = CloudUtils.fromJson(response.toString(),
                                    EvaluationDetailReportEntity.class);
                            EvaluationEntity ee=report.evaluation;
                            nameView.setText(getActivityContext().getString(R.string.center_evaluation_report_item_name, ee.studentName));
                            ageView.setText(getActivityContext().getString(R.string.center_evaluation_report_item_age, ee.age));
                            phoneView.setText(getActivityContext().getString(R.string.center_evaluation_report_item_phone, ee.phoneNumber));
                            gradeView.setText(getActivityContext().getString(R.string.center_evaluation_report_item_grade, ee.gradeName));
                            timeView.setText(getActivityContext().getString(R.string.center_evaluation_report_item_testtime, CloudUtils.formatDateTimeChinese(ee.evalueTime.time)));
                            fillResults(report.sections);
                            //绘制雷达图
                            drawRadarChart(report.sections);

                            // The content view is shown only after the text, results and chart are
                            // all set.
                            contentView.showContent();
                        } else {
                            String msg = response.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                CloudToast.makeText(getActivityContext(), msg, 3500).show();
                            }
                            // A server-side failure code goes through the same path as a network
                            // failure, with a null error.
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Marking the request cancelled also means that, while report is still
                        // null, the next onFragmentResume reloads on its own.
                        request.cancel();

                        contentView.showError();
                        contentView.setContentListener(new ContentView.ErrorClickListener() {
                            @Override
                            public void onErrorClick(View errorView) {
                                // A tap on the error view shows the loading state and runs the
                                // full load again.
                                contentView.showLoading();
                                loadReport();
                            }
                        });
                        handleAuthError(error, getActivity(), LoginActivity.class);
                    }
                });

        ApiRequestFactory.add(request);
    }

    /**
     * 设置测试结果显示
     */
    private void fillResults(List<SectionEntity> sections) {
        // Ability names are gathered into three groups: level 5, levels 3–4, and levels 1–2.
        // Within a group, names are joined with 、 and each new name is placed in front, so a group
        // lists its sections in reverse order. For example, logical 90, memory 50 and positivity
        // 85 put positivity then logical in the level-5 group and memory alone in the middle
        // group.
        String strResultContent="";
        String strFine="";
        String strGood="";
        String strBad="";
        for(SectionEntity se: sections){
            int type=se.type;
            int score=se.score;
            // level stays 0 for a section type outside 1–5, so that section sets no view and joins
            // no group.
            int level=0;
            String strResult="";
            String strModel="";
            if(type==1){//逻辑思维
                level=getScoreLevel(score);
                // getScoreLevel returns 1–5, so level-1 selects index 0–4 of the matching label
                // array.
                strResult=logicalLabels[level-1];
                strModel=getActivityContext().getString(R.string.center_evaluation_logical);
                // The four leading spaces indent the description inside its view.
                logicalResultView.setText("    "+strResult);
            }
            else if(type==2){//记忆力
                level=getScoreLevel(score);
                strResult=memoryLabels[level-1];
                strModel=getActivityContext().getString(R.string.center_evaluation_memory);
                memoryResultView.setText("    "+strResult);
            }
            else if(type==3){//积极性
                level=getScoreLevel(score);
                strResult=positivityLabels[level-1];
                strModel=getActivityContext().getString(R.string.center_evaluation_positivity);
                positivityResultView.setText("    "+strResult);
            }
            else if(type==4){//专注度
                level=getScoreLevel(score);
                strResult=attentionLabels[level-1];
                strModel=getActivityContext().getString(R.string.center_evaluation_attention);
                attentionResultView.setText("    "+strResult);
            }
            else if(type==5){//语感
                level=getScoreLevel(score);
                strResult=readingLabels[level-1];
                strModel=getActivityContext().getString(R.string.center_evaluation_reading);
                readingResultView.setText("    "+strResult);
            }

            // strModel is empty only when level is 0, and level 0 matches none of these branches,
            // so only named abilities enter a group.
            if(level==5){
                if(strFine!=null && !strFine.equals("")){
                    strFine=strModel+"、"+strFine;
                }
                else{
                    strFine=strModel+strFine;
                }
            }
            else if(level==3 ||level==4){
                if(strGood!=null && !strGood.equals("")){
                    strGood=strModel+"、"+strGood;
                }
                else{
                    strGood=strModel+strGood;
                }
            }
            else if(level==1 || level==2){
                if(strBad!=null && !strBad.equals("")){
                    strBad=strModel+"、"+strBad;
                }
                else{
                    strBad=strModel+strBad;
                }
            }
        }

        // The sentence starts with the R.string.login_student text.
        strResultContent=getActivityContext().getString(R.string.login_student);
        if(strFine.equals("")){
            strFine="";
        }
        else{
            strFine+=getActivityContext().getString(R.string.result_fine);
        }
        if(strGood.equals("")){
            strGood="";
        }
        else{
            strGood+=getActivityContext().getString(R.string.result_good_but);
        }
        if(strBad.equals("")){
            strBad="";
        }
        else{
            strBad+=getActivityContext().getString(R.string.result_bad);
        }
        // Non-empty groups follow the student text in the order level 5, levels 3–4, levels 1–2,
        // each ending with its own suffix; an empty group adds nothing, not even its suffix.
        strResultContent=strResultContent+strFine+strGood+strBad;
        resultContentView.setText(strResultContent);
    }

    /**
     * 分数转换为百分等级分数
     * @param score
     * @return 1,2,3,4,5
     */
    private int getScoreLevel(int score){
        // The bands include their upper bound: 81–100 gives 5, 61–80 gives 4, 41–60 gives 3, 21–40
        // gives 2, and 0–20 gives 1. For example, 60 gives 3 and 61 gives 4. A score below 0 or
        // above 100 shows an error toast and falls back to level 1.
        int roundLvl=1;
        if(score<=100 && score>80){
            roundLvl=5;
        }
        else if(score<=80 && score>60){
            roundLvl=4;
        }
        else if(score<=60 && score>40){
            roundLvl=3;
        }
        else if(score<=40 && score>20){
            roundLvl=2;
        }
        else if(score<=20 && score>=0){
            roundLvl=1;
        }
        else{
        	CloudToast.makeText(getActivityContext(), getString(R.string.center_evaluation_result_error), 2000).show();
        }
        return roundLvl;
    }

    /**
     * 导出报告
     */
    private void shareReport() {
        // Shares the image at exportedPath with the student's name as title, so report must
        // already be loaded when this runs.
        String subject = "报告";

        String title = report.evaluation.studentName;
        String description = "测试报告";
        String mediaUri = exportedPath;

        startActivity(CloudUtils.createShareIntent(
                subject,
                title,
                description,
                mediaUri));
    }

    public static EvaluationLearnAbilityReportFragment newInstance() {
        return new EvaluationLearnAbilityReportFragment();
    }

    public EvaluationLearnAbilityReportFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host activity that does not implement Callback fails here, at attach time, with
        // IllegalArgumentException.
        if (!(activity instanceof Callback)) {
            throw new IllegalArgumentException("The container activity should " +
                    "implement the EvaluationLearnAbilityReportFragment#Callback.");
        }
        callback = (Callback) activity;
    }

    @Override
    public void onClick(View v) {
        if (v == exportButton) {
            // A finished earlier export is shared again as it is, so the report is captured and
            // saved at most once per fragment instance.
            if (exportedPath != null && !exportedPath.equals("")) {
                shareReport();
            } else {
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new CloudDialog(
                        getActivityContext(),
                        CloudDialog.ButtonStyle.PUSH_MESSAGE,
                        null,
                        getString(R.string.center_evaluation_export_reporting),
                        null,
                        null);
                dialog.show();
                // The dialog cannot be dismissed, so the user waits until onPostExecute closes it.
                dialog.setCancelable(false);

                List<Bitmap> bitmaps = ListUtils.newArrayList();
                // The title area and the whole scroll content are captured separately and stacked
                // with the title on top; a capture that returns null is left out of the merge.
                Bitmap bitmap=PictureUtil.captureView(titleLayout);//截取标题区域
                if(bitmap!=null){
                	bitmaps.add(bitmap);
                }
                bitmap=PictureUtil.captureScrollView(scrollView);//截取滚动区域
                if(bitmap!=null){
                	bitmaps.add(bitmap);
                }
                final Bitmap mergedImage = PictureUtil.mergeBitmapsVertically(bitmaps);

                // Any earlier save still running is cancelled so that only the newest capture is
                // saved and shared.
                if (saveTask != null) {
                    saveTask.cancel(true);
                }
                saveTask = new SaveBitmapTask();
                saveTask.execute(mergedImage);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evaluation_learnability_report, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back presses from the fragment and from the head view's left button both go to the
        // activity's back handling.
        onActivityBackPressed();
        return true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

        // The cancelled request stays in the field, which is what onFragmentResume checks to
        // decide whether to reload.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A load cut off by a pause starts again.
        if (report == null && request != null && request.isCanceled()) {
            contentView.showLoading();
            loadReport();
        }
    }

    @Override
    public void onLeftViewClick(TextView leftView) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);

        contentView = (ContentView) findView(R.id.content);
        // Clicks on the content view reach onClick, which acts only on exportButton.
        contentView.setOnClickListener(this);

        nameView = (TextView) findView(R.id.tv_name);
        ageView = (TextView) findView(R.id.tv_age);
        timeView = (TextView) findView(R.id.tv_time);
        phoneView = (TextView) findView(R.id.tv_phone);
        gradeView = (TextView) findView(R.id.tv_grade);
        resultContentView = (TextView) findView(R.id.tv_result_content);
        positivityResultView = (TextView) findView(R.id.tv_positivity_result);
        attentionResultView = (TextView) findView(R.id.tv_attention_result);
        readingResultView = (TextView) findView(R.id.tv_reading_result);
        memoryResultView = (TextView) findView(R.id.tv_memory_result);
        logicalResultView = (TextView) findView(R.id.tv_logical_result);

        exportButton = (TextView) findView(R.id.export_report);

        radarChartLayout=(RelativeLayout) findView(R.id.radar_chart_layout);
        scrollView = (ScrollView) findView(R.id.scrollview);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        exportButton.setOnClickListener(this);

        // The label arrays filled just below are read by fillResults when the response arrives.
        contentView.showLoading();
        loadReport();
        //准备百分等级描述信息
        initScoreLabels();
    }

    /**
     * 绘制雷达图
     */
    private void drawRadarChart(List<SectionEntity> sections) {
    	// Removing the old chart first makes a reload replace the radar chart rather than stack a
    	// second one.
    	radarChartLayout.removeAllViews();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The chart width is 90% of the screen width, truncated to whole pixels; for example, a
        // 1080-pixel-wide screen gives 972.
        double width=dm.widthPixels*0.9;
        double height=dm.heightPixels*1;
        width=Double.valueOf(width).intValue();
        height=Double.valueOf(height).intValue();
        height=800;
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
		(int)width,(int)height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The chart view draws from the same section list that fillResults used, and it is centred
        // in the layout.
        RadarChart01View chart = new RadarChart01View(getActivityContext(), sections);
        radarChartLayout.addView(chart, layoutParams);
    }

    /**
     * 主界面回调
     */
    public interface Callback {
        /**
         * Only getEvaluationId is called in this fragment.
         */
        User getCloudUser();

        String getEvaluationId();
    }

    /**
     * 保存图片任务
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            final Bitmap mergedImage = params[0];
            //保存图片
            String path = System.currentTimeMillis() + ".jpg";
            final File file = new File(CloudUtils.getReportDir(), path);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                mergedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (IOException e) {
                // On a write error the failure is only logged, and the path is still returned
                // below.
                Logger.error(TAG, "save photo failure");
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }

            //通知图库更新
            try {
                // Adds the saved file to the system image store; a FileNotFoundException from this
                // step is ignored.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(),
                        file.getAbsolutePath(), path, null);
            } catch (FileNotFoundException e) {
            }

            // The media-scan broadcast asks the system to index the new file by its file URI.
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            final Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getApplicationContext().sendBroadcast(intent);

            // The merged bitmap is recycled only after compress and insertImage have finished with
            // it, so it must not be used once this task has run.
            if (mergedImage != null && !mergedImage.isRecycled()) {
                mergedImage.recycle();
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the field lets the next export start a fresh task.
            saveTask = null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            if (dialog != null) {
                dialog.cancel();
            }

            // Storing the path before sharing makes later export clicks share this file straight
            // away.
            exportedPath = path;
            shareReport();
        }
    }
}
