/*
 * Shows a teacher's detail view of one question. It asks the host for the current question, the
 * subject name and the user, and requests the question details. It then loads a signed question
 * page into a WebView and fills in the correct answer, the analysis and per-option answer counts.
 * Control runs onViewCreated, then initData, then the response listener, then showDetail, then
 * showOptionStats. The one request field is cancelled before each new request and on pause. The
 * loading view stays up until the request fails or the page reports full progress.
 */
package com.zendeza.cloud.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.VolleyError;
import com.zendeza.cloud.R;
import com.zendeza.cloud.model.DetailsReport;
import com.zendeza.cloud.model.GeneralReport;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CloudToast;
import com.zendeza.cloud.view.ContentView;
import com.zendeza.cloud.view.HeadView;
import com.zendeza.common.util.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles the header's left button as a back press, and implements onClick with an empty body.
 */
public class HomeTeacherDetailsFragment extends CloudFragment implements View.OnClickListener, HeadView.LeftViewClickListener {

    public static final String TAG = "HomeTeacherDetailsFragment";

    /**
     * Set only in onAttach, then read in onViewCreated and initData for the title, the user id and
     * the question id.
     */
    private HostCallback callback;
    private HeadView headView;
    private ContentView contentView;
    private LinearLayout selectLayout;
    private TextView trueAnswerText;
    private TextView analysisText;
    private TextView messageText;
    /**
     * Holds the latest details request, so that initData and onFragmentPause can cancel it.
     */
    private Request request;
    /**
     * Bucket i in showOptionStats is shown under the letter at index i, so this string needs at
     * least four characters.
     */
    private String optionLetters = "ABCD";
    private WebView webView;

