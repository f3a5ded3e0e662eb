/*
 * Shows the timeout or fail screen of the exam, reading the state, score and used time from the
 * host activity through Callback on every resume. A timeout hides score and time; a fail shows
 * both, turning the reported seconds into the time shown by subtracting them from the three-minute
 * limit. Retry and exit are handed back to the activity.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.CloudFragment;

public class PassFailFragment extends CloudFragment implements View.OnClickListener {

   public static final String TAG = PassFailFragment.class.getSimpleName();
   private LinearLayout backLayout;
   public TextView titleView;
   public TextView scoreView;
   public ImageView resultImage;
   public TextView timeView;
   private Button retryButton;
   private String subjectId;
   private String paperId;
   private PassFailFragment.Callback callback;
   private int resultState;
   private float score;
   private int usedSeconds;

   public static PassFailFragment newInstance() {
      PassFailFragment f = new PassFailFragment();

      return f;
   }

   /**
    * The activity decides what retry means; this fragment holds no exam state of its own.
    */
   public void retryExam() {
      callback.onRetry();
   }

   /**
    * Posted with runOnUiThread because views are changed here. All values are read fresh each
    * call, so the screen follows the latest result.
    */
   public void refreshResult() {
      getActivity().runOnUiThread(new Runnable() {
         @Override public void run() {
            // 获取考试的状态码
            resultState = callback.getResultState();
            // 获取此份考试试题的子目id
            paperId = callback.getPaperId();
            // 获取科目相关信息
            OralArithmeticFragment.ChapterItem subjectInfo = callback.getSubjectInfo();
            subjectId = subjectInfo.id;
            // 获取答题分数
            score = callback.getScore();
            // 获取答题耗时
            usedSeconds = callback.getUsedSeconds();
            // 考试时间为3分钟 减去答题耗时则得到答题总耗时
            usedSeconds = PassDetailFragment.EXAM_DURATION_MS / 1000 - usedSeconds;

            // Only RESULT_TIMEOUT and RESULT_FAIL change the image and the fields; any other state
            // keeps the current view and only sets the title.
            if (resultState == PassDetailFragment.RESULT_TIMEOUT) {
               // 返回码为100 显示考试超时界面
               resultImage.setImageResource(R.mipmap.pass_timeout);
               timeView.setVisibility(View.GONE);
               scoreView.setVisibility(View.GONE);
            } else if (resultState == PassDetailFragment.RESULT_FAIL) {
               // 返回码为101 显示考试未通过界面
               timeView.setVisibility(View.VISIBLE);
               scoreView.setVisibility(View.VISIBLE);
               resultImage.setImageResource(R.mipmap.pass_fail);
               // The score is held as a float but comes from Callback as an int, then is formatted
               // by PassFragment.formatScore with "%" added.
               scoreView.setText(getResources().getString(R.string.pass_score) + PassFragment.formatScore(
                     score) + "%");
               String couseTime = PassFragment.formatSeconds(usedSeconds);
               timeView.setText(getResources().getString(R.string.pass_time) + couseTime);
            }
            titleView.setText(getResources().getString(R.string.pass_title));
         }
      });
   }

   public void back() {
      callback.onExit();
   }

   @Override public void onAttach(Activity activity) {
      super.onAttach(activity);

      // Fails fast at attach time rather than at the first callback use.
      if (!(activity instanceof Callback)) {
         throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
      }

      callback = (Callback) activity;
   }

   @Override public void onClick(View v) {
      if (v == retryButton) {
         retryExam();
      } else if (v == backLayout) {
         back();
      }
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_pass_fail, container, false);
      return view;
   }

   /**
    * Back and the back layout both go to Callback.onExit, and back is consumed.
    */
   @Override public boolean onFragmentBackPressed() {
      callback.onExit();
      return true;
   }

   @Override public void onFragmentResume() {
      super.onFragmentResume();
      refreshResult();
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initViews(view);
   }

   /**
    * Must run before refreshResult, which writes to these views; retry and back both go through
    * onClick.
    */
   private void initViews(View layout) {
      backLayout = (LinearLayout) findView(R.id.ll_back);
      backLayout.setOnClickListener(this);
      scoreView = (TextView) layout.findViewById(R.id.tv_socre);
      timeView = (TextView) layout.findViewById(R.id.tv_time);
      resultImage = (ImageView) layout.findViewById(R.id.iv_result);
      titleView = (TextView) layout.findViewById(R.id.tv_title);
      retryButton = (Button) findView(R.id.btn_pass);
      retryButton.setOnClickListener(this);
   }

   /**
    * Read-side counterpart of PassDetailFragment.Callback; the activity returns here the values
    * stored through that interface.
    */
   public interface Callback {

      int getResultState();

      String getPaperId();

      OralArithmeticFragment.ChapterItem getSubjectInfo();

      int getScore();

      int getUsedSeconds();

      void onRetry();

      void onExit();
   }
}
