/*
 * Runs a timed arithmetic exam: each resume fetches the paper's question list, starts the
 * countdown, shows a custom key popup and loads each question as a signed web page. Key presses
 * reach the page as apiKeyPress calls through javascript: URLs, and the page reports each answer
 * back through the zytApp bridge to answerResult. After ten answers or the last question the
 * records are scored locally; 60 or more is submitted to the server for a pass result, anything
 * lower hands a fail state to the container. resetExamState must run before every result screen so
 * the next resume starts from zero.
 */
package com.zendeza.cloud.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.PassQuestion;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.CloudFragment;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.util.CountdownTimer;
import com.zendeza.cloud.util.DensityUtil;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.CloudWebView;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.widgets.PacmanLoadingDialog;
import com.zendeza.common.util.ParamsBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement Callback, which supplies the paper, subject and credentials and
 * receives the score, the used time and the choice of result screen.
 */
public class PassDetailFragment extends CloudFragment implements CountdownTimer.CountdownListener,
      CloudWebView.WebViewCallback, ContentView.ErrorClickListener, View.OnClickListener {

   /**
    * Message codes for handler: MSG_TIME redraws the clock from elapsedMillis, MSG_PROGRESS
    * redraws the bar and the "answered/total" text.
    */
   public static final int MSG_TIME = 0;
   public static final int MSG_PROGRESS = 1;

   /**
    * Result states passed to Callback.setResultState; PassFailFragment reads them back to pick the
    * timeout or the fail layout.
    */
   public static final int RESULT_TIMEOUT = 100;
   public static final int RESULT_FAIL = 101;

   public TextView timeView;
   public TextView progressView;
   public ProgressBar progressBar;
   /**
    * Three minutes; PassFailFragment also divides this by 1000 to turn the reported seconds into
    * the time it shows.
    */
   public static final int EXAM_DURATION_MS = 180000;

   public static final String TAG = PassDetailFragment.class.getSimpleName();
   private LinearLayout backView;
   private CountdownTimer countDownHelper;
   private CloudWebView webView;
   private Request questionRequest;
   private Request submitRequest;
   private ContentView contentView;
   private Callback callback;
   private String paperId;
   private List<PassQuestion> questions;
   private PopupWindow resultPopup;
   private String subjectId;

   /**
    * Written by onTick and read by handler and by the fail path, which reports elapsedMillis /
    * 1000 as the used seconds.
    */
   private long elapsedMillis = 0;
   private PopupWindow keyboardPopup;
   /**
    * One entry per answer reported by the page, in answer order; calculateScore counts only these
    * records, not the full question list.
    */
   private List<AnswerRecord> records = new ArrayList<>();
   private int answeredCount = 0;
   private int totalCount = 0;

   /**
    * Handler with no explicit Looper, bound to the thread that creates the fragment; timer ticks
    * and JavaScript-bridge callbacks post here so that view and WebView calls run on that thread.
    */
   private Handler handler = new Handler() {
      @Override public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
            case MSG_TIME:
               long millis = elapsedMillis / 1000;
               timeView.setText(CountdownTimer.formatMinutesSeconds(elapsedMillis));
               break;

            case MSG_PROGRESS:
               progressBar.setProgress(answeredCount);
               progressView.setText(answeredCount + "/" + totalCount);
               break;
         }
      }
   };

   public static PassDetailFragment newInstance() {
      PassDetailFragment f = new PassDetailFragment();

      return f;
   }

   private void cancelQuestionRequest() {
      if (questionRequest != null) {
         questionRequest.cancel();
      }
   }

   /**
    * Requires a non-empty questions list; it is only reached after answerResult, which itself
    * needs loaded questions.
    */
   private String buildQidsJson() {
      String qids = "";
      for (int i = 0; i < questions.size(); i++) {
         String qid = "\"" + questions.get(i).getTikuId() + "\",";
         qids += qid;
      }
      // The last character is always a trailing comma, so it is cut off; ids "a" and "b" give
      // "a","b", and the result is {"qids":["a","b"]}.
      String string = "{\"qids\":[" + qids.substring(0, qids.length() - 1) + "]}";
      return string;
   }

   /**
    * Clears both popups, the counters and the records and pauses the countdown; both the timeout
    * path and the fail path call it before their result screen.
    */
   private void resetExamState() {
      if (resultPopup != null && resultPopup.isShowing()) {
         resultPopup.dismiss();
      }
      // The key popup is dismissed and nulled through the handler, so the next showKeyboardPopup
      // builds a fresh one.
      handler.post(new Runnable() {
         @Override public void run() {
            synchronized (this) {
               if (keyboardPopup != null && keyboardPopup.isShowing()) {
                  keyboardPopup.dismiss();
                  keyboardPopup = null;
               }
            }
         }
      });
      elapsedMillis = 0;
      answeredCount = 0;
      totalCount = 0;
      records.clear();
      countDownHelper.pause();
   }

   /**
    * Shows the loading view, then fetches the questions for paperId. Code 1 or 2 counts as success
    * (2 also toasts the server's msg); any other code toasts msg when present and falls through to
    * the error view.
    */
   private void requestQuestions() {
      contentView.showLoading();
      String uid = callback.getCloudUserId();
      String token = callback.getToken();
      String phone = callback.getPhone();
      questionRequest =
            ApiRequestFactory.getInstance().findQuestions(uid, token, phone, paperId, new Response.ResponseListener<JSONObject>() {
               @Override public void onResponse(JSONObject response) {
                  contentView.showContent();
                  int code = response.optInt("code");
                  if (code == 1 || code == 2) {
                     if (code == 2) {
                        String msg = response.optString("msg");
                        CloudToast.makeText(getActivityContext(), msg, 2000).show();
                     }
                     // 获得题目
                     Gson gson = new Gson();
                     String questionData = response.optString("questions");
                     Type type = new TypeToken<List<PassQuestion>>() {

                     }.getType();
                     // The "questions" field is a JSON string decoded with Gson into PassQuestion
                     // objects; a null or empty result shows the empty view and neither the
                     // countdown nor a question page is started.
                     questions = gson.fromJson(questionData, type);
                     if (questions != null && questions.size() > 0) {
                        countDownHelper.start();
                        updateProgress(questions);
                        loadFirstQuestion(questions);
                     } else {
                        contentView.showEmpty();
                     }
                  } else {
                     String message = response.optString("msg");
                     if (!TextUtils.isEmpty(message)) {
                        CloudToast.makeText(getActivityContext(), message, 3500).show();
                     }
                     // Reuses the error branch below, which cancels the request and shows the
                     // error view.
                     onErrorResponse(null);
                  }
               }

               @Override public void onErrorResponse(VolleyError error) {
                  cancelQuestionRequest();
                  contentView.showError();
               }
            });
      ApiRequestFactory.addRequest(questionRequest);
   }

   /**
    * The bar's maximum is the question count, so each answerResult moves it one step; totalCount
    * feeds the "answered/total" text.
    */
   private void updateProgress(List<PassQuestion> questions) {
      if (questions == null || questions.size() <= 0) {
         return;
      }

      progressBar.setIndeterminate(false);
      progressBar.setMax(questions.size());
      progressBar.setProgress(0);
      totalCount = questions.size();
      handler.sendEmptyMessage(MSG_PROGRESS);
   }

   /**
    * Detaches the WebView from its parent before destroy() and also closes the exit prompt.
    */
   public void releaseWebView() {
      if (webView != null) {
         ViewGroup parent = (ViewGroup) webView.getParent();
         if (parent != null) {
            parent.removeView(webView);
         }
         webView.removeAllViews();
         webView.destroy();
      }

      if (resultPopup != null) {
         resultPopup.dismiss();
      }
   }

   /**
    * Must run before requestQuestions and submitScore, which send paperId and subjectId.
    */
   public void loadExamInfo() {
      paperId = callback.getPaperId();
      subjectId = callback.getSubjectInfo().id;
   }

   /**
    * Runs on every onFragmentResume, so returning to this fragment always starts a new attempt.
    */
   public void startExam() {
      loadExamInfo();
      requestQuestions();
      // The popup anchors to timeView's parent, so it is posted 600 ms behind the current resume
      // rather than shown at once.
      handler.postDelayed(new Runnable() {
         @Override public void run() {
            showKeyboardPopup();
         }
      }, 600);
   }

   /**
    * The window is dimmed to half alpha while the prompt is up, and the dismiss listener restores
    * it. tv_cancel confirms leaving (reset, then onExitConfirmed); tv_submit only closes the
    * prompt and the exam continues.
    */
   private void showExitPopup() {
      CloudUtils.setWindowAlpha(getActivity(), 0.5f);
      // Built once and reused; the width leaves a 41 dp margin on each side of the screen.
      if (resultPopup == null) {
         View view = View.inflate(getApplicationContext(), R.layout.item_prompt_save_popwin, null);
         resultPopup = new PopupWindow(getApplicationContext());
         resultPopup.setBackgroundDrawable(null);
         resultPopup.setContentView(view);
         resultPopup.setWidth(ScreenInfo.SCREEN_WIDTH - 2 * DensityUtil.dipToPx(41f,
               ScreenInfo.SCALED_DENSITY));
         resultPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         resultPopup.setOutsideTouchable(true);

         TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
         TextView submitView = (TextView) view.findViewById(R.id.tv_submit);

         cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               resultPopup.dismiss();
               resetExamState();
               callback.onExitConfirmed();
            }
         });

         submitView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               resultPopup.dismiss();
            }
         });

         resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
               CloudUtils.setWindowAlpha(getActivity(), 1f);
            }
         });
      }

      ViewGroup contentView = (ViewGroup) timeView.getParent();
      resultPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
   }

   /**
    * 提交答题结果并获取分数，成功后显示通过界面
    */
   private void submitScore() {
      // Shows a loading dialog, sends subjectId, paperId and the qids JSON, and on code 1 or 2
      // takes the server's score and answerSeconds from its "section" object for the pass screen.
      final PacmanLoadingDialog dialog = new PacmanLoadingDialog(getActivity());
      dialog.show();
      String uid = callback.getCloudUserId();
      String token = callback.getToken();
      String phone = callback.getPhone();
      // 根据题库id和整个题目数字集合请求完成的题目分数

      String qids = buildQidsJson();
      submitRequest =
            ApiRequestFactory.getInstance().commitCalculation(uid, token, phone, subjectId, paperId, qids,
                  new Response.ResponseListener<JSONObject>() {
                     @Override public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        int code = response.optInt("code");
                        if (code == 1 || code == 2) {
                           if (code == 2) {
                              String message = response.optString("msg");
                              CloudToast.makeText(getActivityContext(), message, 2000).show();
                           }

                           int pass_time = 0;
                           int score = 0;
                           JSONObject section = null;
                           try {
                              // If "section" or one of its keys is missing, the JSONException is
                              // swallowed and the fields that were not read stay 0, so the pass
                              // screen still opens.
                              section = new JSONObject(response.toString()).getJSONObject("section");
                              pass_time = section.getInt("answerSeconds");
                              score = section.getInt("score");
                           } catch (JSONException e) {
                              e.printStackTrace();
                           }
                           // 显示成功界面
                           callback.setScore(score);
                           callback.setUsedSeconds(pass_time);
                           // 考试状态归零
                           resetExamState();
                           callback.showPassResult();
                        } else {
                           String message = response.optString("msg");
                           if (!TextUtils.isEmpty(message)) {
                              CloudToast.makeText(getActivityContext(), message, 3500).show();
                           }
                           // Other codes go through the error branch, which cancels the request
                           // and closes the dialog but shows no result screen.
                           onErrorResponse(null);
                        }
                     }

                     @Override public void onErrorResponse(VolleyError error) {
                        if (submitRequest != null) {
                           submitRequest.cancel();
                        }
                        dialog.dismiss();
                     }
                  }
            );
      ApiRequestFactory.addRequest(submitRequest);
   }

   @Override public void onAttach(Activity activity) {
      super.onAttach(activity);

      // Fails fast at attach time rather than at the first callback use.
      if (!(activity instanceof Callback)) {
         throw new IllegalArgumentException("The container activity should implement the " + TAG + "#Callback.");
      }

      callback = (Callback) activity;
   }

   /**
    * In-flight requests are cancelled so their listeners do not touch views while the fragment is
    * paused.
    */
   @Override public void onFragmentPause() {
      super.onFragmentPause();
      cancelQuestionRequest();

      if (submitRequest != null) {
         submitRequest.cancel();
      }
   }

   @Override public void onFragmentResume() {
      super.onFragmentResume();
      startExam();
   }

   @Override public void onClick(View v) {
      if (v == backView) {
         back();
      }
   }

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_pass_detail, container, false);
      return view;
   }

   /**
    * Consumes back and asks for confirmation instead of leaving.
    */
   @Override public boolean onFragmentBackPressed() {
      showExitPopup();
      return true;
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      initViews(view);
   }

   private void initViews(View layout) {
      timeView = (TextView) findView(R.id.tv_time);
      progressView = (TextView) findView(R.id.tv_progress);
      progressBar = (ProgressBar) findView(R.id.pb_progressBar);
      backView = (LinearLayout) findView(R.id.ll_back);
      backView.setOnClickListener(this);
      // The countdown reports back through onTick and onFinish on this fragment.
      countDownHelper = new CountdownTimer(100, EXAM_DURATION_MS);
      countDownHelper.setListener(this);
      contentView = (ContentView) findView(R.id.content);
      contentView.setContentListener(this);
      webView = (CloudWebView) layout.findViewById(R.id.paper_webview);
      webView.enableJavaScript(true).setWebViewCallback(this);
      webView.getSettings().setSupportZoom(true);
      webView.getSettings().setDefaultTextEncodingName("UTF-8");
      webView.setHorizontalScrollBarEnabled(false);
      webView.setVerticalScrollBarEnabled(false);
      webView.setWebViewClient(new CloudWebView.CloudWebViewClient() {
         @Override public void onLoadError(CloudWebView view, String failingUrl, int errorCode, boolean forMainFrame) {

         }
      });
      // Exposes the @JavascriptInterface methods (answerResult, startInput, stopInput) to page
      // scripts under the name zytApp.
      webView.addJavascriptInterface(this, "zytApp");
      // Back is consumed on both key-down and key-up, but only key-up opens the prompt, so one
      // press shows it once.
      webView.setOnKeyListener(new View.OnKeyListener() {
         @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
               return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
               showExitPopup();
            }
            return true;
         }
      });
   }

   /**
    * Question pages load one at a time: the first here, each next one from answerResult using
    * answeredCount as its index.
    */
   private void loadFirstQuestion(List<PassQuestion> data) {
      if (data != null && data.size() > 0) {
         PassQuestion question = data.get(0);
         loadQuestionPage(question.getTikuId());
      }
   }

   /**
    * Only uid, qid and token go into the signed map; phone is passed to the signer separately. The
    * signature is appended to the query string with the same three values.
    */
   private void loadQuestionPage(String qid) {
      String uid = callback.getCloudUserId();
      String token = callback.getToken();
      final Map<String, String> params = ParamsBuilder.newBuilder()
            .put("uid", uid)
            .put("qid", qid)
            .put("token", token)
            .build();
      String phone = callback.getPhone();
      String sign = CloudUtils.signRequestParams(params, token, phone);
      ApiRequestFactory.getInstance();
      final String newUrl = "https://pre.service.example/ajax/calculation/detail?qid=" + qid + "&uid=" + uid
            + "&token=" + token + "&sign=" + sign;
      // loadUrl goes through handler, since this is also reached from answerResult, which the page
      // calls off the handler's thread.
      handler.post(new Runnable() {
         @Override public void run() {
            webView.loadUrl(newUrl);
         }
      });
   }

   @Override public void onCountdownStart() {

   }

   @Override public void onCountdownPause() {

   }

   @Override public void onCountdownStop() {

   }

   @Override public void onError(CloudWebView webView) {

   }

   @Override public void onErrorClick(View view) {

   }

   @Override public void onTimeout(CloudWebView webView) {

   }

   /**
    * Only stores the value and schedules a redraw; the TextView is touched inside handler.
    */
   @Override public void onTick(long elapsedMillis) {
      this.elapsedMillis = elapsedMillis;
      handler.sendEmptyMessage(MSG_TIME);
   }

   /**
    * The state is set before reset so PassFailFragment shows the timeout layout. The screen switch
    * is posted to handler.
    */
   @Override public void onFinish() {
      callback.setResultState(RESULT_TIMEOUT);
      resetExamState();
      handler.post(new Runnable() {
         @Override public void run() {
            callback.showFailResult();
         }
      });
   }

   /**
    * Reuses an existing popup; resetExamState nulls it, so after a reset a new one is built.
    */
   public void showKeyboardPopup() {
      if (keyboardPopup == null) {
         //创建视图对象
         View keyboardView = View.inflate(getApplicationContext(), R.layout.item_keyboard_pop_window, null);
         keyboardPopup = new PopupWindow(getApplicationContext());
         keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
         keyboardPopup.setContentView(keyboardView);
         keyboardPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
         keyboardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

         setupKeyboardKeys(keyboardView);
      }
      ViewGroup parent = (ViewGroup) timeView.getParent();
      keyboardPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
   }

   private void setupKeyboardKeys(View keyboardView) {
      // Index i is bound to the view with id tv_key + i, so this order must match the layout: "+"
      // is tv_key0, "1" is tv_key1, and so on up to tv_key17.
      final String[] labels = {
            "+", "1", "2", "3",
            "=", "-", "4", "5", "6",
            "<", "×", "7", "8", "9",
            ">", "÷", ".", "0"
      };

      for (int i = 0; i < labels.length; i++) {
         String name =  "tv_key" + i;
         TextView textView = (TextView) keyboardView.findViewById(getResources().getIdentifier(
               name, "id", getActivity().getPackageName()));
         // Digit keys get the white style and every other key the gray one; "7" is white, "×" and
         // "." are gray.
         if (CloudUtils.isAllDigits(labels[i])) {
            textView.setBackgroundResource(R.drawable.selector_pass_softkey_white);
         } else {
            textView.setBackgroundResource(R.drawable.selector_pass_softkey_gray);
         }

         final int index = i;
         textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               String key = labels[index];
               sendKey(key);
            }
         });
      }

      // Delete and submit are not in labels; they send the fixed strings "backspace" and "ok" to
      // the same page function.
      LinearLayout deleteLayout = (LinearLayout) keyboardView.findViewById(getResources().getIdentifier(
            "ll_delete", "id", getActivity().getPackageName()));
      deleteLayout.setBackgroundResource(R.drawable.selector_pass_softkey_gray);
      deleteLayout.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            String key = "backspace";
            sendKey(key);
         }
      });

      TextView submitView = (TextView) keyboardView.findViewById(getResources().getIdentifier(
            "tv_submit", "id", getActivity().getPackageName()));
      submitView.setBackgroundResource(R.drawable.selector_pass_softkey_submit);
      submitView.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            handler.post(new Runnable() {
               @Override public void run() {
                  try {
                     String ok = "ok";
                     webView.loadUrl("javascript:apiKeyPress('" + ok + "');");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            });
         }
      });
   }

   /**
    * The key is put between single quotes in the script, so "5" becomes apiKeyPress('5').
    */
   private void sendKey(String key) {
      final String key0 = key;
      handler.post(new Runnable() {
         @Override public void run() {
            webView.loadUrl("javascript:apiKeyPress('" + key0 + "');");
         }
      });
   }

   /**
    * Called by page script with the answer's correctness; bridge calls run off the handler's
    * thread, so UI work here is sent through handler. Each record is tagged with answeredCount
    * before it is incremented.
    */
   @JavascriptInterface public void answerResult(boolean correct) {
      records.add(new AnswerRecord(answeredCount, correct));
      answeredCount ++;
      handler.sendEmptyMessage(MSG_PROGRESS);

      // The exam ends after ten answers or when every question is answered: with 12 questions it
      // stops at ten, with 5 questions at five. Both branches wait 500 ms before acting.
      if (records.size() >= 10 || answeredCount >= questions.size()) {
         handler.postDelayed(new Runnable() {
            @Override public void run() {
               int score = calculateScore(records);
               if(score >= 60){
                  submitScore();
               } else {
                  callback.setResultState(RESULT_FAIL);
                  callback.setScore(score);
                  // Whole seconds of elapsed time; 45300 ms gives 45.
                  int usedSeconds = (int) (elapsedMillis / 1000);
                  callback.setUsedSeconds(usedSeconds);
                  resetExamState();
                  callback.showFailResult();
               }
            }
         }, 500);
      } else {
         // Checked again inside the runnable so the index cannot go past the last question.
         handler.postDelayed(new Runnable() {
            @Override public void run() {
               if (answeredCount < questions.size()) {
                  PassQuestion question = questions.get(answeredCount);
                  loadQuestionPage(question.getTikuId());
               }
            }
         }, 500);
      }
   }

   /**
    * Percent of correct records, truncated; 7 of 10 gives 70, 2 of 3 gives 66. The float division
    * keeps 7/10 from becoming 0. An empty list scores 0.
    */
   private int calculateScore(List<AnswerRecord> records) {
      if (records == null || records.size() <= 0) {
         return 0;
      }

      int count = records.size();
      int correctCount = 0;
      for (int i = 0; i < count; i++) {
         AnswerRecord record = records.get(i);
         if (record.isCorrect()) {
            correctCount ++;
         }
      }

      return (int) (correctCount / (float) count * 100);
   }

   @JavascriptInterface public void startInput() {

   }

   @JavascriptInterface public void stopInput() {

   }

   public void back() {
      showExitPopup();
   }

   /**
    * One answer outcome; index is the question's position in questions when it was answered.
    */
   public class AnswerRecord {

      private int index;
      private boolean correct;

      public AnswerRecord(int index, boolean correct) {
         this.index = index;
         this.correct = correct;
      }

      public boolean isCorrect() {
         return correct;
      }

      public int getIndex() {
         return index;
      }

      public void setIndex(int index) {
         this.index = index;
      }

      public void setCorrect(boolean correct) {
         this.correct = correct;
      }
   }

   /**
    * Contract the host activity must fulfil; the get methods supply request data, and setScore,
    * setUsedSeconds and setResultState must be called before showPassResult or showFailResult.
    */
   public interface Callback {

      String getPaperId();

      OralArithmeticFragment.ChapterItem getSubjectInfo();

      void setScore(int score);

      void setUsedSeconds(int usedSeconds);

      String getCloudUserId();

      User getCloudUser();

      String getToken();

      String getPhone();

      void showPassResult();

      void showFailResult();

      void setResultState(int state);

      void onExitConfirmed();
   }
}