    public static HomeTeacherDetailsFragment newInstance() {
        return new HomeTeacherDetailsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement HostCallback. Any other host fails at once with
        // IllegalArgumentException, instead of failing later at the first callback use.
        if (activity instanceof HostCallback) {
            this.callback = (HostCallback) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_teacher_details, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Pops this fragment off the back stack and returns true, so the press counts as handled
        // here.
        getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onFragmentPause() {
        // Cancelling on pause stops a late response from updating this fragment's views.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onLeftViewClick(TextView view) {
        onFragmentBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (HeadView) findView(R.id.head_view);
        headView.setLeftClickListener(this);
        contentView = (ContentView) findView(R.id.content);
        selectLayout = (LinearLayout) findView(R.id.details_select_layout);
        trueAnswerText = (TextView) findView(R.id.tv_details_trueanswer);
        analysisText = (TextView) findView(R.id.tv_details_analysis);
        messageText = (TextView) findView(R.id.tv_details_messge);
        webView = (WebView) findView(R.id.teacher_details_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadWithOverviewMode(true);
        // A color value of 0 is fully transparent, so the layout background shows behind the page.
        webView.setBackgroundColor(0);
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        // setMixedContentMode exists only from API 21 (Lollipop), so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The content view is first shown here, at full page progress, and not when the
                // JSON response arrives.
                if (newProgress == 100) {
                    contentView.showContent();
                }
            }
        });
        // The resource string is formatted with the question index and the subject name, both
        // taken from the host.
        headView.setTitleText(getResources().getString(R.string.homefragment_teacher_report_cur_all,
                callback.getQuestions().index, callback.getSubjectName()));
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {
        // Shows the loading state and cancels any request still in flight, so a retry from the
        // error view never leaves two responses racing.
        contentView.showLoading();
        if (request != null) {
            request.cancel();
        }
        request = ApiRequestFactory.getInstance()
                                   .getQuestionDetails(String.valueOf(callback.getCloudUser().mId), callback.getQuestions().id,
                                           new Response.ResponseListener<JSONObject>() {
                                               @Override
                                               public void onResponse(final JSONObject response) {
                                                   // Codes 1 and 2 both render the details. Code 2
                                                   // first shows the server's msg for 2000 ms. Any
                                                   // other code shows a non-empty msg for 3500 ms and
                                                   // then goes down the same path as a network failure.
                                                   DetailsReport detailsReport = CloudUtils.fromJson(response.toString(), DetailsReport.class);
                                                   if (detailsReport.code == 2 || detailsReport.code == 1) {
                                                       if (detailsReport.code == 2) {
                                                           String msg = response.optString("msg");
                                                           CloudToast.makeText(getActivityContext(),
                                                                   msg, 2000).show();
                                                       }
                                                       showDetail(detailsReport);
                                                   } else {
                                                       String msg = response.optString("msg");
                                                       if (!TextUtils.isEmpty(msg)) {
                                                           CloudToast.makeText(getActivityContext(),
                                                                   msg, 3500).show();
                                                       }
                                                       // Passes null as the error, so the error view, the
                                                       // retry listener and the auth handling all run for a
                                                       // bad code too.
                                                       onErrorResponse(null);
                                                   }
                                               }

                                               @Override
                                               public void onErrorResponse(VolleyError error) {
                                                   contentView.showError();
                                                   // Tapping the error view runs initData again, which
                                                   // cancels and rebuilds the request.
                                                   contentView.setContentListener(new ContentView.ErrorClickListener() {
                                                       @Override
                                                       public void onErrorClick(View view) {
                                                           initData();
                                                       }
                                                   });
                                                   handleAuthError(error, getActivity(), LoginActivity.class);
                                               }
                                           });
        // The request is only built by the factory call above; it starts when this call adds it.
        ApiRequestFactory.addRequest(request);
    }

    private void showOptionStats(DetailsReport detailsReport) {
        List<DetailsReport.Answer> selectA = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> selectB = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> selectC = new ArrayList<DetailsReport.Answer>();
        List<DetailsReport.Answer> selectD = new ArrayList<DetailsReport.Answer>();
        // The total count of answers is the denominator of every percentage in this method.
        int totalAnswer = detailsReport.answers.size();
        List<List<DetailsReport.Answer>> answerlist = new ArrayList<List<DetailsReport.Answer>>();
        int correct = 0;
        try {
            for (int i = 0; i < detailsReport.answers.size(); i++) {
                String choice = detailsReport.answers.get(i).answer;
                // Sorts each answer by its choice letter. Any value other than A, B or C,
                // including lowercase letters, goes into the D bucket.
                if (choice.equals("A")) {
                    selectA.add(detailsReport.answers.get(i));
                } else if (choice.equals("B")) {
                    selectB.add(detailsReport.answers.get(i));
                } else if (choice.equals("C")) {
                    selectC.add(detailsReport.answers.get(i));
                } else {
                    selectD.add(detailsReport.answers.get(i));
                }
            }
        } catch (Exception e) {
        }
        answerlist.add(selectA);
        answerlist.add(selectB);
        answerlist.add(selectC);
        answerlist.add(selectD);
        // Clears the rows from any earlier render before adding the four new ones.
        selectLayout.removeAllViews();
        try {
            for (int i = 0; i < answerlist.size(); i++) {
                View optionBars = LayoutInflater.from(getActivityContext()).inflate(
                        R.layout.item_details_select_display, null);
                TextView option = (TextView) optionBars.findViewById(R.id.tv_option);
                TextView detailsPercent = (TextView) optionBars.findViewById(R.id.details_number_percent);
                ScrollView scrollView = (ScrollView) optionBars.findViewById(R.id.details_display_scrollview);
                TextView detailsName = (TextView) optionBars.findViewById(R.id.details_name);
                String nameStr = "";
                List<DetailsReport.Answer> answers = answerlist.get(i);
                if (answers.size() > 0) {
                    // Only the first answer in a bucket is checked, so the bucket's correct flag
                    // is taken from that one answer. Names are shown only for buckets flagged
                    // "false".
                    if (answers.get(0).correct.equals("false")) {
                        scrollView.setVisibility(View.VISIBLE);
                        for (int j = 0; j < answers.size(); j++) {
                            // Each name is followed by a comma. For example, two names build
                            // "n1,n2,", and the substring up to the last comma trims that to
                            // "n1,n2".
                            nameStr += answers.get(j).studentName + ",";
                        }
                        // Counts students, not options. For example, if B and C are each marked
                        // "false", this ends at the number of students who chose B or C. That sum
                        // and the total answer count are then passed to formatPercent.
                        correct += answers.size();
                        detailsName.setText(nameStr.substring(0, nameStr.lastIndexOf(",")));
                    } else {
                        scrollView.setVisibility(View.GONE);
                    }
                } else {
                    scrollView.setVisibility(View.GONE);
                }
                // The count for each option is its bucket size, shown with its percentage of
                // totalAnswer. For example, 3 of 12 answers gives formatPercent(3, 12).
                int options = answers.size();
                String percent = CloudUtils.formatPercent(options, totalAnswer);
                detailsPercent.setText(getResources().getString(R.string.homefragment_details_number_percent,
                        String.valueOf(options), percent));
                String choice = String.valueOf(optionLetters.charAt(i));
                // The option that matches the correct answer letter is drawn in the report blue.
                // The other options use the quaternary text color.
                if (choice.equals(detailsReport.detail.answerChar)) {
                    option.setTextColor(getResources().getColor(R.color.text_report_blue));
                    detailsPercent.setTextColor(getResources().getColor(R.color.text_report_blue));
                } else {
                    option.setTextColor(getResources().getColor(R.color.text_quaternary));
                    detailsPercent.setTextColor(getResources().getColor(R.color.text_quaternary));
                }
                option.setText(String.valueOf(optionLetters.charAt(i)));
                selectLayout.addView(optionBars);
            }
        } catch (Resources.NotFoundException e) {
        }
        // Passes the answer letter, the count summed above and that count's percentage of all
        // answers into the summary string.
        String wrongcount = CloudUtils.formatPercent(correct, totalAnswer);
        messageText.setText(getResources().getString(R.string.homefragment_teacher_report_record_text_count,
                detailsReport.detail.answerChar, correct, wrongcount));
    }

    private void showDetail(DetailsReport detailsReport) {
        // The timestamp is read once, so the signed map and the URL carry the same ts value.
        long currenttimes = System.currentTimeMillis();
        String key = "YOUR_APP_KEY";
        // Signed query for the question detail page
        java.util.Map<String, String> secret = ParamsBuilder.create().
                put("qid", CloudUtils.nullToEmpty(detailsReport.detail.id)).
                put("subject", CloudUtils.nullToEmpty(detailsReport.subjectCode)).
                put("ts", CloudUtils.nullToEmpty(currenttimes + "")).
                put("key", key).
                build();
        // The signature covers qid, subject, ts and key. The URL below sends the same four values
        // plus sign.
        String sign = CloudUtils.signParams(secret);
        String params = ApiRequestFactory.getInstance().getBaseUrl(false) + "/ques/detail/app?qid=" + detailsReport.detail.id
                + "&subject=" + detailsReport.subjectCode + "&ts=" + currenttimes
                + "&key=" + key + "&sign=" + sign;
        // Loads the question page, whose full progress later shows the content view.
        webView.loadUrl(params);
        trueAnswerText.setText(detailsReport.detail.answerChar);
        analysisText.setText(detailsReport.detail.analysis);
        // The answer and analysis texts are filled before the option rows are built.
        showOptionStats(detailsReport);
    }

    /**
     * Must be implemented by the hosting activity, as onAttach enforces. It supplies the question,
     * the subject name and the user for this fragment.
     */
    public interface HostCallback {

        GeneralReport.Questions getQuestions();

        String getSubjectName();

        User getCloudUser();
    }
}
